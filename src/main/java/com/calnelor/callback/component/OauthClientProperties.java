/*
 * Binds callback.oauth.* to the gateway address, expireHours (8 unless configured) and the client
 * id and secret. params starts non-null so that nested callback.oauth.params.* keys bind into it.
 */
package com.calnelor.callback.component;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "callback.oauth")
public class OauthClientProperties {
    private String gateway;
    private Long expireHours = 8L;
    private Params params = new Params();

    @Data
    public static class Params {
        private String clientId;
        private String secret;
    }
}
