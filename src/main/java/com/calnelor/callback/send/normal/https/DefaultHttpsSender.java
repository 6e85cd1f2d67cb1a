/*
 * Registers the HTTPS sender for the default scene as a Spring component. All sending comes from
 * AbstractHttpsSender, using the RestTemplate bean that Spring injects by type.
 */
package com.calnelor.callback.send.normal.https;

import com.calnelor.callback.send.normal.DefaultSenderScene;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class DefaultHttpsSender extends  AbstractHttpsSender implements DefaultSenderScene {
    private static final Logger log = LoggerFactory.getLogger(DefaultHttpsSender.class);

    public DefaultHttpsSender(RestTemplate restTemplate) {
        super(restTemplate);
    }
}
