/*
 * Registers an SMS-channel sender for the default scene. It supplies only getChannel, so sending
 * is whatever AbstractSender provides.
 */
package com.calnelor.callback.send.normal.sms;

import com.calnelor.callback.common.ChannelEnum;
import com.calnelor.callback.send.AbstractSender;
import com.calnelor.callback.send.normal.DefaultSenderScene;

import org.springframework.stereotype.Component;

/**
 * 短信发送
 * <p>
 * 待补充
 */
@Component
public class SmsSender extends AbstractSender<String> implements DefaultSenderScene {
    @Override
    public ChannelEnum getChannel() {
        return ChannelEnum.SMS;
    }

}
