/*
 * Uses the HTTP sending of AbstractHttpSender under the gateway scene, so the register indexes it
 * under GATE_WAY by its channel code. Its only addition is choosing which RestTemplate bean to
 * send with.
 */
package com.calnelor.callback.send.gateway.http;

import com.calnelor.callback.common.Const;
import com.calnelor.callback.send.gateway.GatewaySenderScene;
import com.calnelor.callback.send.normal.http.AbstractHttpSender;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Slf4j
@Component
public class HttpSenderWithGateway extends AbstractHttpSender implements GatewaySenderScene {

    /**
     * The qualifier picks the RestTemplate bean named by Const.TOWER_REST_QUALIFIER rather than
     * another RestTemplate in the context.
     */
    public HttpSenderWithGateway(@Qualifier(Const.TOWER_REST_QUALIFIER) RestTemplate restTemplate) {
        super(restTemplate);
    }

}
