package com.jalroria.lib.biz.security.encrypt;

import android.util.Base64;

import com.jalroria.lib.biz.security.AuthInfo;
import com.music.lib.biz.security.encrypt.EncryptLevelSupplier;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lib.session.SessionHolder;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Encrypts request bodies and decrypts response bodies of a signed-in user. The protocol, which
 * the server mirrors:
 * <ul>
 * <li>A request is encrypted when the supplier's level is 0 or more (a signed-in user's id), a
 * session token exists and the request has no header "X-Never-Encrypt: true". It then carries the
 * header "encryptLevel: &lt;level&gt;", and its body (if any) is replaced by the text
 * Base64(IV ‖ AES-128-CBC/PKCS5Padding(IV, key, original body bytes)), content type text/plain,
 * with a random 16-byte IV, standard Base64 alphabet, no line breaks.</li>
 * <li>key = the first 16 bytes of SHA-256(UTF-8 bytes of the session token), the token that the
 * server issued in the "authInfo" header (SessionInterceptor) and that the request also carries.</li>
 * <li>The server answers a request that carried "encryptLevel" with the header "encryptLevel" and
 * the body encrypted the same way; this interceptor turns it back into the JSON it holds. Answers
 * without that header are passed on as they are.</li>
 * </ul>
 */
public class EncryptAndDecryptInterceptor implements Interceptor {
    public static final String HEADER_LEVEL = "encryptLevel";
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final SecureRandom RANDOM = new SecureRandom();
    private EncryptLevelSupplier encryptLevelSupplier;

    public void setEncryptLevelSupplier(EncryptLevelSupplier encryptLevelSupplier) {
        this.encryptLevelSupplier = encryptLevelSupplier;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int level = encryptLevelSupplier != null ? encryptLevelSupplier.getEncryptLevel() : -1;
        AuthInfo session = SessionHolder.getSession();
        String token = session != null ? session.getToken() : null;
        if (level < 0 || token == null || token.isEmpty() || "true".equals(request.header("X-Never-Encrypt"))) {
            return chain.proceed(request);
        }
        byte[] key = key(token);
        Request.Builder builder = request.newBuilder().header(HEADER_LEVEL, String.valueOf(level));
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            builder.method(request.method(), RequestBody.create(TEXT, encrypt(key, buffer.readByteArray())));
        }
        Response response = chain.proceed(builder.build());
        ResponseBody body = response.body();
        if (response.header(HEADER_LEVEL) == null || body == null) {
            return response;
        }
        byte[] plain = decrypt(key, body.string());
        return response.newBuilder().body(ResponseBody.create(JSON, plain)).build();
    }

    static byte[] key(String token) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
            return Arrays.copyOf(digest, 16);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    static String encrypt(byte[] key, byte[] plain) throws IOException {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(plain);
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    static byte[] decrypt(byte[] key, String text) throws IOException {
        try {
            byte[] in = Base64.decode(text.trim(), Base64.NO_WRAP);
            if (in.length < 32) {
                throw new IOException("encrypted body too short");
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(in, 0, 16));
            return cipher.doFinal(in, 16, in.length - 16);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("cannot decrypt the response", e);
        }
    }
}
