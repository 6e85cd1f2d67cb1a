/*
 * Base for tests that run the full application on a random port. A static initializer creates a
 * temp directory and starts StandInServer with a mail folder inside it before Spring reads any
 * properties. @DynamicPropertySource then points object storage, the email service and the OAuth
 * gateway at that server, and puts the SQS folder in the temp directory.
 */
package com.calnelor.callback;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import standin.StandInServer;

/**
 * The whole program on a random port, against local Redis and the stand-in server of stubs/.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class IntegrationTest {

    protected static final Path DATA;
    protected static final StandInServer STAND_IN;

    static {
        // Static state is shared by every subclass in the JVM, so all integration tests use one
        // server and one directory. An IOException aborts class loading as an
        // UncheckedIOException.
        try {
            DATA = Files.createTempDirectory("callback-test");
            // Port 0 is passed and the real port is read back through STAND_IN.port().
            STAND_IN = StandInServer.start(0, DATA.resolve("mail"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @DynamicPropertySource
    static void standInProperties(DynamicPropertyRegistry registry) {
        String url = "http://127.0.0.1:" + STAND_IN.port();
        registry.add("callback.oss.oss-endpoint", () -> url);
        registry.add("callback.service.email.host", () -> url);
        registry.add("callback.oauth.gateway", () -> url);
        registry.add("callback.sqs.folder", () -> DATA.resolve("sqs").toString());
    }
}
