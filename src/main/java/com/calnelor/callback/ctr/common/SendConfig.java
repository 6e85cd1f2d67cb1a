package com.calnelor.callback.ctr.common;

import lombok.Data;

/**
 * 发送配置, redis 中以 json 保存
 */
@Data
public class SendConfig extends BaseModel {
    /**
     * 回执渠道
     */
    private String channelId;
    /**
     * 发送方式 {@link com.calnelor.callback.common.ChannelEnum}
     */
    private String sendMode;
    /**
     * 发送场景 {@link com.calnelor.callback.common.SenderSceneEnum}
     */
    private String scene;
    private String destination;
    /**
     * {@link ConfigStatus}
     */
    private Integer status;
}
