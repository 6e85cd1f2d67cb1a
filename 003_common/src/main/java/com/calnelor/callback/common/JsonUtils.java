/*
 * Converts between JSON text and Java objects or lists through one shared Jackson ObjectMapper,
 * set up once in the static block. The object, list and string conversions log any failure and
 * return null rather than throwing. The node-type check instead rethrows every parse error wrapped
 * in CallbackException.
 */
package com.calnelor.callback.common;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.calnelor.callback.exception.CallbackException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * json格式数据处理类
 */
public class JsonUtils {

    private static final Logger log = LoggerFactory.getLogger(JsonUtils.class);

    public static final ObjectMapper objectMapper = new ObjectMapper();

    static {
        // Unknown JSON properties are ignored rather than rejected, so payloads carrying extra
        // fields still map onto the target class.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    /**
     * 转换实例类
     */
    public static <T> T convert2Java(String value, Class<T> clz) {
        try {
            // Only text whose trimmed form starts with "{" is parsed; null, blank or array input
            // such as "[1]" returns null without any exception.
            if (StringUtils.isNotBlank(value) && value.trim().startsWith("{")) {
                return objectMapper.readValue(value, clz);
            }
        } catch (Exception e) {
            // Malformed JSON is logged and falls through to null, so callers cannot tell a parse
            // failure from blank input.
            log.error("[convert2Java] 反序列化实例异常:" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * 转换json格式数据
     */
    public static String toJson(Object value) {
        try {
            return objectMapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            log.error("[toJson] 序列化异常" + e.getMessage(), e);
        }

        // Reached only when serialization failed, so null here means the value could not be
        // written as JSON.
        return null;
    }

    /**
     * json转换列表
     */
    public static <T> List<T> convert2List(String value, Class<T> clz) {
        try {
            // Mirrors convert2Java but requires a leading "[", so an object such as "{}" returns
            // null here.
            if (StringUtils.isNotBlank(value) && value.trim().startsWith("[")) {
                // Builds the type ArrayList<clz> so each element deserializes as clz instead of a
                // generic map.
                JavaType javaType = objectMapper.getTypeFactory().constructParametricType(ArrayList.class, clz);
                return objectMapper.readValue(value, javaType);
            }
        } catch (Exception e) {
            log.error("[convert2List] 反序列化实例异常:" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * 检测内容类型
     */
    public static JsonNodeType checkJsonNodeType(String content) throws CallbackException {
        try {
            // readTree accepts any JSON value, so the result can be OBJECT, ARRAY, STRING or
            // another node type.
            JsonNode jsonNode = objectMapper.readTree(content);
            return jsonNode.getNodeType();
        } catch (Exception e) {
            log.error("检测内容类型异常:" + e.getMessage(), e);
            throw new CallbackException(e);
        }
    }

}
