// A small stand-in for the outside library androidplus (StringUtil), written from its callers.
package com.androidplus.util;

public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
