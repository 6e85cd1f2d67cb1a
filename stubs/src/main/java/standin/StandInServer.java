/*
 * Stand-in server, not the real thing: on one port it plays three outside servers the callback
 * service talks to and that cannot be had here.
 * - the Aliyun OSS object store, for the calls OSSUtils makes through the SDK (put, get, exists,
 *   delete, list by prefix and marker, multipart upload), path-style "/bucket/key", kept in memory;
 * - the email service, POST /email-content/send: keeps each mail as a JSON file in a folder;
 * - the gateway login, POST /api/client/login: hands out a token per client (a plain sign-in stand-in).
 * JDK only. Start: java stubs/src/main/java/standin/StandInServer.java [port] [mail folder]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    private record StoredObject(byte[] data, Instant modified) {
        String etag() {
            return StandInServer.etag(data);
        }
    }

    private static final Pattern PART_NUMBER = Pattern.compile("<PartNumber>\\s*(\\d+)\\s*</PartNumber>");

    /** "bucket/key" to object, sorted so that a prefix lists in order */
    private final NavigableMap<String, StoredObject> objects = new ConcurrentSkipListMap<>();
    private final Map<String, Map<Integer, byte[]>> uploads = new ConcurrentHashMap<>();
    private final AtomicLong sequence = new AtomicLong();
    private final Path mailFolder;
    private final HttpServer server;

    private StandInServer(int port, Path mailFolder) throws IOException {
        this.mailFolder = mailFolder;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
        Path folder = Paths.get(args.length > 1 ? args[1] : "data/mail");
        StandInServer standIn = start(port, folder);
        System.out.println("stand-in server (OSS, email, gateway login) on port " + standIn.port() + ", mails in " + folder);
    }

    public static StandInServer start(int port, Path mailFolder) throws IOException {
        StandInServer standIn = new StandInServer(port, mailFolder);
        standIn.server.start();
        return standIn;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Requests are served without checking any Authorization header or signature, whereas OSS
     * rejects an unsigned or wrongly signed request with 403.
     */
    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/email-content/send")) {
                email(exchange);
            } else if (path.equals("/api/client/login")) {
                login(exchange);
            } else {
                oss(exchange, path.substring(1));
            }
        } catch (RuntimeException e) {
            ossError(exchange, 500, "InternalError", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    // ---------- email service ----------

    private void email(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String email = jsonField(body, "email");
        String subject = jsonField(body, "subject");
        if (!given(email, subject)) {
            reply(exchange, 200, "application/json", "{\"code\":\"CPTNCB1001\",\"message\":\"email and subject are required\"}");
            return;
        }
        Files.createDirectories(mailFolder);
        Path mail = mailFolder.resolve("mail-" + System.currentTimeMillis() + "-" + sequence.incrementAndGet() + ".json");
        Files.write(mail, body.getBytes(StandardCharsets.UTF_8));
        reply(exchange, 200, "application/json", "{\"code\":\"CPTNCB0001\",\"message\":\"sent to " + email + "\"}");
    }

    // ---------- gateway login ----------

    private void login(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String clientId = jsonField(body, "clientId");
        String secret = jsonField(body, "secret");
        if (!given(clientId, secret)) {
            reply(exchange, 401, "application/json", "{\"code\":\"401\",\"message\":\"clientId and secret are required\"}");
            return;
        }
        String token = clientId + "." + UUID.randomUUID().toString().replace("-", "");
        reply(exchange, 200, "application/json", "{\"data\":\"" + token + "\"}");
    }

    /** the text of a string field of a flat JSON object, as it stands in the JSON; null when absent */
    private static String jsonField(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:\\\\.|[^\"\\\\])*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static boolean given(String... values) {
        for (String value : values) {
            if (value == null || value.isBlank()) {
                return false;
            }
        }
        return true;
    }

    // ---------- OSS object store ----------

    private void oss(HttpExchange exchange, String bucketAndKey) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        int slash = bucketAndKey.indexOf('/');
        // Any bucket name is taken as existing, whereas OSS answers NoSuchBucket with 404 for a
        // bucket that was never created.
        if (slash < 0 || slash == bucketAndKey.length() - 1) {
            if (method.equals("GET")) {
                list(exchange, bucketAndKey.replace("/", ""), query);
            } else {
                ossError(exchange, 405, "MethodNotAllowed", method + " on a bucket");
            }
            return;
        }
        String bucket = bucketAndKey.substring(0, slash);
        String key = bucketAndKey.substring(slash + 1);
        switch (method) {
            case "PUT":
                put(exchange, bucketAndKey, query);
                break;
            case "GET":
            case "HEAD":
                get(exchange, bucketAndKey, method.equals("HEAD"));
                break;
            case "DELETE":
                objects.remove(bucketAndKey);
                exchange.getResponseHeaders().set("x-oss-request-id", requestId());
                exchange.sendResponseHeaders(204, -1);
                break;
            case "POST":
                multipart(exchange, bucket, key, query);
                break;
            default:
                ossError(exchange, 405, "MethodNotAllowed", method);
        }
    }

    private void put(HttpExchange exchange, String bucketAndKey, Map<String, String> query) throws IOException {
        byte[] data = exchange.getRequestBody().readAllBytes();
        String md5 = exchange.getRequestHeaders().getFirst("Content-MD5");
        if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(md5(data)))) {
            ossError(exchange, 400, "InvalidDigest", "The Content-MD5 you specified was invalid.");
            return;
        }
        String uploadId = query.get("uploadId");
        if (uploadId != null) {
            Map<Integer, byte[]> parts = uploads.get(uploadId);
            if (parts == null) {
                ossError(exchange, 404, "NoSuchUpload", "The specified upload does not exist.");
                return;
            }
            parts.put(Integer.valueOf(query.get("partNumber")), data);
        } else {
            objects.put(bucketAndKey, new StoredObject(data, Instant.now()));
        }
        exchange.getResponseHeaders().set("ETag", etag(data));
        exchange.getResponseHeaders().set("x-oss-request-id", requestId());
        exchange.sendResponseHeaders(200, -1);
    }

    private void get(HttpExchange exchange, String bucketAndKey, boolean head) throws IOException {
        StoredObject object = objects.get(bucketAndKey);
        if (object == null) {
            ossError(exchange, 404, "NoSuchKey", "The specified key does not exist.");
            return;
        }
        exchange.getResponseHeaders().set("ETag", object.etag());
        exchange.getResponseHeaders().set("Last-Modified",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(object.modified().atZone(ZoneOffset.UTC)));
        exchange.getResponseHeaders().set("x-oss-request-id", requestId());
        // Content-Type is always application/octet-stream in this stub, while OSS returns the
        // content type stored with the object at upload.
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(object.data().length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        // The whole object is always sent and any Range header is ignored, whereas OSS answers a
        // valid Range with 206 and only the asked bytes.
        exchange.sendResponseHeaders(200, object.data().length == 0 ? -1 : object.data().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(object.data());
        }
    }

    private void list(HttpExchange exchange, String bucket, Map<String, String> query) throws IOException {
        String prefix = query.getOrDefault("prefix", "");
        int maxKeys = Integer.parseInt(query.getOrDefault("max-keys", "100"));
        String marker = query.getOrDefault("marker", "");
        String from = bucket + "/" + prefix;
        StringBuilder contents = new StringBuilder();
        int count = 0;
        boolean truncated = false;
        String lastKey = null;
        // A delimiter is never applied: keys under the prefix are listed flat and no
        // CommonPrefixes are returned, unlike OSS when a delimiter is given.
        for (Map.Entry<String, StoredObject> entry : objects.tailMap(from, true).entrySet()) {
            if (!entry.getKey().startsWith(from)) {
                break;
            }
            if (entry.getKey().substring(bucket.length() + 1).compareTo(marker) <= 0) {
                continue;
            }
            if (count == maxKeys) {
                truncated = true;
                break;
            }
            lastKey = entry.getKey().substring(bucket.length() + 1);
            StoredObject object = entry.getValue();
            contents.append("<Contents><Key>").append(xml(lastKey)).append("</Key>")
                    .append("<LastModified>").append(DateTimeFormatter.ISO_INSTANT.format(object.modified())).append("</LastModified>")
                    .append("<ETag>").append(xml(object.etag())).append("</ETag>")
                    .append("<Type>Normal</Type><Size>").append(object.data().length).append("</Size>")
                    .append("<StorageClass>Standard</StorageClass><Owner><ID>standin</ID><DisplayName>standin</DisplayName></Owner></Contents>");
            count++;
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListBucketResult><Name>" + xml(bucket) + "</Name>"
                + "<Prefix>" + xml(prefix) + "</Prefix><Marker>" + xml(marker) + "</Marker><MaxKeys>" + maxKeys + "</MaxKeys>"
                + "<Delimiter></Delimiter><IsTruncated>" + truncated + "</IsTruncated>"
                + (truncated ? "<NextMarker>" + xml(lastKey) + "</NextMarker>" : "") + contents + "</ListBucketResult>";
        exchange.getResponseHeaders().set("x-oss-request-id", requestId());
        reply(exchange, 200, "application/xml", xml);
    }

    private void multipart(HttpExchange exchange, String bucket, String key, Map<String, String> query) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("x-oss-request-id", requestId());
        if (query.containsKey("uploads")) {
            String uploadId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            uploads.put(uploadId, new ConcurrentHashMap<>());
            reply(exchange, 200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><InitiateMultipartUploadResult>"
                    + "<Bucket>" + xml(bucket) + "</Bucket><Key>" + xml(key) + "</Key><UploadId>" + uploadId
                    + "</UploadId></InitiateMultipartUploadResult>");
            return;
        }
        Map<Integer, byte[]> parts = uploads.remove(String.valueOf(query.get("uploadId")));
        if (parts == null) {
            ossError(exchange, 404, "NoSuchUpload", "The specified upload does not exist.");
            return;
        }
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        Matcher matcher = PART_NUMBER.matcher(body);
        while (matcher.find()) {
            byte[] part = parts.get(Integer.valueOf(matcher.group(1)));
            if (part == null) {
                ossError(exchange, 400, "InvalidPart", "Part " + matcher.group(1) + " was not uploaded.");
                return;
            }
            whole.write(part);
        }
        // The ETag here is the MD5 of the joined bytes, unlike OSS, whose ETag for an object built
        // by multipart upload is not the MD5 of its content.
        StoredObject object = new StoredObject(whole.toByteArray(), Instant.now());
        objects.put(bucket + "/" + key, object);
        reply(exchange, 200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CompleteMultipartUploadResult>"
                + "<Location>/" + xml(bucket + "/" + key) + "</Location><Bucket>" + xml(bucket) + "</Bucket><Key>" + xml(key)
                + "</Key><ETag>" + xml(object.etag()) + "</ETag></CompleteMultipartUploadResult>");
    }

    private void ossError(HttpExchange exchange, int status, String code, String message) throws IOException {
        String requestId = requestId();
        exchange.getResponseHeaders().set("x-oss-request-id", requestId);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        reply(exchange, status, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code
                + "</Code><Message>" + xml(message) + "</Message><RequestId>" + requestId
                + "</RequestId><HostId>127.0.0.1</HostId></Error>");
    }

    // ---------- helpers ----------

    private String requestId() {
        return String.format("STANDIN%017d", sequence.incrementAndGet());
    }

    private static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + ";charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String etag(byte[] data) {
        return "\"" + md5Hex(data) + "\"";
    }

    private static String md5Hex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : md5(data)) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
