/*
 * End-to-end checks of the cooperation and feedback endpoints through the running application. Two
 * local receivers, one plain HTTP and one HTTPS, store the last body and x-app-token header in
 * static fields and answer with whatever reply holds. Each test stores a SendConfig in Redis,
 * calls an endpoint, and then checks those fields, the mail directory or the SQS file. Receivers
 * and fields are shared, so the tests assume they run one at a time, and any test that changes
 * reply restores it.
 */
package com.calnelor.callback.spec.api;

import com.calnelor.callback.IntegrationTest;
import com.calnelor.callback.api.CallbacksApi;
import com.calnelor.callback.common.ChannelEnum;
import com.calnelor.callback.common.JsonUtils;
import com.calnelor.callback.common.RedisTools;
import com.calnelor.callback.component.OauthClientProperties;
import com.calnelor.callback.component.RestTokenCompnent;
import com.calnelor.callback.ctr.common.RedisCacheConstants;
import com.calnelor.callback.ctr.common.SendConfig;
import com.calnelor.callback.spec.common.Response;
import com.calnelor.callback.spec.common.model.CooperationParams;
import com.calnelor.callback.spec.common.model.CooperationProperties;
import com.calnelor.callback.spec.common.model.CooperationPropertiesExtParam;
import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import feign.Feign;
import feign.jackson.JacksonDecoder;
import feign.jackson.JacksonEncoder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.web.client.RestTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CallbackRoutesTest extends IntegrationTest {

    /**
     * A reply with this code is what the sender counts as success, as AbstractSenderTest shows, so
     * the receivers use it by default.
     */
    private static final String OK_REPLY = "{\"code\":\"CPTNCB0001\",\"message\":\"received\"}";

    private static HttpServer receiver;
    private static HttpsServer httpsReceiver;
    /**
     * volatile because receiver threads write these fields and the test thread reads them after
     * its call returns.
     */
    private static volatile String reply = OK_REPLY;
    private static volatile String receivedBody;
    private static volatile String receivedToken;

    @LocalServerPort
    private int port;

    @Autowired
    private RedisTools redisTools;

    @Autowired
    private RestTokenCompnent restTokenCompnent;

    @Autowired
    private OauthClientProperties oauthClientProperties;

    @BeforeAll
    static void startReceivers() throws Exception {
        // Binding to port 0 lets the OS choose a free port, which receiverUrl and the HTTPS test
        // read back from getAddress.
        receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        receiver.createContext("/", CallbackRoutesTest::receive);
        receiver.start();
        SSLContext ssl = selfSignedContext();
        // HttpsURLConnection instances created after this use the context by default, so they
        // trust the self-signed key pair. This must happen before any HTTPS send is made.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        httpsReceiver = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        httpsReceiver.setHttpsConfigurator(new HttpsConfigurator(ssl));
        httpsReceiver.createContext("/", CallbackRoutesTest::receive);
        httpsReceiver.start();
    }

    @AfterAll
    static void stopReceivers() {
        // stop(0) closes at once without waiting for open exchanges.
        receiver.stop(0);
        httpsReceiver.stop(0);
    }

    /**
     * Body and token are stored before the reply is sent, so they are in place by the time the
     * application gets its answer; getFirst gives null when the header is absent.
     */
    private static void receive(HttpExchange exchange) throws java.io.IOException {
        receivedBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        receivedToken = exchange.getRequestHeaders().getFirst("x-app-token");
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        // The length is the UTF-8 byte count rather than the character count, so multibyte replies
        // are not cut short.
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** a key pair for 127.0.0.1 that the receiver serves and the JVM's HTTPS connections trust */
    private static SSLContext selfSignedContext() throws Exception {
        Path store = DATA.resolve("receiver.p12");
        // Uses the keytool of the running JDK, so the test needs no separate tool on the path.
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        new ProcessBuilder(keytool, "-genkeypair", "-alias", "receiver", "-keyalg", "RSA", "-storetype", "PKCS12",
                "-keystore", store.toString(), "-storepass", "changeit", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1", "-validity", "2").inheritIO().start().waitFor();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        // The same keystore serves as trust store, so connections using this context trust the
        // certificate the receiver presents.
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    /**
     * Builds a SendConfig without a channelId. Status 1 leads to delivery in these tests, and 0
     * leads to refusal in refusedCallbacks.
     */
    private static SendConfig config(String sendMode, String scene, String destination, int status) {
        SendConfig config = new SendConfig();
        config.setSendMode(sendMode);
        config.setScene(scene);
        config.setDestination(destination);
        config.setStatus(status);
        return config;
    }

    /** stores the tenant's config (when given) and posts a callback through 001's Feign client */
    private Response callback(String tenantId, SendConfig config, String content, CooperationPropertiesExtParam ext) {
        // Every call uses appKey app1, so keys differ only by tenant. A later call for the same
        // tenant with config null reuses the config stored earlier.
        String key = String.format(RedisCacheConstants.TENANT_CONFIG, tenantId, "app1");
        // A null config skips the write, so either nothing is stored, as for t-none, or an earlier
        // call's config is used again.
        if (config != null) {
            redisTools.setCache(key, config);
        }
        CooperationParams params = new CooperationParams();
        params.setContent(content);
        params.setProperties(new CooperationProperties().appKey("app1").ext(ext));
        // A new Feign client is built for each call against the application's random port, with
        // Jackson encoding the params and decoding the Response.
        CallbacksApi api = Feign.builder().encoder(new JacksonEncoder()).decoder(new JacksonDecoder())
                .target(CallbacksApi.class, "http://127.0.0.1:" + port);
        return api.cooperation(params, tenantId);
    }

    private String receiverUrl() {
        return "http://127.0.0.1:" + receiver.getAddress().getPort() + "/hook";
    }

    @Test
    void httpCallbackDeliversTheRequestBean() throws Exception {
        // The receiver gets code, result.data holding the content string, and a 32-character
        // serial number; the endpoint passes the receiver's reply back as its message.
        Response response = callback("t-http", config("HTTP", "default", receiverUrl(), 1), "{\"order\":1}", null);
        assertEquals("CPTNCB0001", response.getCode());
        assertEquals(OK_REPLY, response.getMessage());
        JsonNode body = JsonUtils.getJsonNode(receivedBody);
        assertEquals("CPTNCB0001", body.get("code").asText());
        assertEquals("{\"order\":1}", body.get("result").get("data").asText());
        assertEquals(32, body.get("result").get("serialNo").asText().length());
    }

    @Test
    void httpsCallbackDeliversTheRequestBean() throws Exception {
        String url = "https://127.0.0.1:" + httpsReceiver.getAddress().getPort() + "/hook";
        // HTTPS mode with a null scene still delivers; this depends on the default socket factory
        // installed in startReceivers.
        Response response = callback("t-https", config("HTTPS", null, url, 1), "secure", null);
        assertEquals("CPTNCB0001", response.getCode());
        assertEquals("secure", JsonUtils.getJsonNode(receivedBody).get("result").get("data").asText());
    }

    @Test
    void refusedCallbacks() {
        // Nothing is stored for t-none, so the lookup finds no config.
        Response none = callback("t-none", null, "x", null);
        assertEquals("CPTNCB1001", none.getCode());

        Response forbidden = callback("t-forbidden", config("HTTP", "default", receiverUrl(), 0), "x", null);
        assertEquals("CPTNCB1001", forbidden.getCode());

        // An unknown sendMode fails with a message listing the accepted modes from
        // ChannelEnum.toStr.
        Response unknownMode = callback("t-fax", config("FAX", "default", receiverUrl(), 1), "x", null);
        assertEquals("CPTNCB1001", unknownMode.getCode());
        assertTrue(unknownMode.getMessage().contains(ChannelEnum.toStr()));

        // A reply with another code turns the call into a failure that carries the reply; finally
        // puts the OK reply back for the other tests.
        reply = "{\"code\":\"E500\",\"message\":\"busy\"}";
        try {
            Response calleeFailed = callback("t-http", config("HTTP", "default", receiverUrl(), 1), "x", null);
            assertEquals("CPTNCB1001", calleeFailed.getCode());
            assertTrue(calleeFailed.getMessage().contains("E500"));
        } finally {
            reply = OK_REPLY;
        }
    }

    @Test
    void smsIsTheCodesOwnPlaceholder() {
        // SMS mode with this destination returns the success code.
        assertEquals("CPTNCB0001", callback("t-sms", config("SMS", "default", "13800000000", 1), "x", null).getCode());
    }

    @Test
    void gatewaySceneSendsTheLoginToken() {
        // Scene gw sends the request with the token that restTokenCompnent holds in x-app-token.
        Response response = callback("t-gw", config("HTTP", "gw", receiverUrl(), 1), "gw", null);
        assertEquals("CPTNCB0001", response.getCode());
        assertEquals(restTokenCompnent.token(), receivedToken);

        String secret = oauthClientProperties.getParams().getSecret();
        // refresh is needed because token() would otherwise keep serving the cached token; with a
        // null secret the next login is refused.
        oauthClientProperties.getParams().setSecret(null);
        restTokenCompnent.refresh();
        try {
            // a refused login gives no token: the callback goes out with an empty x-app-token
            assertEquals("CPTNCB0001", callback("t-gw", null, "gw", null).getCode());
            assertEquals("", receivedToken);
        } finally {
            // Restoring the secret and refreshing again keeps later tests from seeing an empty
            // token.
            oauthClientProperties.getParams().setSecret(secret);
            restTokenCompnent.refresh();
        }
    }

    @Test
    void emailGoesToTheEmailService() throws Exception {
        CooperationPropertiesExtParam ext = new CooperationPropertiesExtParam();
        ext.setDestination("ops@example.com");
        ext.setSubject("日报");
        // The config has no destination, so the recipient and subject in the mail can only come
        // from ext.
        Response response = callback("t-mail", config("EMAIL", "default", null, 1), "邮件内容", ext);
        assertEquals("CPTNCB0001", response.getCode());
        List<String> mails;
        // Every file in the mail directory is read, since other tests may have left mail there,
        // and anyMatch looks for one that holds recipient, subject and content together.
        try (Stream<Path> files = Files.list(DATA.resolve("mail"))) {
            mails = files.map(path -> read(path)).collect(Collectors.toList());
        }
        assertTrue(mails.stream().anyMatch(mail -> mail.contains("ops@example.com") && mail.contains("日报") && mail.contains("邮件内容")));

        ext.setSubject(null);
        // Reuses the stored t-mail config; with the subject cleared, the send is refused with a
        // fixed message.
        Response noSubject = callback("t-mail", null, "邮件内容", ext);
        assertEquals("CPTNCB1001", noSubject.getCode());
        assertEquals("发送邮箱的标题不能为空", noSubject.getMessage());
    }

    @Test
    void sqsWritesToTheQueue() throws Exception {
        String queue = "https://sqs.local/000/callback-queue";
        assertEquals("CPTNCB0001", callback("t-sqs", config("SQS", "default", queue, 1), "queued", null).getCode());
        // The queue file is named after the last path segment of the queue URL, inside the SQS
        // folder, and the first line is read as one JSON message with body and
        // attributes.serialNo.
        String line = Files.readAllLines(DATA.resolve("sqs").resolve("callback-queue")).get(0);
        JsonNode message = JsonUtils.getJsonNode(line);
        assertEquals("queued", message.get("body").asText());
        assertEquals(32, message.get("attributes").get("serialNo").asText().length());
    }

    @Test
    void feedbackIsPassedToTheChannelsReceiver() throws Exception {
        SendConfig channel = config("HTTP", "default", receiverUrl(), 1);
        channel.setChannelId("ch1");
        // The whole feedback list is stored under CONFIG_FEEDBACK, and the channel id in the URL
        // picks the entry.
        redisTools.setCache(RedisCacheConstants.CONFIG_FEEDBACK, Collections.singletonList(channel));
        RestTemplate client = new RestTemplate();
        String url = "http://127.0.0.1:" + port + "/message/v1/feedback/";

        // Posting bytes sends the body as-is, and the receiver gets it back as result.data.
        String answer = client.postForObject(url + "ch1", "{\"receipt\":\"回执\"}".getBytes(StandardCharsets.UTF_8), String.class);
        assertEquals("CPTNCB0001", JsonUtils.getJsonNode(answer).get("code").asText());
        assertEquals("{\"receipt\":\"回执\"}", JsonUtils.getJsonNode(receivedBody).get("result").get("data").asText());

        // An unknown channel still gets HTTP 200, since postForObject would throw on an error
        // status, and the failure shows only in the JSON code.
        String unknown = client.postForObject(url + "ch-unknown", "{}", String.class);
        assertEquals("CPTNCB1001", JsonUtils.getJsonNode(unknown).get("code").asText());
    }

    /**
     * Turns IOException into an unchecked exception so it can be used inside the stream map
     * lambda.
     */
    private static String read(Path path) {
        try {
            return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
