package org.cyrovan.util;

public class StringUtil {
    /** The string itself, or "" for null. */
    public static String safeString(String s) {
        return s == null ? "" : s;
    }
}
