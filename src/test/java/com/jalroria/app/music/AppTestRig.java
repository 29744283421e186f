package com.jalroria.app.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.util.ReflectionHelpers;

import app.activity.tracker.bridge.BridgeCallback;
import app.common.UrlConfig;
import app.router.FlutterRouteHandler;
import app.account.remote.AccountApi;
import app.profile.ProfileController;
import com.jalroria.app.common.service.user.UserEntity;
import com.jalroria.app.music.account.bean.LoginRequest;
import com.jalroria.app.music.account.bean.LoginResponse;
import com.jalroria.lib.biz.network.DefaultObserver;
import app.router.LoginRouteHandler;
import app.router.MusicSchemeHandler;
import app.router.ProfileRouteHandler;
import app.router.ScoreRouteHandler;
import app.router.WebRouteHandler;

import com.jalroria.lib.biz.network.BizCallAdapterFactory;
import com.jalroria.lib.biz.network.interceptors.HeaderInterceptor;
import com.jalroria.lib.biz.network.interceptors.HttpHeader;
import com.jalroria.lib.storage.kv.StorageManager;
import com.jalroria.lib.storage.kv.StorageSetting;
import com.jalroria.lib.storage.kv.impl.mmkv.MMKVStorage;
import com.music.lib.biz.security.SessionInterceptor;
import com.music.lib.network.ApiServiceInitializer;
import com.navigation.router.core.RouterFacade;
import com.navigation.router.core.config.RouteHandlerGroup;
import com.navigation.router.core.config.RouterConfig;
import com.navigation.router.core.impl.RouterConfigImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.network.ApiServiceFactory;
import lib.session.SessionHolder;
import lib.util.AppUtil;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.server.BackendServer;

import org.robolectric.RuntimeEnvironment;

/**
 * The parts of MusicApplication's start that the screens under test rest on, over the stand-in
 * server: storage, network (session header and session capture), router with its loaders. The
 * server's log is kept, for the texted codes.
 */
public final class AppTestRig {
    private final Logger serverLog = Logger.getLogger("stubs.server");
    /** Written by the server's threads while a test reads it. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    private final Handler capture = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    private BackendServer server;
    private final Dispatcher calls = new Dispatcher();
    public Application app;
    /** The device id the "client" header carries (MusicApplication sends DeviceIdProvider's). */
    public String deviceId = "device-under-test";

    public AppTestRig start() throws Exception {
        serverLog.addHandler(capture);
        server = BackendServer.start();
        System.setProperty("backend.url", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        initStorage(app);
        HeaderInterceptor headers = new HeaderInterceptor();
        headers.addHeader("client", () -> new HttpHeader("client", "{\"deviceId\":\"" + deviceId + "\"}"));
        headers.addHeader("user", new AuthInfoHeaderProvider());
        OkHttpClient.Builder client = new OkHttpClient.Builder().dispatcher(calls).addInterceptor(headers).addInterceptor(new SessionInterceptor());
        Retrofit.Builder retrofit = new Retrofit.Builder().baseUrl(UrlConfig.getApiBaseUrl() + "/")
                .addCallAdapterFactory(new BizCallAdapterFactory()).addConverterFactory(GsonConverterFactory.create());
        ApiServiceFactory.INSTANCE.init(new ApiServiceInitializer(retrofit, client));
        RouteHandlerGroup flutterGroup = new FlutterRouteHandler();
        flutterGroup.addChild(new LoginRouteHandler());
        RouterConfig router = new RouterConfigImpl(app, "jalroria-music", null).addGroup(flutterGroup).addGroup(new WebRouteHandler())
                .addGroup(new ProfileRouteHandler()).addInterceptor(new MusicSchemeHandler(), -99);
        router.addHandler(new ScoreRouteHandler());
        RouterFacade.install(router);
        return this;
    }

    /** Storage as MusicApplication.initStorage sets it up (the session is kept there too). */
    public static void initStorage(Application app) {
        AppUtil.AppContextHolder.INSTANCE.init(app);
        StorageSetting.Builder setting = new StorageSetting.Builder();
        setting.setContext(app);
        MMKVStorage.Companion.init(app);
        setting.setStorage(new MMKVStorage());
        StorageManager.Companion.init(app, setting.build());
    }

    /**
     * Lets the calls still running answer within this test (a late answer would reach the next test's
     * looper), for up to 5 s; then cancels the rest (this machine's loopback now and then holds a
     * segment for many seconds). A call that an answer sends on the way fails at once against the
     * stopped server; its handler is left on this test's looper, which is cleared before the next test.
     */
    public void stop() {
        try {
            waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0, 5000);
            calls.cancelAll();
            server.stop();
            for (int i = 0; i < 500 && calls.runningCallsCount() + calls.queuedCallsCount() > 0; i++) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        serverLog.removeHandler(capture);
        System.clearProperty("backend.url");
        SessionHolder.setSession(null);
        // The app's local broadcasts go through one static manager: a new one each test, so the
        // receivers of this test's screens hear nothing of the next test's.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Runs the main looper until done holds, up to 15 s (answers come from OkHttp's threads; a loaded machine is slow). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 15000);
    }

    /** Runs the main looper until done holds, up to ms. */
    public static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A bridge callback that adds each answer to answers: the data, or "code message" on an error. */
    public static BridgeCallback answersInto(List<Object> answers) {
        return new BridgeCallback() {
            @Override
            public void onSuccess(Object data) {
                answers.add(data);
            }

            @Override
            public void onError(String message, int code) {
                answers.add(code + " " + message);
            }
        };
    }

    /** Logs in through the app's AccountApi with the code the server texts, and stores the user as login does. */
    public void login(String phone, int userId) throws Exception {
        AccountApi account = ApiServiceFactory.create(AccountApi.class);
        account.requestValidateCode(phone).observeForever(new DefaultObserver<String>() {
            @Override
            public void onData(String data) {
            }
        });
        waitFor(() -> textedCode(phone) != null);
        boolean[] done = {false};
        account.login(new LoginRequest(phone, textedCode(phone), null)).observeForever(new DefaultObserver<LoginResponse>() {
            @Override
            public void onData(LoginResponse data) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        RouterFacade.getService(ProfileController.class, "userService").setUserEntity(new UserEntity(userId, 1, "", "小明", phone));
    }

    public String textedCode(String phone) {
        Matcher sms = Pattern.compile("SMS to " + phone + ": verification code (\\d{6})").matcher(String.join("\n", log));
        return sms.find() ? sms.group(1) : null;
    }
}
