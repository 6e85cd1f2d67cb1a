/*
 * Integration checks of object storage and token handling against the server that IntegrationTest
 * starts. They cover the OssHandler key format and round trip, OSSUtils multipart upload, batch
 * deletion by date folder across listing pages, and streaming download with its error wrapping.
 * They also cover RestTokenCompnent caching and refresh.
 */
package com.calnelor.callback.handler;

import com.calnelor.callback.IntegrationTest;
import com.calnelor.callback.common.OSSUtils;
import com.calnelor.callback.common.Tools;
import com.calnelor.callback.component.RestTokenCompnent;
import com.calnelor.callback.exception.CallbackRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class OssAndTokenTest extends IntegrationTest {

    @Autowired
    private OssHandler ossHandler;

    @Autowired
    private OSSUtils ossUtils;

    @Autowired
    private RestTokenCompnent restTokenCompnent;

    @Test
    void pushOssThenGetContent() throws Exception {
        // The returned key joins the OSS_URL: prefix, a cooperation- folder for the current month,
        // and source- plus the serial number; getContent takes that whole key.
        String key = ossHandler.pushOss("SN0001", "回调报文 {\"a\":1}");
        assertEquals("OSS_URL:cooperation-" + Tools.curMonthStr() + "/source-SN0001", key);
        assertEquals("回调报文 {\"a\":1}", ossHandler.getContent(key));
    }

    @Test
    void multipartUploadOfAFileOverOnePart() throws Exception {
        // Just over 5 MiB, 5,242,880 + 1,000 = 5,243,880 bytes, filled from a Random seeded with 7
        // so each run uploads the same data.
        byte[] data = new byte[5 * 1024 * 1024 + 1000];
        new Random(7).nextBytes(data);
        Path file = Files.createTempFile("multipart", ".bin");
        Files.write(file, data);
        assertNotNull(ossUtils.multipartUpload("big/file.bin", file.toString()));
        // Comparing every byte read back checks that the uploaded parts were joined in order.
        try (InputStream in = ossUtils.getOSSFileInputStream("big/file.bin")) {
            assertArrayEquals(data, in.readAllBytes());
        }
    }

    @Test
    void deleteObjectBatchRemovesFoldersBeforeTheDate() throws Exception {
        // more than one listing page of 1000: old.txt comes on the second page
        for (int i = 0; i < 1000; i++) {
            // %04d names the files f0000 to f0999; since 'f' sorts before 'o', old.txt lands after
            // all of them in key order.
            ossUtils.putObjectByInputStream(String.format("tmp/20240101/f%04d.txt", i), new ByteArrayInputStream("f".getBytes()));
        }
        ossUtils.putObjectByInputStream("tmp/20240101/old.txt", new ByteArrayInputStream("old".getBytes()));
        ossUtils.putObjectByInputStream("tmp/20240105/new.txt", new ByteArrayInputStream("new".getBytes()));
        // The folder dated before the given date is removed, and the later one is kept.
        ossUtils.deleteObjectBatch("tmp/", "20240103");
        // The NoErr variant gives null for a missing object instead of throwing.
        assertNull(ossUtils.getOSSFileInputStreamNoErr("tmp/20240101/old.txt"));
        try (InputStream in = ossUtils.getOSSFileInputStreamNoErr("tmp/20240105/new.txt")) {
            assertEquals("new", new String(in.readAllBytes()));
        }
    }

    @Test
    void downloadCopiesTheObjectAndFailsWhenTheOutputCannotBeWritten() throws Exception {
        ossUtils.putString("down/a.txt", "下载内容");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ossUtils.download(out, "down/a.txt");
        assertEquals("下载内容", out.toString(StandardCharsets.UTF_8));
        // Closing the stream first makes every write fail with an IOException, which download must
        // surface as CallbackRuntimeException.
        OutputStream closed = Files.newOutputStream(Files.createTempFile("download", ".txt"));
        closed.close();
        assertThrows(CallbackRuntimeException.class, () -> ossUtils.download(closed, "down/a.txt"));
    }

    @Test
    void tokenIsFetchedOnceAndRefreshFetchesAnew() {
        // The second call returns the same token, which shows it is cached. After refresh a
        // different token is expected, so the last assertion depends on the server issuing a new
        // token for each login.
        String token = restTokenCompnent.token();
        assertNotNull(token);
        assertEquals(token, restTokenCompnent.token());
        restTokenCompnent.refresh();
        assertNotEquals(token, restTokenCompnent.token());
    }
}
