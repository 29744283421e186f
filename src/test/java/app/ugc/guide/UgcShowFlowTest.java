package app.ugc.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.jalroria.app.common.bean.ugc.HomeParadiseDataBean;
import com.jalroria.app.common.bean.ugc.ModuleItemDataBean;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.account.bean.LoginRequest;
import com.jalroria.app.music.ugc.upload.ShowReqBean;
import com.jalroria.lib.biz.network.BizLiveData;
import com.jalroria.lib.biz.network.DefaultCallback;
import com.jalroria.lib.biz.network.DefaultObserver;
import com.jalroria.lib.biz.oss.BizType;
import com.jalroria.lib.upload.core.UploadManagerFactory;
import com.jalroria.lib.upload.core.UploadRequest;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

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

import app.account.remote.AccountApi;
import app.common.UrlConfig;
import app.ugc.show.UgcShowViewModel;
import lib.network.ApiServiceFactory;

/**
 * Shows against the stand-in server, over the client MusicApplication.initNetwork builds: a video
 * put into object storage and published as UploadService does, then the feed, a like and an edit
 * through the view models the show screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcShowFlowTest {
    private final AppTestRig rig = new AppTestRig();

    @Before
    public void setUp() throws Exception {
        rig.start();
        AccountApi account = ApiServiceFactory.create(AccountApi.class);
        await(account.requestValidateCode("13800000000"));
        // 13800000000 gets the fixed code of the server's data
        await(account.login(new LoginRequest("13800000000", "123456", null)));
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void publishedShowReachesTheFeedAndItsEditIsKept() throws Exception {
        File video = new File(rig.app.getCacheDir(), "show.mp4");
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
        AppTestRig.waitFor(() -> live.getValue() != null);
        assertNotNull(live.getValue());
        return live.getValue();
    }

    private static void awaitBox(Object[] box) throws InterruptedException {
        AppTestRig.waitFor(() -> box[0] != null);
        assertNotNull(box[0]);
    }
}
