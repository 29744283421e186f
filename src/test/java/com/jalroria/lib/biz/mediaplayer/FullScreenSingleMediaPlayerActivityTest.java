/*
 * Opens FullScreenSingleMediaPlayerActivity with a media url and title in its intent, on a clip
 * the shadow reports as 60 s long with a 100 ms preparation delay. The test finds the full-window
 * player, lets it play, picks a speed in that player, then presses back and reads the result
 * intent. The first 300 ms idle leaves about 200 ms played, and the 2000 ms idle brings the
 * position to about 2200 ms when back is pressed.
 */
package com.jalroria.lib.biz.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * The full-screen player: the url of the intent plays in the full window, a speed picked there
 * applies, and back returns the position reached and that speed to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenSingleMediaPlayerActivityTest {

    @Test
    public void playsFullScreenAndReturnsPositionAndSpeedOnBack() {
        // The provider ignores the source, so the loopback address only has to be a well-formed
        // url for the player to accept.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 100));
        Intent intent = new Intent()
                .putExtra(FullScreenSingleMediaPlayerActivity.PARA_MEDIA_URL, "http://127.0.0.1:9/lesson.mp4")
                .putExtra(FullScreenSingleMediaPlayerActivity.PARA_MEDIA_TITLE, "初识钢琴");
        ActivityController<FullScreenSingleMediaPlayerActivity> controller =
                Robolectric.buildActivity(FullScreenSingleMediaPlayerActivity.class, intent).setup();
        FullScreenSingleMediaPlayerActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        // The player that plays is looked up by the id GSY gives the full-window player, under the
        // window's content view, not by a layout id.
        BYSingleMediaPlayer full = content.findViewById(StandardGSYVideoPlayer.FULLSCREEN_ID);
        assertNotNull("full-window player", full);
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, full.getCurrentState());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_000));
        // "1.5x" is the fifth entry of the activity's speed list.
        full.llSpeedUp.getChildAt(4).performClick();
        assertEquals(4, full.getItemSelectedPosition());
        assertEquals("1.5x", full.tvSpeedUp.getText().toString());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        int position = result.getIntExtra(FullScreenSingleMediaPlayerActivity.PARA_CURRENT_POSITION, -1);
        // A range is checked rather than exact milliseconds; the expected value is about 2200 ms,
        // from 200 ms before the speed pick plus 2000 ms after it.
        assertTrue("position " + position, position >= 2_000 && position < 3_000);
        // The result must also carry the speed picked full-screen, so the caller can keep playing
        // at 1.5x.
        assertEquals(1.5f, result.getFloatExtra(FullScreenSingleMediaPlayerActivity.PARA_CURRENT_SPEED, 0f), 0.001f);
    }
}
