/*
 * Drives the PGC detail page and its comment screen under Robolectric, opening them through links
 * resolved by UriNavigator. It checks the playback widgets, the favourite, subscribe and like
 * states, the comment counts, and which dialogs and screens open. The open helper turns a link
 * into the started intent, builds PGCDetailActivity from it, and registers the page with
 * ActivityTracker before setup. Steps that depend on a server reply are followed by
 * AppTestRig.waitFor on some text or view state before the assertions run. The audio test sets a
 * ShadowMediaPlayer info provider and wires a real AudioPlayerService instance into bindService,
 * so the page binds to that instance.
 */
package com.jalroria.app.music.pgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.activity.tracker.ActivityTracker;
import app.audio.floatview.FloatAudioManager;
import app.router.UriNavigator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalroria.app.common.service.audio.AudioPlayerService;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.pgc.comment.PGCDetailCommentActivity;
import com.jalroria.app.music.pgc.ui.PGCMediaPlayer;
import com.jalroria.app.music.pgc.ui.VipMemberDialog;
import com.shuyu.gsyvideoplayer.GSYVideoManager;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The PGC detail page and its comment list over the stand-in server, opened by their links.
 */
@RunWith(RobolectricTestRunner.class)
public class PgcDetailJobsTest {
    /**
     * JUnit creates a new test instance per method, so each test gets its own rig, started and
     * stopped around it.
     */
    private final AppTestRig rig = new AppTestRig();

    @Before
    public void setUp() throws Exception {
        rig.start();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after failures too, so a failing test still stops the rig.
        rig.stop();
    }

    private PGCDetailActivity open(String link) {
        // The router only starts an activity on the application context. The started intent is
        // then read from the application shadow and used to build the page.
        UriNavigator.openUri(rig.app, link);
        Intent started = shadowOf(rig.app).getNextStartedActivity();
        ActivityController<PGCDetailActivity> page = Robolectric.buildActivity(PGCDetailActivity.class, started);
        // the current activity on resume, as MusicApplication's lifecycle callbacks keep it
        ActivityTracker.INSTANCE.setCurrentActivity(page.get());
        // Setup is called only after the tracker holds the page, so code that runs during create
        // and resume finds this page as current.
        return page.setup().get();
    }

