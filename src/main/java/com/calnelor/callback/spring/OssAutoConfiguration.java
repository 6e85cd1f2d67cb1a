/*
 * Spring Boot auto-configuration that becomes active once callback.oss.oss-endpoint is set. It
 * registers storage settings, an OSSUtils client built from them and an OssHandler that uses that
 * client, each only when the application has not defined its own. Through the @ConditionalOnBean
 * checks, each bean needs the ones before it.
 */
package com.calnelor.callback.spring;

import com.calnelor.callback.common.OSSProperties;
import com.calnelor.callback.common.OSSUtils;
import com.calnelor.callback.handler.OssHandler;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties({ OSSProperties.class })
@ConditionalOnProperty(prefix = "callback.oss", value = "oss-endpoint")
public class OssAutoConfiguration {

    // When callback.oss.enabled is absent, it counts as true.
    @Bean
    @ConditionalOnProperty(value = "callback.oss.enabled", matchIfMissing = true, havingValue = "true")
    @ConditionalOnMissingBean(OSSProperties.class)
    public OSSProperties ossProperties() {
        return new OSSProperties();
    }

    @Bean
    @ConditionalOnBean(OSSProperties.class)
    @ConditionalOnMissingBean(OSSUtils.class)
    public OSSUtils ossUtils(OSSProperties ossProperties) {
        return new OSSUtils(ossProperties);
    }

    @Bean
    @ConditionalOnBean({OSSProperties.class, OSSUtils.class})
    @ConditionalOnMissingBean(OssHandler.class)
    public OssHandler ossHandler(OSSUtils ossUtils) {
        return new OssHandler(ossUtils);
    }
}
