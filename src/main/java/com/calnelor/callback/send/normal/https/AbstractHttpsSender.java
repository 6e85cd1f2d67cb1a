/*
 * Posts a callback envelope over HTTPS. It builds the same success-coded body as the HTTP sender
 * and passes the reply to handleResponseEntity. Unlike AbstractHttpSender, send has no try/catch,
 * so exceptions from copying headers or from the POST reach the caller instead of becoming a
 * failed Response.
 */
package com.calnelor.callback.send.normal.https;

import com.calnelor.callback.common.ChannelEnum;
import com.calnelor.callback.common.Response;
import com.calnelor.callback.common.ResponseCode;
import com.calnelor.callback.send.AbstractSender;
import com.calnelor.callback.send.bean.HttpRequestBean;
import com.calnelor.callback.send.bean.RequestBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * 使用https的回调
 */
public abstract class AbstractHttpsSender extends AbstractSender<String> {
    private static final Logger log = LoggerFactory.getLogger(AbstractHttpsSender.class);

    /**
     * Supplied by the subclass constructor, so the concrete sender decides which RestTemplate bean
     * is used.
     */
    private final RestTemplate restTemplate;

    public AbstractHttpsSender(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }


    @Override
    public ChannelEnum getChannel() {
        return ChannelEnum.HTTPS;
    }

    @Override
    public Response<String> send(RequestBean requestBean) {
        log.info("[HttpsSender.send] before send:{}",requestBean.getSerialNo());
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.putAll(requestBean.getHeaders());
        HttpRequestBean bean = new HttpRequestBean();
        // Code and message are fixed to success no matter what the content is. The payload rides
        // under result.data together with the serial number.
        bean.setCode(ResponseCode.OK);
        bean.setMessage("回调成功");
        HttpRequestBean.HttpCallBackResult result = new HttpRequestBean.HttpCallBackResult();
        result.setData(requestBean.getContent());
        result.setSerialNo(requestBean.getSerialNo());
        bean.setResult(result);
        HttpEntity<HttpRequestBean> httpEntity = new HttpEntity<>(bean, httpHeaders);
        // The reply is not logged here. The raw String response goes straight to
        // handleResponseEntity.
        ResponseEntity<String> responseEntity = restTemplate.postForEntity(requestBean.getDestination(), httpEntity, String.class);
        return handleResponseEntity(responseEntity,requestBean);
    }
}
