/*
 * Shared constants for a size limit, the URL-encoding charset, storage key formatting and header
 * names.
 */
package com.calnelor.callback.common;

import java.nio.charset.StandardCharsets;

public interface Const {
	String PRE = "source";
	String END = "destination";
	/**
	 * MQ消息最大字节数
	 */
	long MQ_CONTENT_MAX_SIZE = 30*1024;
	/**
	 * 默认urlencode编码字符集
	 */
	String DEFAULT_URL_ENCODE =  StandardCharsets.UTF_8.displayName();

	String OSS_CONTENT_PREFIX = "OSS_URL:";

	/**
	 * Format string with three %s placeholders, filled in order by String.format.
	 */
	String OSS_KEY_TEMPLATE = "cooperation-%s/%s-%s";

	String OSS_KEY_HEADER = "HEAD_OSS";

	String TOWER_REST_QUALIFIER = "tower-user-center-rest";

	String TOKEN_KEY = "x-app-token";



}
