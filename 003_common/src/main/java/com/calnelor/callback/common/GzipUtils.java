/*
 * Converts data to and from gzip entirely in memory. Compression and byte-array decompression log
 * failures and return null. Stream decompression logs and rethrows instead, so callers must know
 * which contract they rely on.
 */
package com.calnelor.callback.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GzipUtils {

    private static final Logger log = LoggerFactory.getLogger(GzipUtils.class);

    /**
     * The text is encoded as UTF-8, so the bytes from uncompress must be decoded with UTF-8 to get
     * the text back.
     */
    public static byte[] compress(String source) {
        return compress(source.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] compress(byte[] source) {
        try (final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream)) {
            gzipOutputStream.write(source);
            // 写出剩余的压缩数据和 gzip 尾部，否则结果不完整
            gzipOutputStream.finish();
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            log.error("报文压缩异常:" + e.getMessage(), e);
        }
        // Reached only if writing fails; callers get null rather than an exception.
        return null;
    }

    public static byte[] uncompress(byte[] source) {
        byte[] result = null;
        // The GZIPInputStream constructor reads the gzip header, so input that is not gzip fails
        // here and null is returned.
        try (final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(source);
            final GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); ) {
            IOUtils.copy(gzipInputStream, byteArrayOutputStream);
            result = byteArrayOutputStream.toByteArray();
        } catch (final Exception e) {
            log.error("解压报文异常", e);
        }
        return result;
    }

    public static byte[] uncompress(InputStream source) {
        byte[] result = null;
        // Because source is listed as a resource, the caller's stream is closed whether or not
        // decompression succeeds.
        try (source; final GZIPInputStream gzipInputStream = new GZIPInputStream(source);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); ) {
            IOUtils.copy(gzipInputStream, byteArrayOutputStream);
            result = byteArrayOutputStream.toByteArray();
        } catch (final Exception e) {
            log.error("解压报文异常", e);
            throw new IllegalStateException("解压报文异常", e);
        }
        return result;
    }
}
