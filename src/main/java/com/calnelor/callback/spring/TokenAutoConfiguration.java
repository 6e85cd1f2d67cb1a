/*
 * Enables OauthClientProperties binding and builds the HTTP clients. These are a plain
 * RestTemplate, a RestTokenCompnent built from it and the OAuth properties, and a second
 * RestTemplate under Const.TOWER_REST_QUALIFIER. @Primary gives unqualified RestTemplate
 * injections the plain one, so only beans that ask for the qualifier get the token-adding client.
 */
package com.calnelor.callback.spring;

import com.calnelor.callback.common.Const;
import com.calnelor.callback.component.OauthClientProperties;
import com.calnelor.callback.component.RestTokenCompnent;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.web.client.RestTemplate;

@Configuration
@EnableConfigurationProperties({ OauthClientProperties.class })
public class TokenAutoConfiguration {

    @Bean
    @Primary
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }

    @Bean
    public RestTokenCompnent restTokenCompnent(OauthClientProperties oauthClientProperties, RestTemplate restTemplate) {
        return new RestTokenCompnent(oauthClientProperties, restTemplate);
    }

    /**
     * 网关回调使用, 每个请求带上网关token
     */
    @Bean(Const.TOWER_REST_QUALIFIER)
    public RestTemplate towerRestTemplate(RestTokenCompnent restTokenCompnent) {
        RestTemplate restTemplate = new RestTemplate();
        // The interceptor asks restTokenCompnent for the token on every request, so a refresh
        // takes effect on the next call without rebuilding the template. set replaces any value
        // already in Const.TOKEN_KEY.
        restTemplate.getInterceptors().add((request, body, execution) -> {
            request.getHeaders().set(Const.TOKEN_KEY, restTokenCompnent.token());
            return execution.execute(request, body);
        });
        return restTemplate;
    }
}
