/*
 * Obtains an access token from a login endpoint and keeps it in a single-entry Guava cache keyed
 * by client id. token reads the cache, and on a miss the cache calls fetchToken through the
 * loader. The entry expires a configured number of hours after it is written. initCache, run
 * through @PostConstruct, must finish before token or refresh is called, because the cache field
 * starts as null.
 */
package com.calnelor.callback.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class RestTokenCompnent {
    private static final Logger log = LoggerFactory.getLogger(RestTokenCompnent.class);

    private final OauthClientProperties oauthClientProperties;

    private final RestTemplate restTemplate;

    private LoadingCache<String, String> cache;

    /**
     * Ignores the key and fetches the token for the configured client.
     */
    private final CacheLoader<String, String> loader = new CacheLoader<String, String>() {
        @Override
        public String load(String key) {
            return fetchToken();
        }
    };

    public RestTokenCompnent(OauthClientProperties oauthClientProperties, RestTemplate restTemplate) {
        this.oauthClientProperties = oauthClientProperties;
        this.restTemplate = restTemplate;
    }

    @PostConstruct
    public void initCache() {
        // Zero or negative expiry falls back to 8 hours. A null expiry makes Optional.of throw.
        cache = CacheBuilder.newBuilder()
                .maximumSize(1)
                .expireAfterWrite(Optional.of(oauthClientProperties.getExpireHours()).filter(expire -> expire > 0L).orElse(8L), TimeUnit.HOURS)
                .build(loader);
    }


    /**
     * Uses the client id as the cache key, and with maximumSize 1 the cache holds one token at a
     * time.
     */
    public String token() {
        try {
            return cache.getUnchecked(oauthClientProperties.getParams().getClientId());
        } catch (CacheLoader.InvalidCacheLoadException e) {
            // 获取token失败时加载结果为null, 不缓存
            return null;
        }
    }

    /**
     * Drops the cached token, so the next token call logs in again.
     */
    public void refresh(){
        cache.invalidateAll();
    }


    private String fetchToken(){
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);

            Map<String, Object> params = new HashMap<>();

            params.put("clientId", oauthClientProperties.getParams().getClientId());
            params.put("secret", oauthClientProperties.getParams().getSecret());

            HttpEntity<Map<String, Object>> request = new HttpEntity<>(params, headers);

            // Sends clientId and secret as a JSON body to the gateway's /api/client/login path.
            // With RestTemplate's default error handler, 4xx and 5xx answers arrive as
            // RestClientException and are handled in the catch below.
            ResponseEntity<String> responseEntity = restTemplate.postForEntity(oauthClientProperties.getGateway() + "/api/client/login", request, String.class);

            if (responseEntity.getStatusCode().is2xxSuccessful()) {

                String body = responseEntity.getBody();
                // Expects a JSON object with string values and reads the token from its data
                // field.
                Map<String, String> bodyMap = JSON.parseObject(body, new TypeReference<Map<String, String>>() {
                });

                String token = bodyMap.get("data");
                log.info("fetch token: {}", token != null ? "success" : "empty");
                return token;
            }
            log.warn("request  faild (reponse.status: {})", responseEntity.getStatusCodeValue());
            // Clears the cache. The cache does not store the null result, so the next token call
            // tries again.
            refresh();
            return null;
        }catch (RestClientException e){
            log.warn("requestUrl: , e: {}", e.getMessage());
            refresh();
            return null;
        }
    }
}
