/*
 * HTTPS callback sender for the gateway scene. It reuses AbstractHttpsSender's send logic
 * unchanged and differs from DefaultHttpsSender in two ways: it implements GatewaySenderScene, and
 * it is built with the RestTemplate bean qualified by Const.TOWER_REST_QUALIFIER.
 */
package com.calnelor.callback.send.gateway.https;

import com.calnelor.callback.common.Const;
import com.calnelor.callback.send.gateway.GatewaySenderScene;
import com.calnelor.callback.send.normal.https.AbstractHttpsSender;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * 使用网关的https回调
 */
@Component
public class HttpsSenderWithGateway extends AbstractHttpsSender implements GatewaySenderScene {
    private static final Logger log = LoggerFactory.getLogger(HttpsSenderWithGateway.class);

    /**
     * The qualifier picks one named RestTemplate bean, rather than the type-matched one that
     * DefaultHttpsSender is injected with.
     */
    public HttpsSenderWithGateway(@Qualifier(Const.TOWER_REST_QUALIFIER) RestTemplate restTemplate) {
        super(restTemplate);
    }
}
