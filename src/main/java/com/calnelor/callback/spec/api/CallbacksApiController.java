/*
 * Handles the cooperation request. It looks up the tenant's SendConfig in Redis and wraps the
 * content, a fresh serial number and the ext map into a RequestBean. Both go to SenderModeHandler.
 * toResponse then maps the handler's internal Response onto the API Response, and
 * FeedbackApiController reuses that mapping.
 */
package com.calnelor.callback.spec.api;

import com.calnelor.callback.common.RedisTools;
import com.calnelor.callback.common.Tools;
import com.calnelor.callback.ctr.common.GrpcResponseCode;
import com.calnelor.callback.ctr.common.RedisCacheConstants;
import com.calnelor.callback.ctr.common.ResponseCode;
import com.calnelor.callback.ctr.common.SendConfig;
import com.calnelor.callback.send.SenderModeHandler;
import com.calnelor.callback.send.bean.RequestBean;
import com.calnelor.callback.spec.common.Response;
import com.calnelor.callback.spec.common.model.CooperationParams;
import com.calnelor.callback.spec.common.model.CooperationProperties;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CallbacksApiController implements CallbacksApi {

    @Autowired
    private RedisTools redisTools;

    @Autowired
    private SenderModeHandler senderModeHandler;

    @Override
    public Response cooperation(CooperationParams cooperationParams, String tenantId) {
        CooperationProperties properties = cooperationParams.getProperties();
        String appKey = properties == null ? null : properties.getAppKey();
        // The key is TENANT_CONFIG formatted with tenantId, then appKey; a missing properties
        // object gives appKey null, which String.format writes as "null". Whatever get returns,
        // including for an absent key, is passed straight to send, and this method makes no check
        // of its own.
        SendConfig config = redisTools.get(String.format(RedisCacheConstants.TENANT_CONFIG, tenantId, appKey), SendConfig.class);
        // A missing properties or ext object gives an empty map, so setExt never receives null.
        Map<String, Object> ext = properties == null || properties.getExt() == null ? new HashMap<>() : properties.getExt().toMap();
        // Tools.generateId supplies the serial number; ToolsTest expects it to be 32 characters.
        RequestBean requestBean = RequestBean.of(cooperationParams.getContent(), Tools.generateId()).setExt(ext);
        return toResponse(senderModeHandler.send(config, requestBean));
    }

    /**
     * 发送结果转为接口返回
     */
    static Response toResponse(com.calnelor.callback.common.Response<String> answer) {
        Response response = new Response();
        // Only SUCESS maps to ResponseCode.OK, and every other int code becomes ResponseCode.FAIL,
        // not just GrpcResponseCode.FAIL. Message and result are copied unchanged.
        response.setCode(answer.getCode() == GrpcResponseCode.SUCESS ? ResponseCode.OK : ResponseCode.FAIL);
        response.setMessage(answer.getMessage());
        response.setResult(answer.getResult());
        return response;
    }
}
