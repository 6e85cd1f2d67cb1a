/*
 * JSON helpers built around one shared, statically configured Jackson ObjectMapper that ignores
 * unknown properties. Parsing to a tree and detecting the node type wrap failures in
 * CallbackException. Object conversion, list conversion and serialization log failures and return
 * null, so their callers must treat null as meaning either absent or invalid input.
 */
package com.calnelor.callback.common;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.calnelor.callback.exception.CallbackException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonUtils {
    private static final Logger log = LoggerFactory.getLogger(JsonUtils.class);
    /**
     * jackson包下的ObjectMapper类，是一个可以将JSON与Java对象相互转化的转换器。
     */
    public static final ObjectMapper objectMapper = new ObjectMapper();
    
    /**
     * 忽视未知属性，使在反序列化时遭遇未知属性不会导致失败，可用作元素一部分反序列化
     */
    static {
		// Runs once at class load, before any helper uses the mapper; getObjectMapper exposes this
		// same instance, so any change made through it affects every helper.
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false); 
	}

    public static ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    /**
     * 将json串 转换为JsonNode对象
     *
     * @param json
     * @return
     */
    public static JsonNode getJsonNode(Object json) throws CallbackException {
        try {
            String jsonstr;
            // Strings are parsed as they are; any other object, such as a Map or a bean, is first
            // serialized to JSON text and then read back as a tree.
            if(json instanceof String){
                jsonstr = json.toString();
            }else {
                jsonstr = objectMapper.writeValueAsString(json);
            }
            return objectMapper.readTree(jsonstr);
        } catch (IOException e) {
            log.error("json转换异常" + e.getMessage(), e);
            throw new CallbackException(e);
        }
    }


    /**
     * 反序列化：将字符串转成实例对象
     *
     * @param value 类型为T的JSON描述的对象
     */
    public static <T> T convert2Java(final String value, final Class<T> clz) {
        try {
            // Only input whose trimmed form starts with '{' is parsed; an array or a bare value
            // such as "42" returns null without parsing.
            if (StringUtils.isBlank(value) || !value.trim().startsWith("{")) {
                return null;
            }
            return objectMapper.readValue(value, clz);
        } catch (Exception e) {
            log.error("[convert2Java] 反序列化实例异常:" + e.getMessage(), e);
        }
        return null;
    }
    /**
     *
     * @param t 待序列化的实例
     * @return 实例转换成json串
     */
    public static String toJson(final Object t) {
        String result;
        try {
            result = objectMapper.writeValueAsString(t);
        } catch (JsonProcessingException e) {
            log.error("[toJson] 序列化异常" + e.getMessage(), e);
            result = null;
        }
        return result;
    }

    /**
     * 反序列化：将字符串转成List对象
     *
     * @param value 类型为T的JSON描述的对象
     */
    public static <T> List<T> convert2List(final String value, final Class<T> clz) {
        try {
            // Likewise only a trimmed leading '[' is accepted, so an object string returns null.
            if (StringUtils.isBlank(value) || !value.trim().startsWith("[")) {
                return null;
            }
            // Builds the type ArrayList<clz> so elements are bound to clz rather than to generic
            // maps.
            final JavaType javaType = objectMapper.getTypeFactory().constructParametricType(ArrayList.class, clz);
            return objectMapper.readValue(value, javaType);
        } catch (Exception e) {
            log.error("[convert2List] 反序列化实例异常:" + e.getMessage(), e);
        }
        return null;
    }




    public static JsonNodeType checkJsonNodeType(String content) throws CallbackException {

        try {
            // Parses the whole content only to read the root type, for example OBJECT for "{}" and
            // ARRAY for "[1]".
            return objectMapper.readTree(content).getNodeType();
        } catch (Exception e) {
            log.error("检测内容类型异常:" + e.getMessage(), e);
            throw new CallbackException(e);
        }
    }

}
