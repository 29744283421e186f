/*
 * Checks the score demonstration video screen and the simple video screen by opening each by its
 * link, building the started activity with Robolectric, and driving the player's controls. Before
 * each test, setUp starts the rig and installs a media info provider that appends every source a
 * player prepares to sources, so last() gives the newest one. Each test waits for the player to
 * reach the playing state before it clicks anything, then checks the recorded source, the speed,
 * the favourite or the intent a control started. tearDown stops the rig after every test.
 */
package com.jalroria.app.music.score.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.UrlConfig;
import app.music.score.video.ScoreVideoViewModel;
import app.router.UriNavigator;

import com.jalroria.app.common.ui.simplevideo.BYSimpleVideoPlayer;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.multi.simplevideo.SimpleVideoActivity;
import com.jalroria.app.music.score.R;
import com.jalroria.lib.biz.network.BizLiveData;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


/**
 * The video players over the stand-in server, opened by their links: the score's demonstration
 * videos (nine camera × hand sources, switch, speed, favourite, to the score) and the simple player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerJobsTest {
    private final AppTestRig rig = new AppTestRig();
    /** Each source a player opens, in order. */
    private final List<String> sources = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        rig.start();
        // DataSource keeps the source string in a private field named dataSource, so it is read by
        // reflection; setAccessible is needed before any get.
        Field path = DataSource.class.getDeclaredField("dataSource");
        path.setAccessible(true);
        // The provider runs once for each source a player prepares, so sources grows in
        // preparation order and a switch shows up as a new last entry.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                sources.add((String) path.get(source));
            } catch (IllegalAccessException e) {
                // A failed read becomes an AssertionError, so the test fails instead of going on
                // with no record of the source.
                throw new AssertionError(e);
            }
            // Every source is reported as 60 seconds long with no preparation delay, so a player
            // reaches the playing state as soon as the main looper runs.
            return new ShadowMediaPlayer.MediaInfo(60_000, 0);
        });
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void scoreVideoSwitchesSourceAndSpeedAndKeepsTheFavourite() throws Exception {
        rig.login("13800000000", 1);

        ScoreVideoActivity screen = Robolectric.buildActivity(ScoreVideoActivity.class,
                route("jalroria-music://score/scorePlayDetail?bookId=11&scoreId=101")).setup().get();
        ScoreFullScreenMediaPlayer player = screen.findViewById(R.id.player);
        AppTestRig.waitFor(() -> player.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
        // the server's default: left camera, both hands
        assertTrue(last().contains("/score/101/video-7.mp4"));
        assertTrue(player.findViewById(R.id.tv_video_left).isSelected() && player.findViewById(R.id.tv_hand_double).isSelected());

        // The clicks run in this order: open the switch panel, pick the top camera, pick the right
        // hand, then confirm. Only the confirm applies the two picks, which makes the server's
        // video-6 source play.
        for (int id : new int[]{R.id.tv_switch, R.id.tv_video_top, R.id.tv_hand_right, R.id.tv_switch_confirm}) {
            player.findViewById(id).performClick();
        }
        // Waiting only for the playing state could pass on the video-7 source that was already
        // playing, so the wait also requires the new path to be the last source.
        AppTestRig.waitFor(() -> last().contains("/score/101/video-6.mp4") && player.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
        assertTrue(last().contains("/score/101/video-6.mp4"));
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());

        player.findViewById(R.id.tv_speed_up).performClick();
        RecyclerView speeds = player.findViewById(R.id.rv_speed);
        // Letting 100 ms pass gives the speed list time to lay out its rows; without it,
        // getChildAt(4) may not exist yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The fifth row is expected to be 1.5x, which both the player's speed and the button's
        // label must then show.
        speeds.getChildAt(4).performClick();
        assertEquals(1.5f, player.getSpeed(), 0.001f);
        assertEquals("1.5x", ((TextView) player.findViewById(R.id.tv_speed_up)).getText().toString());

        ImageView star = player.findViewById(R.id.btn_star);
        star.performClick();
        AppTestRig.waitFor(star::isSelected);
        assertTrue(star.isSelected());
        // A fresh view model loads book 11, score 101 again, so the favourite is checked in the
        // data the server returns rather than in the star's own selected state.
        ScoreVideoViewModel again = new ScoreVideoViewModel();
        again.loadVideo(11, 101);
        AppTestRig.waitFor(() -> again.getVideoData().getValue() != null);
        assertTrue(again.getVideoData().getValue().isFavorite());

        player.findViewById(R.id.tv_to_score).performClick();
        Intent toScore = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.jalroria.app.music.score.ScoreActivity", toScore.getComponent().getClassName());
        assertEquals("101", toScore.getStringExtra("scoreId"));
        // The score screen must receive the score id as a string extra and a flag extra of 100.
        assertEquals(100, toScore.getIntExtra("flag", 0));
    }

    @Test
    public void backDropsAnUnconfirmedSwitch() throws Exception {
        rig.login("13800000000", 1);
        ScoreVideoActivity screen = Robolectric.buildActivity(ScoreVideoActivity.class,
                route("jalroria-music://score/scorePlayDetail?bookId=11&scoreId=101")).setup().get();
        ScoreFullScreenMediaPlayer player = screen.findViewById(R.id.player);
        AppTestRig.waitFor(() -> player.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
        for (int id : new int[]{R.id.tv_switch, R.id.tv_video_top, R.id.tv_hand_right}) {
            player.findViewById(id).performClick();
        }
        // The back key goes to the activity while the panel still holds the unconfirmed top camera
        // and right hand picks, and is expected to drop them.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The count is taken before the second confirm because the expected path, video-7, is
        // already the last entry; waiting on the count proves a new preparation happened.
        int played = sources.size();
        player.findViewById(R.id.tv_switch).performClick();
        player.findViewById(R.id.tv_switch_confirm).performClick();
        AppTestRig.waitFor(() -> sources.size() > played);
        // the confirmed source again: left camera, both hands
        assertTrue(last().contains("/score/101/video-7.mp4"));
    }

    @Test
    public void simpleVideoPlaysTheStaticFileWithItsTitle() throws Exception {
        SimpleVideoActivity screen = Robolectric.buildActivity(SimpleVideoActivity.class,
                route("jalroria-music://common/simpleVideo?url=ugc/show-1.mp4&title=%E5%B0%8F%E6%98%9F%E6%98%9F")).setup().get();
        BYSimpleVideoPlayer player = screen.findViewById(com.jalroria.app.music.multi.R.id.simple_video);
        // the player starts half a second after its source is set
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppTestRig.waitFor(() -> player.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        // The whole recorded source must equal the static URL built from the link's relative url
        // parameter, so the player must have added the static host to it.
        assertEquals(UrlConfig.getStaticUrl("ugc/show-1.mp4"), last());
        assertEquals("小星星", ((TextView) player.findViewById(com.jalroria.app.music.multi.R.id.title)).getText().toString());
    }

    /**
     * Opens the link through the app's navigator, takes the intent it started from the shadow
     * application and returns it for buildActivity, so the screen gets the same extras the router
     * put in. The link must start an activity at once; otherwise the assert fails with the link as
     * its message.
     */
    private Intent route(String link) {
        UriNavigator.openUri(rig.app, link);
        Intent started = shadowOf(rig.app).getNextStartedActivity();
        assertNotNull(link, started);
        return started;
    }

    /**
     * Returns an empty string when nothing has been prepared yet, so the contains checks in the
     * waits return false instead of throwing.
     */
    private String last() {
        return sources.isEmpty() ? "" : sources.get(sources.size() - 1);
    }

    /**
     * The one-element array lets the observer lambda set a flag that the wait then polls; it
     * becomes true on the first answer the call delivers.
     */
    private static <T> void await(BizLiveData<T> call) throws InterruptedException {
        boolean[] done = {false};
        call.observeForever(answer -> done[0] = true);
        AppTestRig.waitFor(() -> done[0]);
    }
}
