/*
 * Registers the plain HTTP sender for the default scene as a Spring component. All sending comes
 * from AbstractHttpSender, using the RestTemplate bean that Spring injects by type.
 */
package com.calnelor.callback.send.normal.http;

import com.calnelor.callback.send.normal.DefaultSenderScene;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class DefaultHttpSender extends AbstractHttpSender implements DefaultSenderScene {
    private static final Logger log = LoggerFactory.getLogger(DefaultHttpSender.class);

    public DefaultHttpSender(RestTemplate restTemplate) {
        super(restTemplate);
    }
}
