package com.calnelor.callback.common;

public class CommonTools {

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
