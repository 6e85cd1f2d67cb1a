/*
 * Pairs each on/off status with an Integer code, 1 for ENABLE and 0 for FORBIDDEN, and a Chinese
 * label meaning enabled or disabled.
 */
package com.calnelor.callback.ctr.common;

public enum ConfigStatus {
    ENABLE(1, "启用"),
    FORBIDDEN(0, "禁用");

    private Integer type;
    private String desc;

    ConfigStatus(Integer type, String desc) {
        this.type = type;
        this.desc = desc;
    }
    public Integer value(){
        return type;
    }
    public String desc(){
        return desc;
    }

}
