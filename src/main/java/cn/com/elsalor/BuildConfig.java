package cn.com.elsalor;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
