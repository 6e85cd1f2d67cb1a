/*
 * Defines Redis key templates whose %s placeholders take format arguments in the order the
 * template's comment documents. For example, TENANT_CONFIG with "t1" and "c1" becomes
 * callback:config:t1:c1. CONFIG_FEEDBACK is a fixed key with no placeholders.
 */
package com.calnelor.callback.ctr.common;

public interface RedisCacheConstants {
    /**
     * tenantCode，customerCode，policyId结合
     * 格式：callback:rule:{tenantCode}:{customerCode}:{policyId}
     */
    String TENANT_RULE = "callback:rule:%s:%s:%s";
    /**
     * 校验规则缓存
     */
    String RULE_BY_ID = "callback:rule:id:%s";
    /**
     * 策略配置缓存
     */
    String TENANT_POLICY = "callback:policy:%s:%s";
    /**
     *
     * 用户发送配置缓存，格式：callback:config:{tenantCode}:{customerCode}
     */
    String TENANT_CONFIG = "callback:config:%s:%s";

    /**
     *
     * 接收回执配置缓存
     */
    String CONFIG_FEEDBACK = "callback:feedback:config";
}
