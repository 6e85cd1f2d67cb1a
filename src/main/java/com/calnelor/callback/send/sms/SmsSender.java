/*
 * Registers a sender for the SMS channel; it declares only getChannel, and takes everything else
 * from AbstractSender.
 */
package com.calnelor.callback.send.sms;

import com.calnelor.callback.common.ChannelEnum;
import com.calnelor.callback.send.AbstractSender;

import org.springframework.stereotype.Component;

@Component
public class SmsSender extends AbstractSender {

    @Override
    public ChannelEnum getChannel() {
        return ChannelEnum.SMS;
    }
}
