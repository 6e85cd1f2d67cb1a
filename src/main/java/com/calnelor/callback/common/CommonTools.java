/*
 * Treats null, empty and whitespace-only strings alike as empty, through StringUtils.isBlank.
 */
package com.calnelor.callback.common;

import org.apache.commons.lang3.StringUtils;

public class CommonTools {

    public static boolean isEmpty(String value) {
        return StringUtils.isBlank(value);
    }
}
