/*
 * Base for senders that turns an HTTP callback reply into a Response. The default send returns ok
 * without sending anything. handleResponseEntity accepts only 200, 201 and 204 as delivered: a
 * blank body succeeds, a JSON object whose text field "code" equals ResponseCode.OK succeeds with
 * the body, any other parseable body fails with code 0, and an unparseable body still succeeds.
 * Every other status fails, carrying the body in the message.
 */
package com.calnelor.callback.send;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.calnelor.callback.common.JsonUtils;
import com.calnelor.callback.common.Response;
import com.calnelor.callback.common.ResponseCode;
import com.calnelor.callback.send.bean.RequestBean;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public abstract class AbstractSender<T> implements ISender<T> {

    private static final Logger log = LoggerFactory.getLogger(AbstractSender.class);
    private static final String MESSAGE_TEMPLATE = "statusCode:%s,body:%s,headers%s";
    /**
     * Wraps the reply body for statuses outside 200, 201 and 204.
     */
    private static final String FAIL_MESSAGE_TEMPLATE = "callbackFail:%s";

    @Override
    public Response<T> send(RequestBean requestBean) {
        // Returns ok with no side effect, so a subclass that does not override send never reports
        // a failure.
        return Response.ok();
    }

    public Response<T> handleResponseEntity(ResponseEntity<String> responseEntity, RequestBean requestBean) {
        HttpStatus status = responseEntity.getStatusCode();
        String params;
        switch (status) {
            case CREATED:
            case NO_CONTENT:
            case OK:
                params = responseEntity.getBody();
                if (StringUtils.isNotBlank(params)) {
                    try {
                        JsonNode node = JsonUtils.getJsonNode(params);
                        if (node.isObject()) {
                            JsonNode code = node.get("code");
                            // Only a JSON string code is compared, so a numeric code such as 200
                            // falls through to the business-failure branch.
                            if (code instanceof TextNode) {
                                // the callee reports business success with this code
                                if (code.asText().equals(ResponseCode.OK))
                                    return Response.ok(params);
                            }
                        }
                        Response<T> response = Response.fail("回调成功HttpCode=200，但业务处理失败,返回结果是" + params);
                        // Marks HTTP delivery that succeeded but was rejected by the business
                        // logic, as opposed to the default failure code.
                        response.setCode(0);
                        return response;
                    } catch (Exception e) {
                        log.error("回调返回值解析异常" + params + ",exception:" + e.getMessage(), e);
                        // A body that cannot be parsed still counts as delivered; only the log
                        // keeps the parse error.
                        return Response.ok("回调成功,但返回值解析失败" + e.getMessage());
                    }
                } else {
                    return Response.ok("回调成功,无返回值");
                }
            default:
                // Any other status, such as 202 or 500, lands here.
                log.info("cooperation targetUrl is {} serialNo:{}", responseEntity.getStatusCodeValue(),
                    requestBean.getSerialNo());
                return Response.fail(String.format(FAIL_MESSAGE_TEMPLATE, responseEntity.getBody()));
        }
    }
}
