/*
 * Stand-in for the app's back-end hosts and its object storage, which can't be had: one small
 * HTTP server on 127.0.0.1 over a data folder (store.json, oss/, hybrid/). UrlConfig reaches it
 * through the system property "backend.url" (its base URL):
 *   /<api path>              the app's API (BackendApi), e.g. /account/login
 *   /static/<key>            the public bucket under its static/CDN host name
 *   /res/<key>               the private bucket under its resource host name
 *   /hybrid/<page>           the H5 pages, hybrid/<page>.html
 *   /oss/getSts              temporary OSS credentials, in the form the OSS SDK's
 *                            OSSAuthCredentialsProvider reads
 *   /<bucket>/<key>          OSS object calls (GET, HEAD, PUT), path style as the OSS SDK sends
 *                            them to an IP endpoint; a "test-" bucket is the same bucket
 * It speaks the app's encryption (EncryptAndDecryptInterceptor): a request with the header
 * "encryptLevel" has its body as Base64(IV ‖ AES-128-CBC(key, body)), key = the first 16 bytes of
 * SHA-256 of the session token, and gets its answer encrypted the same way with that header.
 * Start it alone: java -cp <classes and Gson> stubs.server.BackendServer [dataDir] [port].
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {
    /** The system property that points UrlConfig at a running server (its base URL). */
    public static final String URL_PROPERTY = "backend.url";
    /** The system property naming the data folder; stubs/server-data when unset. */
    public static final String DATA_PROPERTY = "backend.data";

    private static final String ENCRYPT_HEADER = "encryptLevel";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path data;
    /** Objects put through OSS; read before the data folder's own. */
    private final Path uploads;
    private final JsonObject settings;
    private final BackendApi api;
    /** Issued OSS access key ids and when they expire. */
    private final Map<String, Instant> stsKeys = new ConcurrentHashMap<>();

    private BackendServer(Path data, int port) throws IOException {
        this.data = data;
        this.uploads = Files.createTempDirectory("backend-oss");
        JsonObject store = JsonParser.parseString(Files.readString(data.resolve("store.json"))).getAsJsonObject();
        this.settings = store.getAsJsonObject("settings");
        this.api = new BackendApi(store, this::object);
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server over the data folder on a free port of 127.0.0.1. */
    public static BackendServer start(Path dataDir) throws IOException {
        return new BackendServer(dataDir, 0);
    }

    /** Starts a server over the data folder that the "backend.data" property names. */
    public static BackendServer start() throws IOException {
        return start(Paths.get(System.getProperty(DATA_PROPERTY, "stubs/server-data")));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        Path dir = Paths.get(args.length > 0 ? args[0] : System.getProperty(DATA_PROPERTY, "stubs/server-data"));
        BackendServer server = new BackendServer(dir, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Back-end stand-in at " + server.baseUrl() + " (data " + dir.toAbsolutePath()
                + "); run the app with -D" + URL_PROPERTY + "=" + server.baseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] parts = path.substring(1).split("/", 2);
            String rest = parts.length > 1 ? parts[1] : "";
            String bucket = bucket(parts[0]);
            if (parts[0].equals("static") || parts[0].equals("res")) {
                oss(ex, parts[0].equals("static") ? "public" : "private", rest);
            } else if (parts[0].equals("hybrid")) {
                Path page = data.resolve("hybrid").resolve(rest + ".html");
                sendFile(ex, rest.matches("[a-z-]+") && Files.isRegularFile(page) ? page : null);
            } else if (path.equals("/oss/getSts")) {
                sts(ex);
            } else if (bucket != null) {
                oss(ex, bucket, rest);
            } else if (api.knows(path.substring(1))) {
                callApi(ex, path.substring(1));
            } else {
                send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            BackendApi.LOG.warning("failed: " + ex.getRequestURI() + ": " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- API

    private void callApi(HttpExchange ex, String path) throws IOException {
        String session = ex.getRequestHeaders().getFirst(BackendApi.SESSION_HEADER);
        String level = ex.getRequestHeaders().getFirst(ENCRYPT_HEADER);
        byte[] key = level == null ? null : key(session);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (key != null && body.length > 0) {
            body = crypt(Cipher.DECRYPT_MODE, key, body);
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonObject json = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : null;
        String client = ex.getRequestHeaders().getFirst("client");
        BackendApi.Call call = new BackendApi.Call(query(ex.getRequestURI().getRawQuery()), json,
                client != null && client.startsWith("{") ? JsonParser.parseString(client).getAsJsonObject() : null);
        JsonObject answer = api.handle(path, call, session);
        absolute(answer);
        call.answerHeaders.forEach((name, value) -> ex.getResponseHeaders().set(name, value));
        byte[] out = BackendApi.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        if (key != null) {
            ex.getResponseHeaders().set(ENCRYPT_HEADER, level);
            out = crypt(Cipher.ENCRYPT_MODE, key, out);
        }
        send(ex, 200, key != null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8", out);
    }

    /** The AES key of a session: the first 16 bytes of SHA-256 of its token. */
    private static byte[] key(String session) {
        if (session == null || session.isEmpty()) throw new IllegalArgumentException("an encrypted request without a session");
        String token = session;
        if (session.startsWith("{")) token = JsonParser.parseString(session).getAsJsonObject().get("token").getAsString();
        try {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8)), 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Encrypts to Base64(IV ‖ cipher text) or decrypts from it. */
    private static byte[] crypt(int mode, byte[] key, byte[] in) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (mode == Cipher.DECRYPT_MODE) {
                byte[] sealed = Base64.getDecoder().decode(new String(in, StandardCharsets.US_ASCII).trim());
                cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(sealed, 0, 16));
                return cipher.doFinal(sealed, 16, sealed.length - 16);
            }
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(in);
            byte[] out = Arrays.copyOf(iv, 16 + sealed.length);
            System.arraycopy(sealed, 0, out, 16, sealed.length);
            return Base64.getEncoder().encode(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("cannot decrypt the request", e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /** Server-relative paths in an answer ("/static/…", "/res/…", "/hybrid/…") become full URLs. */
    private void absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (isLocal(m.getValue())) m.setValue(new JsonPrimitive(baseUrl() + m.getValue().getAsString()));
                else absolute(m.getValue());
            }
        } else if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                JsonElement v = e.getAsJsonArray().get(i);
                if (isLocal(v)) e.getAsJsonArray().set(i, new JsonPrimitive(baseUrl() + v.getAsString()));
                else absolute(v);
            }
        }
    }

    private static boolean isLocal(JsonElement v) {
        if (!v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString()) return false;
        String s = v.getAsString();
        return s.startsWith("/static/") || s.startsWith("/res/") || s.startsWith("/hybrid/");
    }

    // ---- object storage

    /** "example-public" and "test-example-public" are the public bucket; the same for private. */
    private String bucket(String name) {
        String plain = name.startsWith("test-") ? name.substring(5) : name;
        if (plain.equals(setting("publicBucket"))) return "public";
        if (plain.equals(setting("privateBucket"))) return "private";
        return null;
    }

    private String setting(String name) {
        return settings.get(name).getAsString();
    }

    /** The file of an object of the "public" or "private" bucket, or null when there is none. */
    Path object(String bucket, String key) {
        String folder = setting(bucket + "Bucket");
        if (key.isEmpty() || key.contains("..")) return null;
        for (Path root : new Path[]{uploads, data.resolve("oss")}) {
            Path file = root.resolve(folder).resolve(key);
            if (Files.isRegularFile(file)) return file;
        }
        return null;
    }

    private void sts(HttpExchange ex) throws IOException {
        String id = "STS." + UUID.randomUUID().toString().replace("-", "");
        Instant expires = Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS);
        stsKeys.put(id, expires);
        JsonObject sts = BackendApi.obj("StatusCode", 200, "AccessKeyId", id, "AccessKeySecret", UUID.randomUUID().toString(),
                "SecurityToken", UUID.randomUUID().toString(), "Expiration", expires.toString());
        send(ex, 200, "application/json; charset=utf-8", BackendApi.GSON.toJson(sts).getBytes(StandardCharsets.UTF_8));
    }

    /** Whether the call is signed with a key that getSts issued and that has not expired. */
    private boolean signed(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Only the access key id is taken, either from "OSS id:signature" or from the
        // OSSAccessKeyId query of a presigned URL. The signature, the security token and any
        // Expires parameter go unchecked, so any text after the colon passes, unlike OSS, which
        // rejects a wrong signature or an expired URL.
        String id = auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 4
                ? auth.substring(4, auth.indexOf(':')) : query(ex.getRequestURI().getRawQuery()).get("OSSAccessKeyId");
        Instant expires = id == null ? null : stsKeys.get(id);
        return expires != null && expires.isAfter(Instant.now());
    }

    private void oss(HttpExchange ex, String bucket, String key) throws IOException {
        String method = ex.getRequestMethod();
        boolean write = method.equals("PUT");
        if ((write || bucket.equals("private")) && !signed(ex)) {
            ossError(ex, 403, "AccessDenied", "The request is not signed with a valid key.");
        } else if (write) {
            if (key.isEmpty() || key.contains("..")) {
                ossError(ex, 400, "InvalidObjectName", "The object name is not valid.");
                return;
            }
            Path file = uploads.resolve(setting(bucket + "Bucket")).resolve(key);
            Files.createDirectories(file.getParent());
            try (InputStream in = ex.getRequestBody()) {
                // Unlike OSS, a Content-MD5 header is neither checked against the body nor stored.
                // The headers sent with the object are dropped, so a later GET cannot return them.
                Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
            }
            BackendApi.LOG.info("OSS put " + bucket + "/" + key + " (" + Files.size(file) + " bytes)");
            ex.getResponseHeaders().set("ETag", etag(file));
            ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
            send(ex, 200, null, new byte[0]);
        } else if (method.equals("GET") || method.equals("HEAD")) {
            Path file = object(bucket, key);
            if (file == null) {
                // An empty key also lands here, so GET on a bare bucket gets 404 NoSuchKey,
                // whereas OSS answers that with a listing of the bucket's objects.
                ossError(ex, 404, "NoSuchKey", "The specified key does not exist.");
            } else {
                ex.getResponseHeaders().set("ETag", etag(file));
                ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
                // The whole file always goes back with status 200 and any Range header is ignored,
                // unlike OSS, which answers a valid range with 206 and only those bytes.
                sendFile(ex, file);
            }
        } else {
            // DELETE and POST end here with 405, whereas OSS accepts DeleteObject and form uploads
            // by POST.
            ossError(ex, 405, "MethodNotAllowed", "The method is not allowed.");
        }
    }

    private static String etag(Path file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file))) hex.append(String.format("%02X", b));
            return hex.append('"').toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void ossError(HttpExchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + UUID.randomUUID() + "</RequestId><HostId>127.0.0.1</HostId></Error>\n";
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    // ---- plain files

    private static final Map<String, String> TYPES = Map.of("png", "image/png", "html", "text/html; charset=utf-8",
            "wav", "audio/wav", "mid", "audio/midi", "xml", "application/xml", "zip", "application/zip",
            "pdf", "application/pdf", "mp4", "video/mp4", "json", "application/json");

    private void sendFile(HttpExchange ex, Path file) throws IOException {
        if (file == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        // Unlike OSS, which returns the Content-Type stored at upload, the type here depends only
        // on the file's extension. Any extension not in TYPES gives application/octet-stream.
        String type = TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream");
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
