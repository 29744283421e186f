package com.jalroria.app.music.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import app.common.ResourceIds;
import com.jalroria.app.music.R;
import app.router.UriNavigator;

import com.jalroria.app.common.config.score.instrument.ScoreInstrumentResManager;
import com.jalroria.app.common.config.score.model.ScoreResManager;
import com.jalroria.app.common.config.score.sound.SoundPoolManager;
import com.jalroria.app.entrance.EntranceActivity;
import com.jalroria.app.music.home.bean.ArtType;
import com.jalroria.app.music.home.ui.score.TabScoreFragment;
import com.jalroria.lib.storage.kv.StorageManager;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.score.video.ScoreVideoActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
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
    public void tearDown() throws Exception {
        rig.stop();
    }

    /** MusicApplication loads the piano sounds at start (84 keys and the metronome tick). */
    private void loadSounds() throws Exception {
        SoundPoolManager.instance.initialize(1);
        AppTestRig.waitFor(() -> SoundPoolManager.instance.getSoundIds(1).size() == 85);
        shadowOf(SoundPoolManager.instance.getPool()).clearPlayed();
    }

    /** Opens 小星星 by its link: one part, two measures, C4 C4 G4 G4 | A4 A4 G4, a box per measure and per note. */
    private ScoreActivity openScore() throws Exception {
        loadSounds();
        UriNavigator.openUri(rig.app, "jalroria-music://score/scoreDetail?scoreId=101&bookId=11");
        Intent started = startedActivity(ScoreActivity.class);
        ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class, started).setup().get();
        AppTestRig.waitFor(() -> !score.getPageLayouts().isEmpty() && score.getPageLayouts().get(0).getChildCount() == 9);
        return score;
    }

    /** The next started activity of that class (the screen may open the storage settings first). */
    private Intent startedActivity(Class<?> activity) {
        Intent next;
        do {
            next = shadowOf(rig.app).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !activity.getName().equals(next.getComponent().getClassName())));
        return next;
    }

    @Test
    public void scoreLinkLoadsShowsAndPlaysTheScore() throws Exception {
        ScoreActivity score = openScore();
        ShadowSoundPool sounds = shadowOf(SoundPoolManager.instance.getPool());
        AbsoluteLayout page = score.getPageLayouts().get(0);
        assertEquals(2 + 7, page.getChildCount());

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

    /** Right hand off mutes the notes of the upper stave; 66 bpm from the metronome panel slows the measures. */
    @Test
    public void handAndTempoChangeWhatPlays() throws Exception {
        ScoreActivity score = openScore();
        ShadowSoundPool sounds = shadowOf(SoundPoolManager.instance.getPool());
        score.findViewById(R.id.tv_right_hand).performClick();
        score.findViewById(R.id.tv_common_66).performClick();
        // the beat bar reports its value when it draws
        score.findViewById(R.id.sb_beat).draw(new Canvas(Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888)));

        score.findViewById(R.id.tv_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000 + 1900));
        assertTrue(sounds.wasResourcePlayed(ResourceIds.effect_40));
        for (ShadowSoundPool.Playback note : sounds.getResourcePlaybacks(ResourceIds.effect_40)) {
            assertEquals(0f, note.leftVolume, 0f);
        }
        // At 66 bpm the second measure starts 3.6 s after the first (2 s at the file's 120).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(sounds.wasResourcePlayed(ResourceIds.effect_49));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2700));
        assertTrue(sounds.wasResourcePlayed(ResourceIds.effect_49));
    }

    /** Paused, a double tap on the first measure restarts there: play then plays and shows 暂停. */
    @Test
    public void playAfterAMeasureJumpShowsPlaying() throws Exception {
        ScoreActivity score = openScore();
        TextView play = score.findViewById(R.id.tv_play);
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000 + 500));
        play.performClick();
        assertEquals("播放", play.getText().toString());
        View measure = score.getPageLayouts().get(0).getChildAt(0);
        measure.performClick();
        measure.performClick();
        play.performClick();
        assertEquals("暂停", play.getText().toString());
    }

    /** Keys muted before an instrument's sounds finish loading stay muted when it takes over the keys. */
    @Test
    public void keysMutedBeforeTheSoundsLoadStayMuted() throws Exception {
        ScoreActivity score = openScore();
        score.findViewById(R.id.img_mute).performClick();
        // the sound pool tells the screen that the chosen instrument's set is loaded
        score.onComplete();
        score.findViewById(R.id.tv_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000 + 1900));
        ShadowSoundPool sounds = shadowOf(SoundPoolManager.instance.getPool());
        assertTrue(sounds.wasResourcePlayed(ResourceIds.effect_40));
        for (ShadowSoundPool.Playback note : sounds.getResourcePlaybacks(ResourceIds.effect_40)) {
            assertEquals(0f, note.leftVolume, 0f);
        }
    }

    /** The piano set counts as loaded only once its last sound, the metronome tick, has loaded too. */
    @Test
    public void pianoSetIsLoadedOnlyWithItsLastSound() throws Exception {
        loadSounds();
        ShadowSoundPool pool = shadowOf(SoundPoolManager.instance.getPool());
        for (int key = ResourceIds.effect_04; key <= ResourceIds.effect_87; key++) pool.notifyResourceLoaded(key, true);
        assertFalse(SoundPoolManager.instance.isLoadComplete(1));
        pool.notifyResourceLoaded(ResourceIds.tick, true);
        assertTrue(SoundPoolManager.instance.isLoadComplete(1));
    }

    /** Favourite add, then cancel: each reaches the server, whose score detail then reports it. */
    @Test
    public void favouriteAddAndCancelReachTheServer() throws Exception {
        rig.login("13800000000", 1);
        ScoreActivity score = openScore();
        View collect = score.findViewById(R.id.img_btn_collect);
        assertFalse(collect.isSelected());
        collect.performClick();
        AppTestRig.waitFor(collect::isSelected);
        assertTrue(collect.isSelected());
        assertTrue(openScore().findViewById(R.id.img_btn_collect).isSelected());

        collect.performClick();
        AppTestRig.waitFor(() -> !collect.isSelected());
        assertFalse(collect.isSelected());
        assertFalse(openScore().findViewById(R.id.img_btn_collect).isSelected());
    }

    /** The score has a demo video: the switch opens score/scorePlayDetail with the score's ids. */
    @Test
    public void switchOpensTheScoresDemoVideo() throws Exception {
        ScoreActivity score = openScore();
        score.findViewById(R.id.tv_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent video = startedActivity(ScoreVideoActivity.class);
        assertEquals("101", video.getStringExtra("scoreId"));
        assertEquals("11", video.getStringExtra("bookId"));
        assertEquals(100, video.getIntExtra("flag", 0));
    }

    /** The first-use guide shows over the loaded score until tapped through, and not on the next score. */
    @Test
    public void firstUseGuideShowsOnce() throws Exception {
        ScoreActivity score = openScore();
        assertNotNull(score.findViewById(R.id.rl_guide));
        for (int taps = 0; taps < 6 && score.findViewById(R.id.rl_guide) != null; taps++) {
            ViewGroup guide = score.findViewById(R.id.rl_guide);
            // each step's next button is added last
            guide.getChildAt(guide.getChildCount() - 1).performClick();
        }
        assertNull(score.findViewById(R.id.rl_guide));
        assertNull(openScore().findViewById(R.id.rl_guide));
    }

    /**
     * The violin picked on the score tab: the screen downloads the violin's sounds that the launch's
     * instrument list names, unzips and loads them, and once they are loaded the notes play from
     * them (offset 21: MIDI C4 is the set's 40th file); a further instrument's set loads after it.
     */
    @Test
    public void chosenInstrumentsSoundsAreDownloadedAndPlayed() throws Exception {
        rig.login("13800000000", 1);
        shadowOf(rig.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(EntranceActivity.class).setup();
        AppTestRig.waitFor(() -> !ScoreResManager.instance.getInstruments().isEmpty());
        StorageManager.getInstance().put(TabScoreFragment.Companion.getStorageKey(), new ArtType(2, "小提琴", null));
        try {
            ScoreActivity score = openScore();
            AppTestRig.waitFor(() -> SoundPoolManager.instance.getSoundIds(2).size() == 89);
            File sounds = new File(ScoreInstrumentResManager.INSTANCE.getUnzipDir("/xiaotiqin-2.zip"));
            assertEquals(88, sounds.list().length);
            ShadowSoundPool pool = shadowOf(SoundPoolManager.instance.getPool());
            for (File sound : sounds.listFiles()) pool.notifyPathLoaded(sound.getAbsolutePath(), true);
            assertFalse(SoundPoolManager.instance.isLoadComplete(2));
            // the set's last sound, the tick, loaded after its files
            pool.notifyResourceLoaded(ResourceIds.tick, true);
            assertTrue(SoundPoolManager.instance.isLoadComplete(2));

            score.findViewById(R.id.tv_play).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000 + 1900));
            assertTrue(pool.wasPathPlayed(new File(sounds, "xiaotiqin_40.mp3").getAbsolutePath()));
            assertFalse(pool.wasResourcePlayed(ResourceIds.effect_40));

            // another instrument's set after it, the pool's third, is told loaded as well
            SoundPoolManager.instance.loadSoundSet(3, sounds.getAbsolutePath());
            AppTestRig.waitFor(() -> SoundPoolManager.instance.getSoundIds(3).size() == 89);
            for (File sound : sounds.listFiles()) pool.notifyPathLoaded(sound.getAbsolutePath(), true);
            pool.notifyResourceLoaded(ResourceIds.tick, true);
            assertTrue(SoundPoolManager.instance.isLoadComplete(3));
        } finally {
            SoundPoolManager.instance.release();
        }
    }
}
