/*
 * Drives real Retrofit interfaces and a view model against a MockWebServer through the same
 * interceptor chain and call adapter the app installs, then checks both what the callbacks receive
 * and what went over the wire. setUp builds the header, session, logging and encryption
 * interceptors in that order, points Retrofit at the server and hands both builders to
 * ApiServiceFactory; each test enqueues its canned responses before making its calls. Answers are
 * delivered on the main looper, so every test waits through await, which idles that looper. The
 * login test depends on the session kept in SessionHolder, which tearDown clears so a token never
 * carries into the next test.
 */
package app.home.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonParser;
import com.jalroria.app.music.AuthInfoHeaderProvider;
import com.jalroria.app.music.account.bean.LoginRequest;
import com.jalroria.app.music.account.bean.LoginResponse;
import com.jalroria.app.music.home.bean.ArtTypeResponse;
import com.jalroria.app.music.home.bean.score.ScoreTabBean;
import com.jalroria.lib.biz.network.ApiException;
import com.jalroria.lib.biz.network.BizCall;
import com.jalroria.lib.biz.network.BizCallAdapterFactory;
import com.jalroria.lib.biz.network.DefaultCallback;
import com.jalroria.lib.biz.network.DefaultObserver;
import com.jalroria.lib.biz.network.ErrorCode;
import com.jalroria.lib.biz.network.interceptors.HeaderInterceptor;
import com.jalroria.lib.biz.network.interceptors.NetworkLogInterceptor;
import com.jalroria.lib.biz.security.encrypt.EncryptAndDecryptInterceptor;
import com.music.lib.biz.security.SessionInterceptor;
import com.music.lib.network.ApiServiceInitializer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.account.remote.AccountApi;
import com.jalroria.app.music.AppTestRig;
import app.score.home.ScoreTabViewModel;
import lib.network.ApiServiceFactory;
import lib.session.SessionHolder;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** API calls of the app's Retrofit interfaces over the client that MusicApplication.initNetwork builds. */
@RunWith(RobolectricTestRunner.class)
public class ApiCallTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own server and its own
     * queue of responses.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        AppTestRig.initStorage(RuntimeEnvironment.getApplication());
        server.start();
        HeaderInterceptor headers = new HeaderInterceptor();
        headers.addHeader("user", new AuthInfoHeaderProvider());
        EncryptAndDecryptInterceptor encrypt = new EncryptAndDecryptInterceptor();
        // The level is read per request: 7 once a session exists and -1 while logged out, so the
        // first two tests send plain bodies and the login test's second call is sealed.
        encrypt.setEncryptLevelSupplier(() -> SessionHolder.isLoggedIn() ? 7 : -1);
        // Interceptors run in the order added, so the encryption interceptor is innermost and sees
        // each request after the header and session interceptors have handled it.
        OkHttpClient.Builder client = new OkHttpClient.Builder().addInterceptor(headers)
                .addInterceptor(new SessionInterceptor()).addInterceptor(new NetworkLogInterceptor(false)).addInterceptor(encrypt);
        Retrofit.Builder retrofit = new Retrofit.Builder().baseUrl(server.url("/"))
                .addCallAdapterFactory(new BizCallAdapterFactory()).addConverterFactory(GsonConverterFactory.create());
        // Re-initialising the shared factory in every setUp points it at this test's server port.
        ApiServiceFactory.INSTANCE.init(new ApiServiceInitializer(retrofit, client));
    }

    @After
    public void tearDown() throws Exception {
        // Dropping the session also returns the encrypt level to -1 for whatever runs next.
        SessionHolder.setSession(null);
        server.shutdown();
    }

    @Test
    public void scoreTabPageReachesObserverParsed() throws Exception {
        // A 200 envelope; only its data object is expected to reach onData, as a ScoreTabBean with
        // artType 3.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"\",\"data\":{\"artType\":3,\"bannerList\":[]}}"));
        final ScoreTabBean[] got = new ScoreTabBean[1];
        // The arguments 0, 3, 1, 20 are expected to go out as artType, contentType, startIndex and
        // limit, in that order, as the body assertion below checks.
        new ScoreTabViewModel().loadScoreTab(0, 3, 1, 20).observeForever(new DefaultObserver<ScoreTabBean>() {
            @Override
            public void onData(ScoreTabBean data) {
                got[0] = data;
            }
        });
        await(got);
        assertEquals(3, got[0].getArtType());
        RecordedRequest request = server.takeRequest();
        assertEquals("/content/index", request.getPath());
        assertEquals("{\"artType\":0,\"contentType\":3,\"startIndex\":1,\"limit\":20}", request.getBody().readUtf8());
    }

    @Test
    public void failuresReachOnErrorWithTheirCode() throws Exception {
        // A 401 inside the envelope is expected to map to ERROR_AUTH_NOT_VERIFIED, with the
        // envelope's msg kept as the exception message.
        server.enqueue(new MockResponse().setBody("{\"code\":401,\"msg\":\"请重新登录\"}"));
        ApiException expired = errorOf(ApiServiceFactory.create(ArtTypeApi.class).getArtTypes());
        assertEquals(ErrorCode.ERROR_AUTH_NOT_VERIFIED.getCode(), expired.getCode());
        assertEquals("请重新登录", expired.getMessage());

        // With the server shut down the call fails at the connection, and that failure must still
        // reach onError, here with code -100.
        server.shutdown();
        assertEquals(-100, errorOf(ApiServiceFactory.create(ArtTypeApi.class).getArtTypes()).getCode());
    }

    @Test
    public void sessionFromLoginEncryptsLaterCalls() throws Exception {
        // The token is expected to be taken from the authInfo response header, not from the body.
        server.enqueue(new MockResponse().setHeader("authInfo", "{\"token\":\"t-123\"}")
                .setBody("{\"code\":200,\"msg\":\"\",\"data\":{\"userId\":9,\"nickName\":\"琴童\"}}"));
        final LoginResponse[] login = new LoginResponse[1];
        ApiServiceFactory.create(AccountApi.class).login(new LoginRequest("13800000000", "1234", null))
                .observeForever(new DefaultObserver<LoginResponse>() {
                    @Override
                    public void onData(LoginResponse data) {
                        login[0] = data;
                    }
                });
        await(login);
        assertEquals("t-123", SessionHolder.getSession().getToken());

        // encryptLevel 7 on the response marks the body as sealed with the key derived from the
        // new token.
        server.enqueue(new MockResponse().setHeader("encryptLevel", "7")
                .setBody(seal("{\"code\":200,\"msg\":\"\",\"data\":{\"artType\":5,\"bannerList\":[]}}")));
        final ScoreTabBean[] page = new ScoreTabBean[1];
        new ScoreTabViewModel().loadScoreTab(1, 2, 0, 10).observeForever(new DefaultObserver<ScoreTabBean>() {
            @Override
            public void onData(ScoreTabBean data) {
                page[0] = data;
            }
        });
        await(page);
        assertEquals(5, page[0].getArtType());
        // The first recorded request is the login; the second is the score-tab call under test.
        server.takeRequest();
        RecordedRequest request = server.takeRequest();
        assertEquals("7", request.getHeader("encryptLevel"));
        assertEquals("t-123", JsonParser.parseString(request.getHeader("authInfo")).getAsJsonObject().get("token").getAsString());
        // Opening the body with the key derived from t-123 shows the request was sealed with the
        // logged-in token.
        assertEquals("{\"artType\":1,\"contentType\":2,\"startIndex\":0,\"limit\":10}", open(request.getBody().readUtf8()));
    }

    /**
     * Enqueues the call and returns the exception it fails with; onData throws, so a success fails
     * the test when await idles the looper and runs the callback.
     */
    private static <T> ApiException errorOf(BizCall<T> call) throws InterruptedException {
        final ApiException[] error = new ApiException[1];
        call.enqueue(new DefaultCallback<T>() {
            @Override
            public void onData(T data) {
                throw new AssertionError("expected an error, got " + data);
            }

            @Override
            public void onError(ApiException exception) {
                error[0] = exception;
            }
        });
        await(error);
        return error[0];
    }

    /** Runs the main looper, where the answers are delivered, until one arrives. */
    private static void await(Object[] box) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, before the null check fails the test.
        for (int i = 0; i < 500 && box[0] == null; i++) {
            // Callbacks are posted to the main looper, which Robolectric runs only when it is
            // idled here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(box[0]);
    }

    // The server's side of the protocol that EncryptAndDecryptInterceptor documents.
    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        // The key is the first 16 bytes of SHA-256 over the token's UTF-8 bytes, which makes it an
        // AES-128 key; the same token always gives the same key, so only the IV differs between
        // messages.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("t-123".getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static String seal(String json) throws Exception {
        byte[] iv = new byte[16];
        // A fresh random 16-byte IV for each sealed message.
        new SecureRandom().nextBytes(iv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(json.getBytes(StandardCharsets.UTF_8));
        // Output layout is the IV in bytes 0 to 15 followed by the ciphertext; a 40-byte JSON pads
        // to 48 bytes of ciphertext, so 64 bytes go into Base64.
        byte[] out = Arrays.copyOf(iv, 16 + sealed.length);
        System.arraycopy(sealed, 0, out, 16, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }

    private static String open(String text) throws Exception {
        byte[] in = Base64.getDecoder().decode(text);
        // Reverses seal: the first 16 bytes are taken as the IV and the rest is decrypted; input
        // shorter than 16 bytes makes the length negative and doFinal throws.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
        return new String(plain, StandardCharsets.UTF_8);
    }
}
