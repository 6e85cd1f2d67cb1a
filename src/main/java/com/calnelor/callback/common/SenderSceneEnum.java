/*
 * Lists the scenes a message sender can run in, each carrying a short code string.
 */
package com.calnelor.callback.common;

public enum SenderSceneEnum {
    /**
     * 网关发消息场景
     */
    GATE_WAY("gw"),
    /**
     *  其他适用于所有情况下的类型
     */
    DEFAULT("default");
    
    private String code;
    
    SenderSceneEnum(String code) {
        this.code = code;
    }
    
    public String getCode() {
        return code;
    }
}
