/*
 * Drives the short-show features through their real screens and UploadService against the rig's
 * server. Results are read back from views, local broadcasts, started intents and a fresh feed
 * fetch. The flutter listener captures the upload's status events into statuses as "key status"
 * strings; runUpload waits on that list, and the tests take the object key from its first entry.
 * Tests that need an account call login first. tearDown removes the listener and clears the upload
 * records so no state carries over to the next test.
 */
package app.ugc.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroria.app.common.bean.ugc.HomeParadiseDataBean;
import com.jalroria.app.common.bean.ugc.ModuleItemDataBean;
import com.jalroria.app.common.service.user.UserEntity;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.R;
import com.jalroria.app.music.account.bean.LoginRequest;
import com.jalroria.app.music.multi.demo.DemonstrationActivity;
import com.jalroria.app.music.pgc.comment.PGCDetailCommentActivity;
import com.jalroria.app.music.ugc.edit.EditShowActivity;
import com.jalroria.app.music.ugc.upload.ShowReqBean;
import com.jalroria.app.music.ugc.upload.UploadShowActivity;
import com.jalroria.app.music.ugc.upload.service.UGCUploadDataManager;
import com.jalroria.app.music.ugc.upload.service.UploadEntity;
import com.jalroria.app.music.ugc.upload.service.UploadService;
import com.jalroria.app.music.ugc.video.LittleShowActivity;
import com.jalroria.lib.biz.mediaplayer.BYSingleMediaPlayer;
import com.jalroria.lib.biz.network.BizLiveData;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.navigation.router.core.RouterFacade;
import com.sankuai.waimai.router.Router;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import app.account.remote.AccountApi;
import app.activity.tracker.BridgeService;
import app.activity.tracker.bridge.BridgeRequest;
import app.bridge.event.EventCenter;
import app.common.UrlConfig;
import app.profile.ProfileController;
import app.router.FlutterRouterService;
import app.router.UriNavigator;
import app.music.score.support.ViewIds;
import lib.network.ApiServiceFactory;