    /** The item and its album from the server, played in the page; favourite, subscribe, like and a comment. */
    @Test
    public void videoItemShowsAlbumListStarAndComment() throws Exception {
        rig.login("13800000000", 1);
        PGCDetailActivity page = open("jalroria-music://pgc/contentDetail?contentId=201&albumId=1");
        TextView author = page.findViewById(R.id.tv_author);
        // contentEquals compares the expected string with the TextView's CharSequence directly,
        // without needing toString.
        AppTestRig.waitFor(() -> "王老师".contentEquals(author.getText()));
        assertEquals("乐理小课堂", ((TextView) page.findViewById(R.id.tv_collect_title)).getText().toString());
        assertEquals("(1)", ((TextView) page.findViewById(R.id.tv_all_comment_num)).getText().toString());
        PGCMediaPlayer player = page.findViewById(R.id.player);
        assertEquals(View.VISIBLE, player.getVisibility());

        // The star, subscribe and like taps each wait on the view state they change before
        // asserting it.
        page.findViewById(R.id.iv_btn_star).performClick();
        AppTestRig.waitFor(() -> page.findViewById(R.id.iv_btn_star).isSelected());
        assertTrue(page.findViewById(R.id.iv_btn_star).isSelected());
        TextView subscribe = page.findViewById(R.id.tv_collect);
        subscribe.performClick();
        AppTestRig.waitFor(() -> "已收藏订阅".contentEquals(subscribe.getText()));
        assertEquals("已收藏订阅", subscribe.getText().toString());
        TextView like = player.findViewById(R.id.btn_like);
        like.performClick();
        AppTestRig.waitFor(() -> "1赞".contentEquals(like.getText()));
        assertEquals("1赞", like.getText().toString());

        EditText input = page.findViewById(R.id.et_comment_content);
        input.setText("很有用");
        // The submit is followed by a wait for the count to read two, and only then are the rows
        // and the toast checked.
        page.findViewById(R.id.tv_comment_submit).performClick();
        TextView count = page.findViewById(R.id.tv_all_comment_num);
        AppTestRig.waitFor(() -> "(2)".contentEquals(count.getText()));
        assertEquals("(2)", count.getText().toString());
        RecyclerView comments = page.findViewById(R.id.rv_comment);
        assertEquals(2, comments.getAdapter().getItemCount());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The play list dialog turns on single repeat and reverses the order; a locked item picked in
     * it opens the VIP dialog from the item's link, whose button opens the buy page.
     */
    @Test
    public void playListRepeatsSortsAndLockedItemOpensVipDialog() throws Exception {
        rig.login("13800000000", 1);
        PGCDetailActivity page = open("jalroria-music://pgc/contentDetail?contentId=201&albumId=1");
        PGCMediaPlayer player = page.findViewById(R.id.player);
        // the list opens once the album's items have come
        AppTestRig.waitFor(() -> {
            if (page.getSupportFragmentManager().findFragmentByTag("play_dialog") != null) return true;
            player.findViewById(R.id.btn_pick).performClick();
            return false;
        });
        PlayDialog list = (PlayDialog) page.getSupportFragmentManager().findFragmentByTag("play_dialog");

        // One tap on the play-mode control sets the player's mode to 2, single repeat.
        list.requireView().findViewById(R.id.tv_play_mode).performClick();
        assertEquals(2, player.getCurrentPlayMode());
        // After the sort, the item with id 202 comes first and selectedIndex moves to 1, so the
        // highlight moves with the order.
        list.requireView().findViewById(R.id.tv_play_sort).performClick();
        assertEquals(202, ((PlayListItemBean) list.listAdapter.getData().get(0)).getId());
        assertEquals(1, list.selectedIndex);

        // The listener is called directly with a null view at position 0, so it has to work from
        // the adapter position alone.
        list.listAdapter.getOnItemClickListener().onItemClick(list.listAdapter, null, 0);
        AppTestRig.waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("vip_dialog") != null);
        VipMemberDialog vip = (VipMemberDialog) page.getSupportFragmentManager().findFragmentByTag("vip_dialog");
        assertEquals("会员专享", ((TextView) vip.requireView().findViewById(R.id.tv_title)).getText().toString());
        vip.requireView().findViewById(R.id.tv_to_be_vip).performClick();
        // The buy page starts after an async step. peekNextStartedActivity waits without using up
        // the intent, and the next call takes it.
        AppTestRig.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals("/hybrid/partner-buy", buy.getStringExtra("url"));
    }

    /**
     * A member's audio item plays through AudioPlayerService, which the page starts and binds; its like toggles; the
     * audio goes on as the page pauses (the page's own video player, never set up, leaves the shared player alone).
     */
    @Test
    public void memberAudioItemPlaysThroughTheService() throws Exception {
        // Each data source gets a duration of 10000 ms and no preparation delay, so the shadow
        // player can prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        rig.login("13900000000", 2);
        Intent host = new Intent(rig.app, AudioPlayerService.class).putExtra("content_id", 202).putExtra("album_id", 1)
                .putExtra("title", "节拍与节奏");
        // The service is created and started with the same content and album ids the page opens
        // with next.
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class, host).create().startCommand(0, 1);
        // Robolectric returns this binder to any bindService for this component, so the page binds
        // to the very service instance built above.
        shadowOf(rig.app).setComponentNameAndServiceForBindService(new ComponentName(rig.app, AudioPlayerService.class),
                service.get().onBind(host));

