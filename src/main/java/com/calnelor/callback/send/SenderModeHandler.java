/*
 * Checks a send configuration and hands the request to the matching sender. A missing or disabled
 * config, an unknown send mode, and a scene/mode pair with no registered sender each return a
 * failure before anything is sent. Otherwise the config's destination is copied onto the request,
 * and the sender's Response is returned unchanged.
 */
package com.calnelor.callback.send;

import com.calnelor.callback.common.ChannelEnum;
import com.calnelor.callback.common.Response;
import com.calnelor.callback.ctr.common.ConfigStatus;
import com.calnelor.callback.ctr.common.SendConfig;
import com.calnelor.callback.send.bean.RequestBean;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class SenderModeHandler {

    @Autowired
    private CooperationSenderRegister cooperationSenderRegister;

    /**
     * 按发送配置选择发送器并发送
     */
    public Response<String> send(SendConfig config, RequestBean requestBean) {
        // A null config or any status other than ENABLE is rejected.
        if (config == null || !ConfigStatus.ENABLE.value().equals(config.getStatus())) {
            return Response.fail("发送配置不存在或未启用");
        }
        // Rejects modes outside ChannelEnum before the registry is searched; the message lists the
        // valid choices.
        if (!ChannelEnum.contains(config.getSendMode())) {
            return Response.fail("不支持的发送方式:" + config.getSendMode() + ",可选:" + ChannelEnum.toStr());
        }
        // This mutates the caller's request even when no sender is found below.
        requestBean.setDestination(config.getDestination());
        // A blank scene makes the register use the default scene.
        ISender<String> sender = cooperationSenderRegister.getSender(config.getScene(), config.getSendMode());
        if (sender == null) {
            return Response.fail("场景" + config.getScene() + "下没有发送方式:" + config.getSendMode());
        }
        log.info("serialNo:{},sendMode:{},scene:{}", requestBean.getSerialNo(), config.getSendMode(), config.getScene());
        return sender.send(requestBean);
    }
}
