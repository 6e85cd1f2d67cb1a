/*
 * Lists four delivery channels and builds, once at class load, a list of their codes, which
 * contains() checks for exact, case-sensitive membership and toStr() joins with commas.
 */
package com.calnelor.callback.ctr.common;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum ChannelEnum {
    HTTP("HTTP"),
    HTTPS("HTTPS"),
    SMS("SMS"),
    EMAIL("EMAIL");

    private String code;
    private static List<String> modes =
            Stream.of(ChannelEnum.values()).map(ChannelEnum::getCode).collect(Collectors.toList());

    ChannelEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static boolean contains(String sendMode){
        // Null, empty or blank input gives false. Other input is matched untrimmed, so " HTTP" or
        // "http" is false.
        if(sendMode == null || sendMode.trim().length() == 0){
            return false;
        }
        return modes.contains(sendMode);
    }

    public static String toStr(){
        // Yields "HTTP,HTTPS,SMS,EMAIL" in declaration order.
        return String.join(",", modes);
    }
}
