/*
 * Holds one mutable static int, starting at zero, shared by all callers.
 */
package cn.com.elsalor.util;

public class PublicTag {
    public static int  state=0;
}
