/*
 * Sends a callback as an email by posting to an email service rather than contacting a mail
 * server. init builds the endpoint from the configured host once the bean is wired. send reads the
 * recipient and subject from the request's ext map, rejects the request when either is missing or
 * empty, then posts a JSON body with content, recipient and subject and hands the response to the
 * inherited handleResponseEntity.
 */
package com.calnelor.callback.send.mail;

import com.calnelor.callback.common.ChannelEnum;
import com.calnelor.callback.common.CommonTools;
import com.calnelor.callback.common.JsonUtils;
import com.calnelor.callback.common.Response;
import com.calnelor.callback.send.AbstractSender;
import com.calnelor.callback.send.bean.EmailApiRequestBean;
import com.calnelor.callback.send.bean.RequestBean;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class EmailSender extends AbstractSender<String> {

    private static final Logger log = LoggerFactory.getLogger(EmailSender.class);
    private static final String EMAIL_API = "/email-content/send";
    /**
     * Set by init after injection and null before it, so send depends on the container having run
     * init.
     */
    private String emailApiUrl;

    @Value("${callback.service.email.host}")
    private String serviceHost;

    @Autowired
    private RestTemplate restTemplate;

    @PostConstruct
    public void init() {
        // Plain concatenation: a host value H yields H/email-content/send, so a host ending in a
        // slash produces a double slash.
        emailApiUrl = serviceHost.concat(EMAIL_API);
    }

    @Override
    public ChannelEnum getChannel() {
        return ChannelEnum.EMAIL;
    }

    @Override
    public Response<String> send(RequestBean requestBean) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.putAll(requestBean.getHeaders());

        Map<String, Object> ext = requestBean.getExt();
        // a missing entry becomes "" so the empty checks below catch it
        String subject = ext.get("subject") == null ? "" : String.valueOf(ext.get("subject"));
        String destination = ext.get("destination") == null ? "" : String.valueOf(ext.get("destination"));

        // Destination is checked before subject, so a request missing both reports only the
        // missing recipient.
        if (CommonTools.isEmpty(destination)) {
            return Response.fail("发送的邮箱不能为空");
        }

        if (CommonTools.isEmpty(subject)) {
            return Response.fail("发送邮箱的标题不能为空");
        }

        EmailApiRequestBean bean = EmailApiRequestBean.builder()
                .content(requestBean.getContent())
                .email(destination)
                .subject(subject)
                .build();

        // The body is serialised to a JSON string here, so the content type comes from the copied
        // headers when they set one.
        HttpEntity<String> httpEntity = new HttpEntity<>(JsonUtils.toJson(bean), httpHeaders);

        // Nothing is caught here: errors from the service or the network propagate to the caller
        // instead of becoming Response.fail.
        ResponseEntity<String> response = restTemplate.postForEntity(emailApiUrl, httpEntity, String.class);
        log.info("[HttpSender.send]cooperation serialNo:{},result:{}", requestBean.getSerialNo(), response.toString());
        return handleResponseEntity(response, requestBean);
    }
}
