/*
 * Accepts a raw feedback body posted for a channel and sends it down the same path as cooperation
 * callbacks. The body is read as UTF-8, and the first SendConfig in the CONFIG_FEEDBACK list whose
 * channelId equals the path value is chosen. The mapped Response is returned as a JSON string.
 * Every outcome, a failed read included, is answered with HTTP 200, and success or failure shows
 * only in the JSON code.
 */
package com.calnelor.callback.spec.api;

import com.calnelor.callback.common.JsonUtils;
import com.calnelor.callback.common.RedisTools;
import com.calnelor.callback.common.Tools;
import com.calnelor.callback.ctr.common.RedisCacheConstants;
import com.calnelor.callback.ctr.common.SendConfig;
import com.calnelor.callback.send.SenderModeHandler;
import com.calnelor.callback.send.bean.RequestBean;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class FeedbackApiController implements FeedbackApi {

    @Autowired
    private RedisTools redisTools;

    @Autowired
    private SenderModeHandler senderModeHandler;

    @Override
    public ResponseEntity<String> outFeedback(HttpServletRequest httpServletRequest, String channelId) {
        String body;
        try {
            // The body is read to the end of the stream without parsing, so any content type
            // reaches the sender as the same text.
            body = IOUtils.toString(httpServletRequest.getInputStream(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read failure is turned into a failure Response through the same toResponse
            // mapping, so callers see the usual JSON shape.
            return ResponseEntity.ok(JsonUtils.toJson(CallbacksApiController.toResponse(
                    com.calnelor.callback.common.Response.fail("回执读取失败:" + e.getMessage()))));
        }
        List<SendConfig> configs = redisTools.getList(RedisCacheConstants.CONFIG_FEEDBACK, SendConfig.class);
        // A null list or no matching channel leaves config null, which is still passed to send.
        // With duplicate channel ids, the first entry in list order wins.
        SendConfig config = Optional.ofNullable(configs).flatMap(list -> list.stream()
                .filter(item -> channelId.equals(item.getChannelId())).findFirst()).orElse(null);
        RequestBean requestBean = RequestBean.of(body, Tools.generateId());
        return ResponseEntity.ok(JsonUtils.toJson(CallbacksApiController.toResponse(senderModeHandler.send(config, requestBean))));
    }
}
