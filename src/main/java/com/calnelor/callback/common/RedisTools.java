/*
 * Caches JSON-serialized objects through Redisson, storing each value as a plain string under its
 * key. Reads turn blank or unparseable values, and any client error, into null; writes skip
 * objects that serialize to nothing. A client must be set by the constructor or the setter,
 * otherwise every call fails inside its try block and yields null or no write.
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

public class RedisTools {

	private static final Logger log = LoggerFactory.getLogger(RedisTools.class);
	private RedissonClient redissonClient;
	private static final TimeUnit defaultCacheTimeUnit = TimeUnit.MINUTES;
	/**
	 * Writes expire after 720 to 749 minutes, because RandomUtils.nextInt(0, 30) adds 0 to 29,
	 * which spreads out expiries so keys written together do not all lapse at once.
	 */
	private static final long defaultCacheTime = 12 * 60; // 720min
	public RedisTools(final RedissonClient client) {
		this.redissonClient = client;
	}

	public RedisTools(){

	}
	public void setRedissonClient(RedissonClient redissonClient){
		this.redissonClient = redissonClient;
	}
	/**
	 * 获取缓存对象
	 * @param key
	 * @param clz
	 * @param <T>
	 * @return
	 */
	public <T> T get(final String key, final Class<T> clz) {
		try {
			// StringCodec stores and reads the value as a plain string, matching what setCache
			// writes.
			RBucket<String> rBucket = redissonClient.getBucket(key,StringCodec.INSTANCE);
			final String value = rBucket.get();
			if (StringUtils.isBlank(value)) {
				return null;
			}
			// convert2Java also returns null when the value is not a JSON object.
			return JsonUtils.convert2Java(value, clz);
		} catch (final Exception e) {
			log.error("获取缓存异常" + e.getMessage(), e);
			return null;
		}
	}

	/**
	 * 获取缓存List
	 * @param key
	 * @param clz
	 * @param <T>
	 * @return
	 */
	public <T> List<T> getList(final String key, final Class<T> clz) {
		try {
			RBucket<String> rBucket = redissonClient.getBucket(key,StringCodec.INSTANCE);
			final String value = rBucket.get();
			if (StringUtils.isBlank(value)) {
				return null;
			}
			return JsonUtils.convert2List(value, clz);
		} catch (final Exception e) {
			log.error("获取缓存异常" + e.getMessage(), e);
			return null;
		}
	}


	/**
	 * 放置缓存
	 * @param key
	 * @param obj
	 */
	public void setCache(final String key, final Object obj) {
		try {
			String str = JsonUtils.toJson(obj);
			if (StringUtils.isNotBlank(str)) {
				RBucket<String> rBucket = redissonClient.getBucket(key,StringCodec.INSTANCE);
				rBucket.set(str);
				rBucket.expire(defaultCacheTime + RandomUtils.nextInt(0, 30), defaultCacheTimeUnit);
			}
		} catch (final Exception e) {
			log.error("实体数据加入缓存失败" + e.getMessage(), e);
		}
	}

}
