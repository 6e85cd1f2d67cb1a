package com.calnelor.callback.common;

/**
 * 不同的发送模式
 */
public enum SenderModeEnum {
    /**
     * 网关方式
     */
    GATE_WAY,
    /**
     * 默认
     */
    DEFAULT;

}
