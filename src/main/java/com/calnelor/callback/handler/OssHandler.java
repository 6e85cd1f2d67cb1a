package com.calnelor.callback.handler;

import com.calnelor.callback.common.Const;
import com.calnelor.callback.common.GzipUtils;
import com.calnelor.callback.common.OSSUtils;
import com.calnelor.callback.common.Tools;
import com.calnelor.callback.exception.MessageUploadOssException;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import lombok.Setter;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;

/**
 * Stores content in OSS as gzip and returns the key with Tools.OSS_CONTENT_PREFIX in front.
 * getContent reverses both steps.
 */
@Slf4j
@Setter
public class OssHandler {

    /**
     * Must be set, by constructor or setter, before any upload or read.
     */
    private OSSUtils ossUtils;

    public OssHandler() {
    }

    public OssHandler(OSSUtils ossUtils) {
        this.ossUtils = ossUtils;
    }

    /**
     * 上传内容到oss，并转为 key 返回
     *
     * @param serialNo serialNo
     * @param content  内容
     * @return OSSKey
     * @throws MessageUploadOssException 上传失败
     */
    public String pushOss(String serialNo, String content) throws MessageUploadOssException {
        // Uses the default Const.PRE prefix.
        return pushOss(serialNo, content, Const.PRE);
    }

    /**
     * 上传内容到oss，并转为 key 返回
     *
     * @param serialNo serialNo
     * @param content  内容
     * @return OSSKey
     * @throws MessageUploadOssException 上传失败
     */
    public String pushOss(String serialNo, String content, String prefix) throws MessageUploadOssException {
        // Blank text (null, empty or whitespace only) uploads nothing and returns null.
        if (StringUtils.isNotBlank(content)) {
            return pushOss(serialNo, content.getBytes(StandardCharsets.UTF_8), prefix);
        }
        return null;
    }

    /**
     * 上传内容到oss，并转为 key 返回
     *
     * @param serialNo serialNo
     * @param content  内容
     * @return OSSKey
     * @throws MessageUploadOssException 上传失败
     */
    public String pushOss(String serialNo, byte[] content) throws MessageUploadOssException {
        return pushOss(serialNo, content, Const.PRE);
    }

    /**
     * 上传内容到oss，并转为 key 返回
     *
     * @param serialNo serialNo
     * @param content  内容
     * @return OSSKey
     * @throws MessageUploadOssException 上传失败
     */
    public String pushOss(String serialNo, byte[] content, String prefix) throws MessageUploadOssException {
        // Only null is skipped. An empty array is still compressed and uploaded.
        if (content != null) {
            String key = Tools.formatKey(serialNo, prefix);
            byte[] gzipContent = GzipUtils.compress(content);
            ossUtils.putByteArray(key, gzipContent);
            log.info("serialNo:{},上传成功,key:{}", serialNo, key);
            // The caller gets the prefixed value, not the bare key. getContent strips the prefix
            // again.
            return Tools.OSS_CONTENT_PREFIX.concat(key);
        }
        return null;
    }

    /**
     * 从OSS读取key 返回内容
     *
     * @param key OSS-KEY
     * @return 文件文本内容
     */
    public String getContent(String key) {
        // Accepts both the prefixed value from pushOss and a bare key. A null key throws here.
        if (key.startsWith(Tools.OSS_CONTENT_PREFIX)){
            key = key.substring(Tools.OSS_CONTENT_PREFIX.length());
        }
        InputStream inputStream = ossUtils.getOSSFileInputStream(key);
        // The stored bytes are read back as gzip and decoded as UTF-8, matching what pushOss
        // wrote.
        byte[] contentBytes = GzipUtils.uncompress(inputStream);
        return new String(contentBytes, StandardCharsets.UTF_8);
    }
}