/**
 * The short shows over the stand-in server, through their screens and the upload service: the
 * feed (like, unlike, a comment), publishing a picked video (preview, background upload into
 * object storage, the feed), a failed upload kept and retried from the Flutter side, unfinished
 * uploads marked failed at start, and the edit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcShowFlowTest {
    /**
     * Owns the test server and the app setup; start and stop bracket each test, and it supplies
     * the texted login code and the waitFor helper.
     */
    private final AppTestRig rig = new AppTestRig();
    /** The "updateUploadStatus" events the Flutter side gets: status of each. */
    private final List<String> statuses = new ArrayList<>();
    /**
     * Keeps only the upload status event; key and status are joined by a space, which is why
     * callers split on the space to get the key back.
     */
    private final EventCenter.EventListener flutter = (name, data) -> {
        if (name.equals("updateUploadStatus")) statuses.add(data.get("objectkey") + " " + data.get("status"));
    };

    @Before
    public void setUp() throws Exception {
        rig.start();
        // Every media source reports a 60 000 ms duration with no preparation delay, so the
        // preview player can prepare and reach the playing state.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // EventCenter.instance() outlives a single test; tearDown removes this listener so another
        // test's events do not land in this list.
        EventCenter.instance().addListener(flutter);
    }

    @After
    public void tearDown() throws Exception {
        EventCenter.instance().removeListener(flutter);
        // Clears the saved upload records, which the next test would otherwise see through
        // UGCUploadDataManager.INSTANCE.
        UGCUploadDataManager.INSTANCE.delAll();
        rig.stop();
    }

    @Test
    public void feedLikesUnlikesAndOpensComments() throws Exception {
        login("13800000000", 1);
        List<Intent> updates = new ArrayList<>();
        // Each like, unlike and comment change is expected to send this broadcast; the list index
        // tells them apart: 0 like, 1 unlike, 2 comment count.
        LocalBroadcastManager.getInstance(rig.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("action_ai_ugc_item_update"));
        // The feed opens from its route at index 0; its pages fill asynchronously, so the test
        // waits for the first child before reading it.
        LittleShowActivity feed = Robolectric.buildActivity(LittleShowActivity.class, route("jalroria-music://ugc/list?defaultIndex=0")).setup().get();
        RecyclerView pages = feed.findViewById(ViewIds.vp);
        AppTestRig.waitFor(() -> pages.getChildCount() > 0);
        View page = pages.getChildAt(0);
        TextView like = page.findViewById(ViewIds.tv_like);
        assertEquals("0", like.getText().toString());

        // The like goes to the server first; the selected state, count and broadcast are checked
        // once the broadcast arrives, and feed() re-fetches to show the server kept the change.
        like.performClick();
        AppTestRig.waitFor(() -> updates.size() == 1);
        assertTrue(like.isSelected());
        assertEquals("1", like.getText().toString());
        assertEquals(301, updates.get(0).getIntExtra("id", 0));
        assertTrue(updates.get(0).getBooleanExtra("isLike", false));
        assertEquals(1, updates.get(0).getIntExtra("likeCount", 0));
        assertTrue(feed().getDataList().get(0).isStar());

        // A second click undoes the like, clearing the selection and bringing the count back to 0
        // both on screen and on the server.
        like.performClick();
        AppTestRig.waitFor(() -> updates.size() == 2);
        assertFalse(like.isSelected());
        assertEquals("0", like.getText().toString());
        assertEquals(0, feed().getDataList().get(0).getStarCount().intValue());

        page.findViewById(ViewIds.tv_comment).performClick();
        // Comments open for a result and carry the show id 301, contentType 90 and the from_ugc
        // flag.
        Intent comments = shadowOf(feed).getNextStartedActivityForResult().intent;
        assertEquals(PGCDetailCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(301, comments.getIntExtra("contentId", 0));
        assertEquals(90, comments.getIntExtra("contentType", 0));
        assertTrue(comments.getBooleanExtra("from_ugc", false));
        // Separately built Robolectric activities are not linked, so the comment screen is built
        // from the captured intent and its result is handed back to the feed by hand with
        // receiveResult.
        PGCDetailCommentActivity list = Robolectric.buildActivity(PGCDetailCommentActivity.class, comments).setup().get();
        ((EditText) list.findViewById(R.id.et_comment_content)).setText("好听");
        list.findViewById(R.id.tv_comment_submit).performClick();
        TextView title = list.findViewById(R.id.tv_title);
        // Submitting posts the comment; the title changes to the asserted total only after the
        // server answers, hence the wait.
        AppTestRig.waitFor(() -> title.getText().toString().equals("全部1条评论"));
        assertEquals("全部1条评论", title.getText().toString());
        // Back on the comment screen sets its result, which the feed then receives; idling the
        // main looper lets the feed apply it before the page's count is read.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(feed).receiveResult(comments, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", ((TextView) page.findViewById(ViewIds.tv_comment)).getText().toString());
        assertEquals(1, updates.get(2).getIntExtra("commentCount", 0));
        assertEquals(1, feed().getDataList().get(0).getReviewCount().intValue());
    }

    @Test
    public void feedOpenedFromFlutterShowsTheShowsItIsGiven() throws Exception {
        // Each show is passed as a JSON string; starCount 4, isStar true and reviewCount 2 are
        // what the first page must show.
        String show = "{\"textContent\":\"我的第一首曲子\",\"contentUrl\":\"ugc/show-1.mp4\",\"showId\":\"301\",\"isStar\":true,"
                + "\"isPublic\":true,\"favoriteCount\":0,\"userId\":\"2\",\"userNickName\":\"琴童小红\",\"starCount\":4,\"reviewCount\":2,\"viewCount\":40}";
        Map<String, Object> params = new HashMap<>();
        params.put("dataList", new ArrayList<>(List.of(show)));
        params.put("defaultIndex", 0);
        // openContainer on this route is expected to start the feed with these params; the started
        // intent is taken from the application's shadow and built into the real activity.
        new FlutterRouterService().openContainer(rig.app, "jalroria-music://ugc/list", params, 0, null);
        LittleShowActivity feed = Robolectric.buildActivity(LittleShowActivity.class, shadowOf(rig.app).getNextStartedActivity()).setup().get();
        RecyclerView pages = feed.findViewById(ViewIds.vp);
        AppTestRig.waitFor(() -> pages.getChildCount() > 0);
        View page = pages.getChildAt(0);
        assertEquals("琴童小红", ((TextView) page.findViewById(ViewIds.tv_nickname)).getText().toString());
        assertEquals("4", ((TextView) page.findViewById(ViewIds.tv_like)).getText().toString());
        assertTrue(page.findViewById(ViewIds.tv_like).isSelected());
        assertEquals("2", ((TextView) page.findViewById(ViewIds.tv_comment)).getText().toString());
    }

    @Test
    public void publishedVideoIsPreviewedUploadedInTheBackgroundAndReachesTheFeed() throws Exception {
        login("13800000000", 1);
        File video = video("show.mp4");
        UploadShowActivity publish = Robolectric.buildActivity(UploadShowActivity.class, route("jalroria-music://ugc/publish")).setup().get();
        // Publish stays disabled until both a video and text are set.
        assertFalse(publish.findViewById(ViewIds.btn_publish).isEnabled());
        publish.findViewById(ViewIds.fl_upload).performClick();
        // Clicking the upload area opens the picker for a result; the picker's shared config is
        // checked afterwards for the limits.
        Intent gallery = shadowOf(publish).getNextStartedActivityForResult().intent;
        // the picker lists videos up to 5 minutes and 500 MB
        assertEquals(300_000, PictureSelectionConfig.getInstance().videoMaxSecond);
        assertEquals(500f, PictureSelectionConfig.getInstance().filterFileSize, 0f);

        LocalMedia picked = new LocalMedia();
        picked.setRealPath(video.getPath());
        // Calls the video preview callback the app installed on the picker config, as the picker
        // would on a tap; it is expected to start DemonstrationActivity for the file.
        PictureSelectionConfig.customVideoPlayCallback.startPlayVideo(picked);
        DemonstrationActivity preview = Robolectric.buildActivity(DemonstrationActivity.class, shadowOf(publish).getNextStartedActivity()).setup().get();
        BYSingleMediaPlayer previewPlayer = preview.findViewById(com.jalroria.app.music.multi.R.id.demonstration_player);
        // Reaching the playing state relies on the duration that setUp's media info provider gives
        // every source.
        AppTestRig.waitFor(() -> previewPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, previewPlayer.getCurrentState());

        // The pick result is delivered by hand, in the picker's own result format, with the same
        // LocalMedia.
        shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picked))));
        ((EditText) publish.findViewById(ViewIds.et_content)).setText("第一次上台");
        assertTrue(publish.findViewById(ViewIds.btn_publish).isEnabled());
        publish.findViewById(ViewIds.btn_publish).performClick();
        // Publishing starts UploadService from the application context with the video path, and
        // the text is kept in UGCUploadDataManager's publish data.
        Intent upload = shadowOf(rig.app).getNextStartedService();
        assertEquals(video.getPath(), upload.getStringExtra("video_path"));
        assertEquals("第一次上台", UGCUploadDataManager.INSTANCE.getPublishData().getTextContent());

        runUpload(upload, "5");
        // The object key is the part of the first status before the space; the regex expects
        // "ugc/1_", one or more digits, then ".mp4".
        String key = statuses.get(0).split(" ")[0];
        assertTrue(key, key.matches("ugc/1_\\d+\\.mp4"));
        // local, uploading, uploaded, publishing, published
        assertEquals(List.of(key + " 0", key + " 1", key + " 2", key + " 4", key + " 5"), statuses.stream().distinct().collect(Collectors.toList()));
        // A finished upload leaves no record behind.
        assertNull(UGCUploadDataManager.INSTANCE.get(key));
        ModuleItemDataBean newest = feed().getDataList().get(0);
        assertEquals("第一次上台", newest.getPopText());
        // The item's URL is the CDN base joined to the key with one slash, e.g. base + "/" +
        // "ugc/1_123.mp4".
        assertEquals(UrlConfig.getCdnBaseUrl() + "/" + key, newest.getContentUrls()[0]);
    }

    @Test
    public void pickWithoutAPathIsRefusedAndAPickAfterTheTextEnablesPublish() throws Exception {
        login("13800000000", 1);
        UploadShowActivity publish = Robolectric.buildActivity(UploadShowActivity.class, route("jalroria-music://ugc/publish")).setup().get();
        ((EditText) publish.findViewById(ViewIds.et_content)).setText("第一次上台");
        publish.findViewById(ViewIds.fl_upload).performClick();
        Intent gallery = shadowOf(publish).getNextStartedActivityForResult().intent;
        // A LocalMedia with no path set must be refused with a toast, leaving publish disabled
        // even though text is already in place.
        shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(new LocalMedia()))));
        assertEquals("选择视频不存在，请重新选择", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.findViewById(ViewIds.btn_publish).isEnabled());

        LocalMedia picked = new LocalMedia();
        picked.setRealPath(video("show.mp4").getPath());
        // The same picker intent then returns a real file; since the text came first, this pick
        // alone enables publish.
        shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(picked))));
        assertTrue(publish.findViewById(ViewIds.btn_publish).isEnabled());
    }

    @Test
    public void failedUploadIsKeptAndRetriedFromFlutter() throws Exception {
        login("13800000000", 1);
        // The publish data the service sends is saved directly, because this test starts
        // UploadService without the publish screen.
        UGCUploadDataManager.INSTANCE.savePublishData(new ShowReqBean("再来一次", new ArrayList<>(), 1, "", 1, 0));
        // Built by hand with flag 1; the retry that the bridge starts is expected to carry flag 2.
        Intent upload = new Intent(rig.app, UploadService.class).putExtra("video_path", video("retry.mp4").getPath())
                .putExtra("video_thumb_path", "").putExtra("flag", 1);
        // The backend URL is saved and restored around the failing run, because the later retry
        // must reach the server again.
        String server = System.getProperty("backend.url");
        // object storage out of reach
        System.setProperty("backend.url", "http://127.0.0.1:9");
        // Waits for status "3"; the record is then expected to be kept with STATUS_UPLOAD_ERR so
        // that it can be retried.
        runUpload(upload, "3");
        System.setProperty("backend.url", server);
        String key = statuses.get(0).split(" ")[0];
        assertEquals(UploadEntity.STATUS_UPLOAD_ERR, UGCUploadDataManager.INSTANCE.get(key).getState());

        Map<String, Object> params = new HashMap<>();
        params.put("objectkey", key);
        List<Object> answers = new ArrayList<>();
        // The Flutter side's bridge call: the "ugc" service handles "uploadItem" for the key,
        // answers canUpload 1 and starts UploadService again.
        Router.getService(BridgeService.class, "ugc").handle(new BridgeRequest("ugc", "uploadItem", params), AppTestRig.answersInto(answers));
        assertEquals(List.of(Map.of("canUpload", 1)), answers);
        Intent retry = shadowOf(rig.app).getNextStartedService();
        assertEquals(2, retry.getIntExtra("flag", 0));
        // The retry must get through to status "5", which removes the record and puts the saved
        // text at the top of the feed.
        UploadService retried = runUpload(retry, "5");
        assertNull(UGCUploadDataManager.INSTANCE.get(key));
        assertEquals("再来一次", feed().getDataList().get(0).getPopText());
        // the file uploaded on retry was the user's own video (compression had failed): it stays
        AppTestRig.waitFor(() -> shadowOf(retried).isStoppedBySelf());
        assertTrue(new File(rig.app.getCacheDir(), "retry.mp4").exists());
    }

    @Test
    public void startMarksUnfinishedUploadsFailed() throws Exception {
        // The fifth constructor argument is the key later passed to get; the three records cover
        // uploading, publishing and already published.
        UGCUploadDataManager.INSTANCE.add(new UploadEntity("a", true, UploadEntity.STATUS_UPLOADING, "", "ugc/1_1.mp4", "", "", 1));
        UGCUploadDataManager.INSTANCE.add(new UploadEntity("b", true, UploadEntity.STATUS_PUBLISHING, "", "ugc/1_2.mp4", "", "", 2));
        UGCUploadDataManager.INSTANCE.add(new UploadEntity("c", true, UploadEntity.STATUS_PUBLISH_SUC, "", "ugc/1_3.mp4", "", "", 3));
        // as MusicApplication's start does
        UGCUploadDataManager.INSTANCE.updateStatus();
        // updateStatus works asynchronously, so the test waits until the first record has left
        // STATUS_UPLOADING.
        AppTestRig.waitFor(() -> UGCUploadDataManager.INSTANCE.get("ugc/1_1.mp4").getState() != UploadEntity.STATUS_UPLOADING);
        assertEquals(UploadEntity.STATUS_UPLOAD_ERR, UGCUploadDataManager.INSTANCE.get("ugc/1_1.mp4").getState());
        // A publishing record becomes STATUS_PUBLISH_ERR, while a finished publish is left as it
        // was.
        assertEquals(UploadEntity.STATUS_PUBLISH_ERR, UGCUploadDataManager.INSTANCE.get("ugc/1_2.mp4").getState());
        assertEquals(UploadEntity.STATUS_PUBLISH_SUC, UGCUploadDataManager.INSTANCE.get("ugc/1_3.mp4").getState());
    }

    @Test
    public void editedTextAndVisibilityAreSaved() throws Exception {
        // Logs in as user 2, who edits show 301 here and still sees it after it is made private.
        login("13900000000", 2);
        String data = "{\"showId\":\"301\",\"isPublic\":true,\"textContent\":\"我的第一首曲子\",\"contentUrl\":\"ugc/show-1.mp4\",\"coverPicture\":\"ugc/show-1.png\"}";
        // The show arrives as URL-encoded JSON in the data query parameter, and the screen
        // prefills the text from its textContent.
        EditShowActivity edit = Robolectric.buildActivity(EditShowActivity.class,
                route("jalroria-music://ugc/edit?data=" + URLEncoder.encode(data, "UTF-8"))).setup().get();
        EditText text = edit.findViewById(ViewIds.et_content);
        assertEquals("我的第一首曲子", text.getText().toString());
        text.setText("改过的文字");
        // Saving sends the change and finishes the screen once it is done; the feed then shows the
        // edited text.
        edit.findViewById(ViewIds.btn_publish).performClick();
        AppTestRig.waitFor(edit::isFinishing);
        assertTrue(edit.isFinishing());
        assertEquals("改过的文字", feed().getDataList().get(0).getPopText());

        // A fresh screen built from the same data; clicking tv_visible flips the visibility before
        // saving.
        edit = Robolectric.buildActivity(EditShowActivity.class, route("jalroria-music://ugc/edit?data=" + URLEncoder.encode(data, "UTF-8"))).setup().get();
        edit.findViewById(ViewIds.tv_visible).performClick();
        edit.findViewById(ViewIds.btn_publish).performClick();
        // waitFor needs an effectively final value and edit was reassigned, so a final copy is
        // taken for the method reference.
        EditShowActivity hidden = edit;
        AppTestRig.waitFor(hidden::isFinishing);
        // private now: the author still sees it, another user doesn't
        assertEquals(301, feed().getDataList().get(0).getId().intValue());
        // As user 1 the feed must be empty, since the only show is now private.
        login("13800000000", 1);
        assertTrue(feed().getDataList().isEmpty());
    }

    /**
     * Requests a code, logs in with the code the rig recorded as texted, then sets the user entity
     * on the profile service so app code sees this user id; the answers are only awaited, not
     * checked.
     */
    private void login(String phone, int userId) throws Exception {
        AccountApi account = ApiServiceFactory.create(AccountApi.class);
        await(account.requestValidateCode(phone));
        await(account.login(new LoginRequest(phone, rig.textedCode(phone), null)));
        RouterFacade.getService(ProfileController.class, "userService").setUserEntity(new UserEntity(userId, 1, "", "", phone));
    }

    /** A video file on the device, with the frame the publish screen takes as its thumbnail. */
    private File video(String name) throws Exception {
        // Kept in the cache dir, so reusing a name overwrites the earlier file.
        File video = new File(rig.app.getCacheDir(), name);
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Registers an 8x8 ARGB bitmap at time 1 for this path, which ShadowMediaMetadataRetriever
        // returns for frame lookups on the file.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        return video;
    }

    /** Runs the service on the intent until the last status, then ends it as Android does. */
    private UploadService runUpload(Intent intent, String lastStatus) throws InterruptedException {
        // Creates the service and delivers one start command with start id 1; statuses grows as
        // the service works.
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);
        int before = statuses.size();
        // Waits for a new status ending in lastStatus; the assertion repeats the check with the
        // whole list as its message, so a timeout shows every status seen.
        AppTestRig.waitFor(() -> statuses.size() > before && statuses.get(statuses.size() - 1).endsWith(" " + lastStatus));
        assertTrue(String.valueOf(statuses), statuses.get(statuses.size() - 1).endsWith(" " + lastStatus));
        // destroy ends the service as the system would; the instance is returned so a caller can
        // check whether it stopped itself.
        service.destroy();
        return service.get();
    }

    private HomeParadiseDataBean feed() throws InterruptedException {
        HomeParadiseDataBean[] box = new HomeParadiseDataBean[1];
        // Fetches the first page of up to 20 shows as the current user sees them; the observer
        // stores the data, and the wait ends once it is non-null.
        new UgcShareViewModel().loadHomeParadise(0, 20).observeForever(answer -> box[0] = answer.getData());
        AppTestRig.waitFor(() -> box[0] != null);
        assertNotNull(box[0]);
        return box[0];
    }

    private Intent route(String link) {
        // Routes as the app does, then takes the intent the router started so the test can build
        // the screen itself; a missing intent fails with the link as its message.
        UriNavigator.openUri(rig.app, link);
        Intent started = shadowOf(rig.app).getNextStartedActivity();
        assertNotNull(link, started);
        return started;
    }

    private static <T> void await(BizLiveData<T> call) throws InterruptedException {
        boolean[] done = {false};
        // Done on any answer, success or error; the result itself is not examined.
        call.observeForever(answer -> done[0] = true);
        AppTestRig.waitFor(() -> done[0]);
    }
}
