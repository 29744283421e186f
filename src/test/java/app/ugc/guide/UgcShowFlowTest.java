package app.ugc.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.jalroria.app.common.bean.ugc.HomeParadiseDataBean;
import com.jalroria.app.common.bean.ugc.ModuleItemDataBean;
import com.jalroria.app.music.AuthInfoHeaderProvider;
import com.jalroria.app.music.account.bean.LoginRequest;
import com.jalroria.app.music.account.bean.LoginResponse;
import com.jalroria.app.music.ugc.upload.ShowReqBean;
import com.jalroria.lib.biz.network.BizCallAdapterFactory;
import com.jalroria.lib.biz.network.BizLiveData;
import com.jalroria.lib.biz.network.BizResponse;
import com.jalroria.lib.biz.network.DefaultCallback;
import com.jalroria.lib.biz.network.DefaultObserver;
import com.jalroria.lib.biz.network.interceptors.HeaderInterceptor;
import com.jalroria.lib.biz.oss.BizType;
import com.jalroria.lib.upload.core.UploadManagerFactory;
import com.jalroria.lib.upload.core.UploadRequest;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.music.lib.biz.security.SessionInterceptor;
import com.music.lib.network.ApiServiceInitializer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.remote.AccountApi;
import app.common.UrlConfig;
import app.ugc.show.UgcShowViewModel;
import lib.network.ApiServiceFactory;
import lib.session.SessionHolder;
import lib.util.AppUtil;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.server.BackendServer;

/**
 * Shows against the stand-in server, over the client MusicApplication.initNetwork builds: a video
 * put into object storage and published as UploadService does, then the feed, a like and an edit
 * through the view models the show screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcShowFlowTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        System.setProperty(BackendServer.URL_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        AppUtil.AppContextHolder.init(app);
        HeaderInterceptor headers = new HeaderInterceptor();
        headers.addHeader("user", new AuthInfoHeaderProvider());
        OkHttpClient.Builder client = new OkHttpClient.Builder().addInterceptor(headers).addInterceptor(new SessionInterceptor());
        Retrofit.Builder retrofit = new Retrofit.Builder().baseUrl(UrlConfig.getApiBaseUrl() + "/")
                .addCallAdapterFactory(new BizCallAdapterFactory()).addConverterFactory(GsonConverterFactory.create());
        ApiServiceFactory.INSTANCE.init(new ApiServiceInitializer(retrofit, client));
        AccountApi account = ApiServiceFactory.create(AccountApi.class);
        await(account.requestValidateCode("13800000000"));
        // 13800000000 gets the fixed code of the server's data
        await(account.login(new LoginRequest("13800000000", "123456", null)));
    }

    @After
    public void tearDown() {
        SessionHolder.setSession(null);
        System.clearProperty(BackendServer.URL_PROPERTY);
        server.stop();
    }

    @Test
    public void publishedShowReachesTheFeedAndItsEditIsKept() throws Exception {
        File video = new File(app.getCacheDir(), "show.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        UploadRequest upload = new UploadRequest(video, UrlConfig.getBucketNameFor(BizType.UGC), "ugc/1_1000.mp4");
        assertTrue(UploadManagerFactory.getUploader(UrlConfig.getCdnBaseUrl()).upload(upload, (OSSProgressCallback<PutObjectRequest>) null).isSuccess());

        ShowReqBean show = new ShowReqBean("第一次上台", new ArrayList<>(Collections.singletonList(upload.getObjectKey())), 1, "", 1, 0);
        Object[] published = new Object[1];
        ApiServiceFactory.create(UgcService.class).addUgcShow(show).enqueue(new DefaultCallback<Object>() {
            @Override
            public void onData(Object data) {
                published[0] = data;
            }
        });
        awaitBox(published);
        int id = ((Number) ((Map<?, ?>) published[0]).get("id")).intValue();

        ModuleItemDataBean newest = feed().getDataList().get(0);
        assertEquals(id, newest.getId().intValue());
        assertEquals("第一次上台", newest.getPopText());
        assertEquals(UrlConfig.getCdnBaseUrl() + "/ugc/1_1000.mp4", newest.getContentUrls()[0]);

        UgcShowViewModel edit = new UgcShowViewModel();
        edit.submitShow(id, "改过的文字", 0);
        assertEquals(200, await(edit.getResult()).getCode());
        assertEquals("改过的文字", feed().getDataList().get(0).getPopText());
    }

    @Test
    public void likeAndUnlikeInTheFeedCountTheStar() throws Exception {
        UgcShareViewModel feedModel = new UgcShareViewModel();
        feedModel.likeVideo(301, 90);
        assertEquals("操作成功", await(feedModel.getResultLiveData()));
        ModuleItemDataBean liked = feed().getDataList().get(0);
        assertEquals(301, liked.getId().intValue());
        assertTrue(liked.isStar());
        assertEquals(1, liked.getStarCount().intValue());

        feedModel.getResultLiveData().setValue(null);
        feedModel.unlikeVideo(301, 90);
        assertEquals("操作成功", await(feedModel.getResultLiveData()));
        assertEquals(0, feed().getDataList().get(0).getStarCount().intValue());
    }

    private HomeParadiseDataBean feed() throws InterruptedException {
        return await(new UgcShareViewModel().loadHomeParadise(0, 20));
    }

    private static <T> T await(BizLiveData<T> call) throws InterruptedException {
        Object[] box = new Object[1];
        call.observeForever(new DefaultObserver<T>() {
            @Override
            public void onData(T data) {
                box[0] = data == null ? "" : data;
            }
        });
        awaitBox(box);
        @SuppressWarnings("unchecked") T data = box[0] instanceof String && ((String) box[0]).isEmpty() ? null : (T) box[0];
        return data;
    }

    private static <T> T await(LiveData<T> live) throws InterruptedException {
        Object[] box = new Object[1];
        for (int i = 0; i < 500 && box[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            box[0] = live.getValue();
            if (box[0] == null) Thread.sleep(10);
        }
        assertNotNull(box[0]);
        @SuppressWarnings("unchecked") T value = (T) box[0];
        return value;
    }

    /** Runs the main looper, where the answers are delivered, until one arrives. */
    private static void awaitBox(Object[] box) throws InterruptedException {
        for (int i = 0; i < 500 && box[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(box[0]);
    }
}
