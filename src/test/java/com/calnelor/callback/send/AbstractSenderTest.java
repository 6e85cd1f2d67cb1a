/*
 * Unit checks of AbstractSender.handleResponseEntity, which turns the HTTP answer to a callback
 * into the internal Response. An anonymous subclass whose channel is null is enough, because only
 * this inherited method runs. Each case fixes one status and body pair and its outcome.
 */
package com.calnelor.callback.send;

import com.calnelor.callback.common.Response;
import com.calnelor.callback.ctr.common.GrpcResponseCode;
import com.calnelor.callback.send.bean.RequestBean;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AbstractSenderTest {

    private final AbstractSender<String> sender = new AbstractSender<String>() {
        @Override
        public com.calnelor.callback.common.ChannelEnum getChannel() {
            return null;
        }
    };

    private Response<String> handle(HttpStatus status, String body) {
        // The same RequestBean is used every time, so the cases differ only in status and body.
        return sender.handleResponseEntity(new ResponseEntity<>(body, status), RequestBean.of("c", "s"));
    }

    @Test
    void calleeCodeDecidesSuccessOfA2xxAnswer() {
        // A 200 answer whose JSON code is CPTNCB0001 is SUCESS, with the raw body as the message.
        Response<String> ok = handle(HttpStatus.OK, "{\"code\":\"CPTNCB0001\"}");
        assertEquals(GrpcResponseCode.SUCESS, ok.getCode());
        assertEquals("{\"code\":\"CPTNCB0001\"}", ok.getMessage());

        Response<String> otherCode = handle(HttpStatus.OK, "{\"code\":\"E1\"}");
        // A JSON answer with any other code does not succeed; the test pins the int code 0 and
        // expects the raw body inside the message.
        assertEquals(0, otherCode.getCode());
        assertTrue(otherCode.getMessage().contains("{\"code\":\"E1\"}"));
    }

    @Test
    void emptyOrNonJsonBodyIsSuccessAndOtherStatusFails() {
        // A 204 with no body counts as success and carries a fixed message.
        Response<String> empty = handle(HttpStatus.NO_CONTENT, null);
        assertEquals(GrpcResponseCode.SUCESS, empty.getCode());
        assertEquals("回调成功,无返回值", empty.getMessage());

        // A 201 whose body is not valid JSON is still success, with a message that notes the parse
        // failure.
        Response<String> notJson = handle(HttpStatus.CREATED, "not json{");
        assertEquals(GrpcResponseCode.SUCESS, notJson.getCode());
        assertTrue(notJson.getMessage().startsWith("回调成功,但返回值解析失败"));

        // A 202 with the body busy fails, and the message is callbackFail: followed by the body.
        Response<String> failed = handle(HttpStatus.ACCEPTED, "busy");
        assertEquals(GrpcResponseCode.FAIL, failed.getCode());
        assertEquals("callbackFail:busy", failed.getMessage());
    }
}