        PGCDetailActivity page = open("jalroria-music://pgc/contentDetail?contentId=202&albumId=1");
        View audio = page.findViewById(R.id.audio_player);
        AppTestRig.waitFor(() -> audio.getVisibility() == View.VISIBLE);
        assertEquals("节拍与节奏", ((TextView) audio.findViewById(R.id.tv_audio_title)).getText().toString());
        // The page also calls startService for AudioPlayerService, and that start is recorded
        // here.
        assertEquals(AudioPlayerService.class.getName(), shadowOf(rig.app).getNextStartedService().getComponent().getClassName());
        AppTestRig.waitFor(() -> FloatAudioManager.Companion.getCoverUrl() != null);
        assertTrue(FloatAudioManager.Companion.getCoverUrl().endsWith("/img/cover-blue.png"));

        TextView like = audio.findViewById(R.id.btn_like);
        // Two taps toggle the like: the count goes up to one, then back down to zero.
        like.performClick();
        AppTestRig.waitFor(() -> "1赞".contentEquals(like.getText()));
        like.performClick();
        AppTestRig.waitFor(() -> "0赞".contentEquals(like.getText()));
        assertEquals("0赞", like.getText().toString());

        // The test first waits until the shared GSY player is playing. Pausing the page through
        // instrumentation must then leave it playing.
        AppTestRig.waitFor(() -> GSYVideoManager.instance().isPlaying());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        assertTrue(GSYVideoManager.instance().isPlaying());
    }

    /** An item the server doesn't know shows the server's answer, then the page closes. */
    @Test
    public void unknownItemShowsServerErrorAndCloses() throws Exception {
        // No login happens here, and the content id is one the server does not know.
        PGCDetailActivity page = open("jalroria-music://pgc/contentDetail?contentId=999&albumId=1");
        AppTestRig.waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        // showedToast checks every toast shown so far, while the latest toast is a second,
        // different message shown after the server's own.
        assertTrue(ShadowToast.showedToast("内容不存在"));
        assertEquals("未获取到数据", ShadowToast.getTextOfLatestToast());
    }

    /**
     * All comments open from the page through the router; a new comment counts up and goes back as
     * the result; a comment's replies open in their own list.
     */
    @Test
    public void commentListPostsAndOpensReplies() throws Exception {
        rig.login("13800000000", 1);
        PGCDetailActivity page = open("jalroria-music://pgc/contentDetail?contentId=201&albumId=1");
        TextView author = page.findViewById(R.id.tv_author);
        AppTestRig.waitFor(() -> "王老师".contentEquals(author.getText()));
        // The tap starts the comment screen, which is built from that very intent so it gets the
        // page's extras.
        page.findViewById(R.id.tv_to_all_comment).performClick();
        Intent all = shadowOf(page).getNextStartedActivity();
        PGCDetailCommentActivity comments = Robolectric.buildActivity(PGCDetailCommentActivity.class, all).setup().get();
        RecyclerView rows = comments.findViewById(R.id.rv_comment);
        AppTestRig.waitFor(() -> rowCount(rows) == 1);
        assertEquals("全部1条评论", ((TextView) comments.findViewById(R.id.tv_title)).getText().toString());

        ((EditText) comments.findViewById(R.id.et_comment_content)).setText("第二条");
        comments.findViewById(R.id.tv_comment_submit).performClick();
        TextView title = comments.findViewById(R.id.tv_title);
        AppTestRig.waitFor(() -> "全部2条评论".contentEquals(title.getText()));
        assertEquals(2, rowCount(rows));

        // Measuring and laying out the list gives it child views, so getChildAt can return the
        // second row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(1).findViewById(R.id.tv_comment_all_reply).performClick();
        Intent thread = shadowOf(comments).getNextStartedActivity();
        PGCDetailCommentActivity replies = Robolectric.buildActivity(PGCDetailCommentActivity.class, thread).setup().get();
        RecyclerView replyRows = replies.findViewById(R.id.rv_comment);
        // The reply screen lists three rows, while its title counts one reply.
        AppTestRig.waitFor(() -> rowCount(replyRows) == 3);
        assertEquals("全部1条回复", ((TextView) replies.findViewById(R.id.tv_title)).getText().toString());

        // Back from the comment screen sets a result whose count extra is two, the count after
        // this test's post.
        comments.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, shadowOf(comments).getResultIntent().getIntExtra("count", 0));
    }

    /**
     * A new link to the open page loads its item; the all-comments link shows for an item with more
     * than three comments and hides for one with fewer, whichever item came before.
     */
    @Test
    public void newLinkLoadsItsItemAndTheAllCommentsLinkFollowsItsCount() throws Exception {
        rig.login("13900000000", 2);
        PGCDetailActivity page = open("jalroria-music://pgc/contentDetail?contentId=201&albumId=1");
        TextView count = page.findViewById(R.id.tv_all_comment_num);
        AppTestRig.waitFor(() -> "(1)".contentEquals(count.getText()));
        View all = page.findViewById(R.id.tv_to_all_comment);
        assertEquals(View.GONE, all.getVisibility());
        // Three more comments are posted, one per loop pass, taking the count from one to four.
        // expected is a fresh local in each pass, so the lambda can capture it.
        for (int posted = 2; posted <= 4; posted++) {
            // a second apart: the send button takes one tap a second
            Thread.sleep(1000);
            ((EditText) page.findViewById(R.id.et_comment_content)).setText("第" + posted + "条");
            page.findViewById(R.id.tv_comment_submit).performClick();
            String expected = "(" + posted + ")";
            AppTestRig.waitFor(() -> expected.contentEquals(count.getText()));
        }

        UriNavigator.openUri(rig.app, "jalroria-music://pgc/contentDetail?contentId=202&albumId=1");
        // The same page gets a new intent for another item, and its count then reads zero.
        page.onNewIntent(shadowOf(rig.app).getNextStartedActivity());
        AppTestRig.waitFor(() -> "(0)".contentEquals(count.getText()));
        assertEquals(View.GONE, all.getVisibility());
        UriNavigator.openUri(rig.app, "jalroria-music://pgc/contentDetail?contentId=201&albumId=1");
        // Back on the first item, four comments is more than three, so the all-comments link shows
        // again.
        page.onNewIntent(shadowOf(rig.app).getNextStartedActivity());
        AppTestRig.waitFor(() -> "(4)".contentEquals(count.getText()));
        assertEquals(View.VISIBLE, all.getVisibility());
    }

    /** Tapping a comment to answer it, then leaving without sending, still hands the count back. */
    @Test
    public void commentCountGoesBackAfterATappedRowIsLeft() throws Exception {
        rig.login("13800000000", 1);
        // The comment screen is built straight from an intent carrying a content id, a content
        // type and a starting count of one.
        Intent all = new Intent(rig.app, PGCDetailCommentActivity.class).putExtra("contentId", 201)
                .putExtra("contentType", 22).putExtra("count", 1);
        PGCDetailCommentActivity comments = Robolectric.buildActivity(PGCDetailCommentActivity.class, all).setup().get();
        RecyclerView rows = comments.findViewById(R.id.rv_comment);
        AppTestRig.waitFor(() -> rowCount(rows) == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Tapping the row's text starts a reply. The back press that follows leaves without
        // sending anything.
        rows.getChildAt(0).findViewById(R.id.tv_comment_content).performClick();

        comments.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(comments).getResultIntent().getIntExtra("count", 0));
    }

    /** Next and previous pressed before the audio list has come leave the player as it is. */
    @Test
    public void audioNextAndPrevBeforeTheListCameDoNothing() {
        // The service is built without an intent and only created, so no track list has been
        // loaded.
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        service.playNextTrack();
        service.playPrevTrack();
        assertFalse(GSYVideoManager.instance().isPlaying());
    }

    /**
     * Counts the adapter's data, not child views, so the result does not depend on layout.
     */
    private static int rowCount(RecyclerView rows) {
        return ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size();
    }
}
