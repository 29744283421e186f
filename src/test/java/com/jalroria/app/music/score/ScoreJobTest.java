package com.jalroria.app.music.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import app.common.ResourceIds;
import com.jalroria.app.music.R;
import app.router.UriNavigator;

import com.jalroria.app.common.config.score.sound.SoundPoolManager;
import com.jalroria.app.music.AppTestRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;

/**
 * The score job: a jalroria-music://score/scoreDetail link opens ScoreActivity, which fetches the
 * score's detail (score/detailV3), its page picture and its encrypted resource zip from the
 * stand-in server, parses the MusicXML and MIDI in it, lays one box per measure and note over the
 * page, and plays the notes of the file with the piano sounds after the five-second countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreJobTest {
    private final AppTestRig rig = new AppTestRig();

    @Before
    public void setUp() throws Exception {
        rig.start();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void scoreLinkLoadsShowsAndPlaysTheScore() throws Exception {
        // MusicApplication loads the piano sounds at start (84 keys and the metronome tick).
        SoundPoolManager.instance.initialize(1);
        AppTestRig.waitFor(() -> SoundPoolManager.instance.getSoundIds(1).size() == 85);

        UriNavigator.openUri(rig.app, "jalroria-music://score/scoreDetail?scoreId=101&bookId=11");
        Intent started = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(ScoreActivity.class.getName(), started.getComponent().getClassName());
        ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class, started).setup().get();

        // 小星星: one part, two measures, C4 C4 G4 G4 | A4 A4 G4 — a box per measure and per note.
        AppTestRig.waitFor(() -> !score.getPageLayouts().isEmpty() && score.getPageLayouts().get(0).getChildCount() == 9);
        AbsoluteLayout page = score.getPageLayouts().get(0);
        assertEquals(2 + 7, page.getChildCount());

        ShadowSoundPool sounds = shadowOf(SoundPoolManager.instance.getPool());
        TextView play = score.findViewById(R.id.tv_play);
        play.performClick();
        TextView countdown = score.findViewById(R.id.tv_countdown);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", countdown.getText().toString());
        assertFalse(sounds.wasResourcePlayed(ResourceIds.effect_40));

        // After the countdown the first measure plays: MIDI C4 (60) is key 36 of the set, G4 key 43.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000 + 1900));
        assertEquals("暂停", play.getText().toString());
        assertTrue(sounds.wasResourcePlayed(ResourceIds.effect_40));
        assertTrue(sounds.wasResourcePlayed(ResourceIds.effect_47));
        assertFalse(sounds.wasResourcePlayed(ResourceIds.effect_49));
        // 120 bpm from the file's tempo: the second measure (A4) starts 2 s after the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(sounds.wasResourcePlayed(ResourceIds.effect_49));
    }
}
