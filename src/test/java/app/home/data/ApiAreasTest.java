package app.home.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.account.bean.LoginResponse;
import com.jalroria.app.music.home.bean.HostProfile;
import com.jalroria.app.music.home.bean.UserDetail;
import com.jalroria.app.music.pgc.AddCollectResBean;
import com.jalroria.app.music.pgc.AddCommentReqBean;
import com.jalroria.app.music.pgc.AddReplyReqBean;
import com.jalroria.app.music.pgc.comment.CommentItemBean;
import com.jalroria.app.music.score.AddCollectReqBean;
import com.jalroria.app.music.score.PracticeResultReqBean;
import com.jalroria.app.music.score.ScoreDetailBean;
import com.jalroria.app.music.score.practice.ScorePracticeResultBean;
import com.jalroria.app.music.ugc.upload.ShowReqBean;
import com.jalroria.lib.biz.network.BizLiveData;
import com.jalroria.lib.biz.network.BizResponse;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.remote.LoginViewModel;
import app.music.pgc.detail.PgcApi;
import app.music.review.net.ReviewApi;
import app.music.score.support.ScoreApi;
import app.ugc.guide.UgcService;
import lib.network.ApiServiceFactory;
import lib.session.SessionHolder;

/**
 * Each area's calls through the app's Api interfaces and view models against the stand-in
 * server, over the client MusicApplication.initNetwork builds, each with the failure the app
 * gets when the call is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiAreasTest {
    private static final int REFUSED = 500;
    private static final int NOT_VERIFIED = 401;
    private final AppTestRig rig = new AppTestRig();

    @Before
    public void setUp() throws Exception {
        rig.start();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    /** A wrong code is refused without a session; the texted one gives the user's session. */
    @Test
    public void loginTakesOnlyTheTextedCode() {
        LoginViewModel login = new LoginViewModel();
        assertEquals(200, login.fetchValidateCode("13900000000").execute().getCode());
        String code = rig.textedCode("13900000000");
        BizResponse<LoginResponse> wrong = login.login("13900000000", code.equals("000000") ? "000001" : "000000").execute();
        assertEquals(REFUSED, wrong.getCode());
        assertFalse(SessionHolder.isLoggedIn());

        LoginResponse user = call(login.login("13900000000", code));
        assertEquals(2, user.getUserId());
        assertTrue(SessionHolder.isLoggedIn());
    }

    /** The profile needs a session; an edit is read back, a bad name is refused and not kept. */
    @Test
    public void profileEditIsReadBack() throws Exception {
        assertEquals(NOT_VERIFIED, ApiServiceFactory.create(ProfileApi.class).getMyProfile().execute().getCode());
        logIn();
        UserDetailApi detail = ApiServiceFactory.create(UserDetailApi.class);
        call(detail.updateUserDetail(new UserDetail("小明同学", null, "2015-06-02")));
        assertEquals(REFUSED, detail.updateUserDetail(new UserDetail("这个名字太长了这个名字太长了这个名字", null, null)).execute().getCode());

        LiveData<BizResponse<HostProfile>> profile = new ProfileRepositoryImpl().getProfile();
        AppTestRig.waitFor(() -> profile.getValue() != null);
        assertEquals("小明同学", profile.getValue().getData().getUser().getNickName());
        assertTrue(profile.getValue().getData().getUser().isComplete());
    }

    /** A score's detail names its resource with the stored file's MD5; a score of another book is refused. */
    @Test
    public void scoreDetailNamesItsResource() throws Exception {
        ScoreApi scores = ApiServiceFactory.create(ScoreApi.class);
        ScoreDetailBean detail = call(scores.getScoreDetail(11, 101));
        assertEquals("小星星", detail.getMusicScoreTitle());
        assertEquals("score/101.zip", detail.getScoreResource());
        byte[] zip = Files.readAllBytes(new File("stubs/server-data/oss/example-private/score/101.zip").toPath());
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip))), detail.getScoreResourceMd5());
        assertEquals(REFUSED, scores.getScoreDetail(12, 101).execute().getCode());
    }

    /** A submitted practice comes back in its detail and marks the score; a logged-out submit is refused. */
    @Test
    public void submittedPracticeComesBackInItsDetail() {
        ScoreApi scores = ApiServiceFactory.create(ScoreApi.class);
        PracticeResultReqBean result = new PracticeResultReqBean(101, 2, 75, 3, 88, 11, null, 90, 85, 80, 70, 60);
        assertEquals(NOT_VERIFIED, scores.addPracticeResult(result).execute().getCode());
        logIn();
        int id = ((Number) ((Map<?, ?>) call(scores.addPracticeResultLive(result))).get("id")).intValue();

        ScorePracticeResultBean detail = call(scores.getPracticeDetail(id));
        assertEquals("01:15", detail.getDuration());
        assertEquals(88, detail.getPracticeScore());
        assertEquals(60, detail.getForceScore());
        assertEquals("小星星", detail.getScoreData().getMusicScoreTitle());
        assertEquals(2, call(scores.getScoreDetail(11, 101)).getLatestPracticeType());
        assertEquals(REFUSED, scores.getPracticeDetail(id + 1).execute().getCode());
    }

    /** A comment is listed newest first with its author, and a reply under it; a reply to no comment is refused. */
    @Test
    public void commentAndReplyAreListed() {
        logIn();
        PgcApi pgc = ApiServiceFactory.create(PgcApi.class);
        ReviewApi reviews = ApiServiceFactory.create(ReviewApi.class);
        AddCollectResBean review = call(pgc.addReview(new AddCommentReqBean(201, 22, "老师讲得真好")));
        CommentItemBean newest = call(reviews.getReviews(201, 22, 0, 10)).getDataList().get(0);
        assertEquals(review.getId(), newest.getId());
        assertEquals("老师讲得真好", newest.getReviewContent());
        assertEquals("小明", newest.getReviewUserNickName());

        call(pgc.addReviewReply(new AddReplyReqBean(review.getId(), 22, "谢谢", 0)));
        List<CommentItemBean> replies = call(reviews.getReviewReplies(review.getId(), 22, 0, 10)).getDataList();
        assertEquals(1, replies.size());
        assertEquals("谢谢", replies.get(0).getReplyContent());
        assertEquals(1, call(reviews.getReviews(201, 22, 0, 10)).getDataList().get(0).getReplyCount());
        assertEquals(REFUSED, pgc.addReviewReply(new AddReplyReqBean(9999, 22, "谢谢", 0)).execute().getCode());
    }

    /** A favourite shows in the score's detail until cancelled; twice the same, or an unknown score, is refused. */
    @Test
    public void favouriteIsKeptUntilCancelled() {
        logIn();
        ScoreApi scores = ApiServiceFactory.create(ScoreApi.class);
        AddCollectReqBean score = new AddCollectReqBean(101, 12, null, 11);
        call(scores.addFavorite(score));
        assertTrue(call(scores.getScoreDetail(11, 101)).isFavorited());
        assertEquals(REFUSED, scores.addFavorite(score).execute().getCode());
        call(scores.cancelFavorite(score));
        assertFalse(call(scores.getScoreDetail(11, 101)).isFavorited());
        assertEquals(REFUSED, scores.cancelFavorite(score).execute().getCode());
        assertEquals(REFUSED, scores.addFavorite(new AddCollectReqBean(999, 12, null, 11)).execute().getCode());
    }

    /** A show is published only over an uploaded video, and only with a session. */
    @Test
    public void showNeedsItsUploadedVideo() {
        UgcService ugc = ApiServiceFactory.create(UgcService.class);
        ShowReqBean show = new ShowReqBean("第一次上台", new ArrayList<>(List.of("ugc/never-uploaded.mp4")), 1, "", 1, 0);
        assertEquals(NOT_VERIFIED, ugc.addUgcShow(show).execute().getCode());
        logIn();
        BizResponse<Object> refused = ugc.addUgcShow(show).execute();
        assertEquals(REFUSED, refused.getCode());
        assertEquals("视频未上传完成", refused.getMsg());
        assertNull(refused.getData());
    }

    private void logIn() {
        LoginViewModel login = new LoginViewModel();
        call(login.fetchValidateCode("13800000000"));
        // 13800000000 gets the fixed code of the server's data
        call(login.login("13800000000", "123456"));
    }

    private static <T> T call(BizLiveData<T> call) {
        BizResponse<T> response = call.execute();
        assertEquals(response.getMsg(), 200, response.getCode());
        return response.getData();
    }
}
