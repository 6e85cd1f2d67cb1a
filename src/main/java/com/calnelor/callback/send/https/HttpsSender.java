/*
 * Delivers callback payloads to receivers over HTTPS for the HTTPS channel. At startup, init
 * builds a RestTemplate backed by an Apache HttpClient that uses the system default SSL context.
 * For each request, send wraps the content and serial number in an HttpRequestBean, copies the
 * caller's headers and POSTs the wrapper to the destination. The base class's handleResponseEntity
 * then turns the reply into a Response, and errors are returned as Response.fail rather than
 * thrown.
 */
package com.calnelor.callback.send.https;

import com.calnelor.callback.common.ChannelEnum;
import com.calnelor.callback.common.JsonUtils;
import com.calnelor.callback.common.Response;
import com.calnelor.callback.common.ResponseCode;
import com.calnelor.callback.exception.CallbackRuntimeException;
import com.calnelor.callback.send.AbstractSender;
import com.calnelor.callback.send.bean.HttpRequestBean;
import com.calnelor.callback.send.bean.RequestBean;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.annotation.PostConstruct;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

@Component
public class HttpsSender extends AbstractSender<String> {
    private static final Logger log = LoggerFactory.getLogger(HttpsSender.class);
    /**
     * Assigned only in setSslTemplate, so it stays null until init has run.
     */
    private RestTemplate restTemplate;
    @Override
    public ChannelEnum getChannel() {
        return ChannelEnum.HTTPS;
    }

    /**
     * Runs once after construction; checked SSL setup errors are logged and rethrown unchecked, so
     * bean creation fails instead of leaving restTemplate null.
     */
    @PostConstruct
    public void init() {
        try {
            this.setSslTemplate();
        } catch (KeyStoreException | NoSuchAlgorithmException | KeyManagementException e) {
            log.error("初始化https异常:"+e.getMessage(),e);
            throw new CallbackRuntimeException("初始化https异常:"+e.getMessage(),e);
        }
    }

    private void setSslTemplate() throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        // Validates server certificate chains against the platform's default trust store
        SSLContext sslContext = SSLContexts.createSystemDefault();
        SSLConnectionSocketFactory csf = new SSLConnectionSocketFactory(sslContext);
        CloseableHttpClient httpClient = HttpClients.custom().setSSLSocketFactory(csf).build();
        // Plugging the custom HttpClient into Spring's request factory makes every call through
        // restTemplate use this SSL socket factory.
        HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
        requestFactory.setHttpClient(httpClient);
        this.restTemplate = new RestTemplate(requestFactory);
    }

    @Override
    public Response<String> send(RequestBean requestBean) {
        try {
            log.info("[HttpsSender.send] before send:{}", requestBean.getSerialNo());
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.putAll(requestBean.getHeaders());
            HttpRequestBean bean = new HttpRequestBean();
            // The receiver always sees an OK code and success message; the real payload travels in
            // result.data next to the serial number.
            bean.setCode(ResponseCode.OK);
            bean.setMessage("回调成功");
            HttpRequestBean.HttpCallBackResult result = new HttpRequestBean.HttpCallBackResult();
            result.setData(requestBean.getContent());
            result.setSerialNo(requestBean.getSerialNo());
            bean.setResult(result);
            HttpEntity<HttpRequestBean> httpEntity = new HttpEntity<>(bean, httpHeaders);
            log.info("[HttpsSender.send]cooperation serialNo:{},request:{}", requestBean.getSerialNo(), JsonUtils.toJson(bean));
            // RestTemplate's default error handler throws a RestClientResponseException subtype on
            // error statuses, so only successful replies reach handleResponseEntity.
            ResponseEntity<String> responseEntity = this.restTemplate.postForEntity(requestBean.getDestination(), httpEntity, String.class);
            return this.handleResponseEntity(responseEntity, requestBean);
        } catch (RestClientResponseException responseException) {
            // The receiver's status and body are logged, but the returned failure message carries
            // only the serial number and exception message.
            String body = responseException.getResponseBodyAsString();
            log.error("serialNo:{},http 回调接收方异常:{},{}", requestBean.getSerialNo(), responseException.getRawStatusCode(), body);
            return Response.fail(requestBean.getSerialNo() + "回调异常:" + responseException.getMessage());
        } catch (Exception e) {
            log.error("HTTPS回调出现异常:" + e.getMessage(), e);
            return Response.fail(requestBean.getSerialNo() + "回调异常:" + e.getMessage());
        }
    }
}
