/*
 * Treats a string as empty when it is null or has zero length.
 */
package cn.com.elsalor.util;

public class TextUtils {
    public static boolean isEmpty(String str){
        return str==null||str.equals("");
    }
}
