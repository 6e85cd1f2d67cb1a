/*
 * Gzip compression and decompression of in-memory data. compress encodes text as UTF-8 before
 * gzipping it, and the two uncompress variants read a whole gzip stream into a byte array. Errors
 * are handled differently: compress and the array form of uncompress only log them, while the
 * stream form logs and rethrows.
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

    public static byte[] compress(String source) {

        return compress(source.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] compress(byte[] source) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            try {
                gzipOutputStream.write(source);
            } finally {
                // Closing the gzip stream writes its trailer, so the buffer is read only after
                // this; reading it earlier would return incomplete gzip data.
                gzipOutputStream.close();
            }


        } catch (IOException e) {
            log.error("报文压缩异常:" + e.getMessage(), e);
        }

        // On an IOException this returns whatever the buffer holds, possibly nothing, instead of
        // signalling the error.
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * 解压
     * @param value
     * @return
     */
    public static byte[] uncompress(byte[] value) {
        byte[] out = null;
        try (final ByteArrayInputStream in = new ByteArrayInputStream(value)) {
            try (final GZIPInputStream gzip = new GZIPInputStream(in)) {
                try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                    IOUtils.copy(gzip, output);
                    out = output.toByteArray();
                }
            }
        } catch (final Exception e) {
            log.error("解压报文异常", e);
        }
        // Null when the input is not valid gzip or reading fails, so callers must check for it.
        return out;
    }

    /**
     * 解压
     * @param source
     * @return
     */
    public static byte[] uncompress(final InputStream source) {
        byte[] out = null;
        // The caller's stream is declared as a resource, so it is closed here whether
        // decompression succeeds or fails.
        try (source; final GZIPInputStream gzip = new GZIPInputStream(source)) {
            try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                IOUtils.copy(gzip, output);
                out = output.toByteArray();
            }
        } catch (final Exception e) {
            log.error("解压报文异常", e);
            throw new IllegalStateException("解压报文异常", e);
        }
        return out;
    }
}
