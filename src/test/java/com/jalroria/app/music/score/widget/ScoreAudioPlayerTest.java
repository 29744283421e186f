/*
 * Drives ScoreAudioPlayer through play, pause, resume and completion on a clip the shadow reports
 * as 5000 ms long with a 200 ms preparation delay, and records every listener callback in order.
 * Time advances only by idling the main looper. After 300 ms the clip is prepared at 200 ms and
 * has played about 100 ms. After 1000 ms more it reaches about 1100 ms, which leaves about 3900
 * ms; the final 4500 ms idle is enough to reach the end.
 */
package com.jalroria.app.music.score.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The score's audio: play prepares and starts, play again pauses, once more resumes, and the end of
 * the audio completes; the score screen hears each step through ScoreAudioListener.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreAudioPlayerTest {

    @Test
    public void playPauseResumeAndCompleteReachTheListener() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5_000, 200));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScoreAudioPlayer player = new ScoreAudioPlayer(activity);
        List<String> heard = new ArrayList<>();
        player.setScoreAudioListener(new ScoreAudioPlayer.ScoreAudioListener() {
            @Override public void onBuffering() { heard.add("buffering"); }
            @Override public void onReady() { heard.add("ready"); }
            @Override public void onError2() { heard.add("error"); }
            @Override public void onStart() { heard.add("start"); }
            @Override public void onPause() { heard.add("pause"); }
            @Override public void onComplete() { heard.add("complete"); }
        });
        player.setUp("/storage/emulated/0/score/1001.mp3", false, "");

        player.play();
        // Right after the first play the 200 ms preparation delay has not yet passed, so the state
        // is still preparing.
        assertEquals(GSYVideoView.CURRENT_STATE_PREPAREING, player.getCurrentState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());

        // Pausing after 1000 ms more playing puts the position near 1100 ms. The following
        // 10-second idle checks that a paused player stays paused while the looper runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000));
        player.play();
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, player.getCurrentState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_000));
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, player.getCurrentState());

        player.play();
        // The third play resumes directly to playing, with no new preparing step.
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4_500));
        assertEquals(GSYVideoView.CURRENT_STATE_AUTO_COMPLETE, player.getCurrentState());
        // Start is heard twice, once for the first play and once for the resume. Buffering and
        // error must never be heard.
        assertEquals(List.of("start", "ready", "pause", "start", "complete"), heard);
    }
}
