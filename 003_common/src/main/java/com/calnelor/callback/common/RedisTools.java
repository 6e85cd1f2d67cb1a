/*
 * Caches objects in Redis as JSON strings through Redisson buckets using a plain string codec.
 * Reads fetch the raw string and turn it back into an object or list with JsonUtils. Writes
 * serialize with JsonUtils.toJson and then set a randomized expiry. All Redis and conversion
 * errors are logged and swallowed, so reads return null on a miss, a blank value or a failure.
 */
package com.calnelor.callback.common;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.StringUtils;
import org.redisson.api.RBucket;
import org.redisson.api.RedissonClient;
import org.redisson.client.codec.StringCodec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Redis 处理类
 */
@Component
public class RedisTools {
    private static final Logger log = LoggerFactory.getLogger(RedisTools.class);
    @Autowired
    private RedissonClient redissonClient;

    private static final TimeUnit defaultCacheTimeUnit = TimeUnit.MINUTES;

    /**
     * Base expiry of 12 * 60 = 720 minutes, paired with the MINUTES unit above.
     */
    private static final long defaultCacheTime = 12 * 60;

    public <T> T get(String key, Class<T> clz) {
        try {
            // StringCodec keeps the stored value as plain text, matching the JSON string that
            // setCache writes.
            RBucket<String> rBucket = redissonClient.getBucket(key, StringCodec.INSTANCE);
            String value = rBucket.get();
            // A missing key yields null here, and blank values skip parsing entirely.
            if (StringUtils.isNotBlank(value)) {
                return JsonUtils.convert2Java(value, clz);
            }
        } catch (Exception e) {
            log.error("获取缓存异常" + e.getMessage(), e);
        }
        return null;
    }

    public <T> List<T> getList(String key, Class<T> clz) {
        try {
            RBucket<String> rBucket = redissonClient.getBucket(key, StringCodec.INSTANCE);
            String value = rBucket.get();
            if (StringUtils.isNotBlank(value)) {
                return JsonUtils.convert2List(value, clz);
            }
        } catch (Exception e) {
            log.error("获取缓存异常" + e.getMessage(), e);
        }
        return null;
    }

    public void setCache(String key, Object value) {
        try {
            String json = JsonUtils.toJson(value);
            // A null from toJson after a serialization failure means nothing is written.
            if (StringUtils.isNotBlank(json)) {
                RBucket<String> rBucket = redissonClient.getBucket(key, StringCodec.INSTANCE);
                rBucket.set(json);
                // Expiry is 720 minutes plus a random 0 to 29 (the upper bound 30 is exclusive),
                // for example 720 + 17 = 737, so keys cached together do not all expire at once.
                rBucket.expire(defaultCacheTime + RandomUtils.nextInt(0, 30), defaultCacheTimeUnit);
            }
        } catch (Exception e) {
            log.error("实体数据加入缓存失败" + e.getMessage(), e);
        }
    }
}
