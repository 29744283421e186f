package com.jalroria.app.music.account.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.UrlConfig;
import app.common.util.ClickThrottle;
import app.common.util.UserHelper;
import app.profile.ProfileController;
import app.resources.DebugPadIds;
import app.router.MusicSchemeHandler;

import com.jalroria.app.music.AuthInfoHeaderProvider;
import com.jalroria.lib.biz.network.BizCallAdapterFactory;
import com.jalroria.lib.biz.network.interceptors.HeaderInterceptor;
import com.jalroria.lib.storage.kv.StorageManager;
import com.jalroria.lib.storage.kv.StorageSetting;
import com.jalroria.lib.storage.kv.impl.mmkv.MMKVStorage;
import com.music.lib.biz.security.SessionInterceptor;
import com.music.lib.network.ApiServiceInitializer;
import com.navigation.router.core.RouterFacade;
import com.navigation.router.core.impl.RouterConfigImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.network.ApiServiceFactory;
import lib.session.SessionHolder;
import lib.util.AppUtil;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * SMS login on the login screen, against the stand-in server, with the app's storage, network and
 * router set up as MusicApplication does: a bad number is refused before any request, the texted
 * code logs in, stores the user and session, tells the waiting login listeners and the app.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private final Logger serverLog = Logger.getLogger("stubs.server");
    private final List<String> log = new ArrayList<>();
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
    private Application app;

    @Before
    public void startApp() throws Exception {
        serverLog.addHandler(capture);
        server = BackendServer.start();
        System.setProperty("backend.url", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        AppUtil.AppContextHolder.INSTANCE.init(app);
        StorageSetting.Builder setting = new StorageSetting.Builder();
        setting.setContext(app);
        MMKVStorage.Companion.init(app);
        setting.setStorage(new MMKVStorage());
        StorageManager.Companion.init(app, setting.build());
        HeaderInterceptor headers = new HeaderInterceptor();
        headers.addHeader("user", new AuthInfoHeaderProvider());
        OkHttpClient.Builder client = new OkHttpClient.Builder().addInterceptor(headers).addInterceptor(new SessionInterceptor());
        Retrofit.Builder retrofit = new Retrofit.Builder().baseUrl(UrlConfig.getApiBaseUrl() + "/")
                .addCallAdapterFactory(new BizCallAdapterFactory()).addConverterFactory(GsonConverterFactory.create());
        ApiServiceFactory.INSTANCE.init(new ApiServiceInitializer(retrofit, client));
        RouterFacade.install(new RouterConfigImpl(app, "jalroria-music", null).addInterceptor(new MusicSchemeHandler(), -99));
    }

    @After
    public void stop() {
        server.stop();
        serverLog.removeHandler(capture);
        System.clearProperty("backend.url");
        SessionHolder.setSession(null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String textedCode(String phone) {
        Matcher sms = Pattern.compile("SMS to " + phone + ": verification code (\\d{6})").matcher(String.join("\n", log));
        return sms.find() ? sms.group(1) : null;
    }

    @Test
    public void textedCodeLogsInAndTellsTheApp() throws Exception {
        List<Boolean> loginResults = new ArrayList<>();
        ProfileController profile = RouterFacade.getService(ProfileController.class, "userService");
        profile.requestUpdate(loginResults::add);
        List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("action_login"));

        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("from", "profile")).setup().get();
        EditText phone = login.findViewById(DebugPadIds.et_phone);
        phone.setText("1380000");
        login.findViewById(DebugPadIds.tv_get_verify_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(log.stream().noneMatch(line -> line.startsWith("SMS to")));

        ClickThrottle.lastClickTime = 0;
        phone.setText("13900000000");
        login.findViewById(DebugPadIds.tv_get_verify_code).performClick();
        waitFor(() -> textedCode("13900000000") != null);
        ((EditText) login.findViewById(DebugPadIds.et_verify_code)).setText(textedCode("13900000000"));
        ((CheckBox) login.findViewById(DebugPadIds.cb_agreement)).setChecked(true);
        assertFalse(UserHelper.isLoggedIn());
        login.findViewById(DebugPadIds.btn_login).performClick();
        waitFor(login::isFinishing);

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserHelper.isLoggedIn());
        assertEquals("13900000000", UserHelper.getUserEntity().getPhoneNumber());
        assertEquals(List.of(true), loginResults);
        assertEquals(List.of("action_login"), broadcasts);
    }
}
