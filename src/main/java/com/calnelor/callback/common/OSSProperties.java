/*
 * Binds the callback.oss.* settings to the credentials, endpoint and bucket name; relaxed binding
 * maps keys such as callback.oss.oss-endpoint onto ossEndpoint.
 */
package com.calnelor.callback.common;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "callback.oss")
public class OSSProperties {
    private String accessId;
    private String accessKey;
    private String ossEndpoint;
    private String bucketName;
}
