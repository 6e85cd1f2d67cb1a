/*
 * Publishes a callback's content to the SQS queue named by the request's destination, through
 * SqsService. It implements ISender directly, so no response handling is inherited. The service's
 * Result, or any exception thrown, is turned into a Response.
 */
package com.calnelor.callback.send.sqs;

import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.calnelor.callback.common.ChannelEnum;
import com.calnelor.callback.common.Response;
import com.calnelor.callback.send.ISender;
import com.calnelor.callback.send.bean.RequestBean;
import com.calnelor.xplat.aws.sqs.SqsService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.wicp.tams.common.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SqsSender implements ISender {

    private static final Logger log = LoggerFactory.getLogger(SqsSender.class);

    @Autowired
    private SqsService sqsService;


    @Override
    public ChannelEnum getChannel() {
        return ChannelEnum.SQS;
    }

    @Override
    public Response<String> send(RequestBean requestBean) {
        try {
            //组装sqs消息属性
            Map<String, String> properties = new HashMap<>();
            properties.put("serialNo", requestBean.getSerialNo());
            Map<String, List<String>> headers = requestBean.getHeaders();
            // Only the first value of each header becomes a message attribute; empty value lists
            // are skipped, and a header named serialNo overwrites the serial number put above.
            if (CollectionUtils.isNotEmpty(headers)) {
                headers.forEach((key, value) -> {
                    if (CollectionUtils.isNotEmpty(value)) {
                        properties.put(key, value.get(0));
                    }
                });

            }

            log.info("[SQSSender.send]cooperation serialNo:{},request:{}", requestBean.getSerialNo(), requestBean.getContent());
            Result result = sqsService.sendStrMsg(requestBean.getDestination(), requestBean.getContent(), properties);
            // A failed Result passes its own message on as the failure; success returns
            // Response.ok() with no data.
            if (!result.isSuc()) {
                return Response.fail(result.getMessage());
            }
            return Response.ok();
        } catch (Exception e) {
            log.error("sqs消息发送异常serialNo:" + requestBean.getSerialNo() + ",message:" + e.getMessage(), e);
            return Response.fail(e.getMessage());
        }


    }
}
