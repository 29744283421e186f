package com.jalroria.app.music.score.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import app.account.remote.AccountApi;
import com.jalroria.app.music.account.bean.LoginRequest;
import app.router.UriNavigator;
import lib.network.ApiServiceFactory;

import com.jalroria.app.common.config.score.model.ScoreResManager;
import com.jalroria.app.common.config.score.sound.SoundPoolManager;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.R;
import com.jalroria.app.music.score.ScoreDetailBean;
import com.jalroria.app.music.score.helper.ScoreAudioHelper;
import com.jalroria.app.music.score.musicscore.ScoreSymbolView;
import com.jalroria.lib.biz.network.DefaultObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The AI practice jobs over the stand-in server: the practice hub, follow and assessment, and the
 * result, each started from its jalroria-music link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AiPracticeJobsTest.DeviceAudioManager.class)
public class AiPracticeJobsTest {
    /** The device's audio output buffer size, which Robolectric's AudioManager leaves unset. */
    @Implements(AudioManager.class)
    public static class DeviceAudioManager extends ShadowAudioManager {
        @Implementation
        protected String getProperty(String key) {
            return AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER.equals(key) ? "192" : null;
        }
    }

    private final AppTestRig rig = new AppTestRig();

    @Before
    public void startApp() throws Exception {
        rig.start();
        // The model settings the launch stores from the server's config (stubs/server-data/store.json).
        ScoreResManager.instance.saveModelConfig("score/ai/piano-model.tflite", 1, "915828e9c26e35189ec79ac776226c9e");
        // A new process: no download of an earlier test (whose server is gone) is still counted as running.
        ScoreResManager.instance.changeState(ScoreResManager.DownloadStatus.INITIAL);
        shadowOf(rig.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stop() throws Exception {
        rig.stop();
    }

    private Intent routed(String link) {
        UriNavigator.openUri(rig.app, link);
        Intent started = shadowOf(rig.app).getNextStartedActivity();
        assertNotNull(link, started);
        return started;
    }

    @Test
    public void hubShowsScoreAndOpensAssessment() throws Exception {
        ScoreAiPracticeEntranceActivity hub = Robolectric.buildActivity(ScoreAiPracticeEntranceActivity.class,
                routed("jalroria-music://score/scorePlayCenter?bookId=11&scoreId=101")).setup().get();
        View menus = hub.findViewById(R.id.ll_menus);
        // The AI model comes down from the stand-in OSS and is checked before the menus show (the
        // hub polls the download every 100 ms of the main looper's clock).
        run(() -> menus.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, menus.getVisibility());
        assertEquals("小星星", ((TextView) hub.findViewById(R.id.tv_score_title)).getText().toString());

        hub.findViewById(R.id.menu_test).findViewById(R.id.ll_practice_menu).performClick();
        Intent practice = shadowOf(hub).getNextStartedActivity();
        assertEquals(AiPracticeActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals("1", practice.getStringExtra("mode"));
        assertEquals("101", practice.getStringExtra("scoreId"));
    }

    @Test
    public void assessmentMarksNotesAndSubmits() throws Exception {
        AiPracticeActivity practice = assess();
        assertEquals(6, countMarked(practice.findViewById(R.id.ll_img)));

        int[] latest = {-1};
        new app.music.score.support.ScoreViewModel().getScoreDetail(101, 11).observeForever(new DefaultObserver<ScoreDetailBean>() {
            @Override
            public void onData(ScoreDetailBean data) {
                latest[0] = data.getLatestPracticeType();
            }
        });
        AppTestRig.waitFor(() -> latest[0] != -1);
        assertEquals(1, latest[0]);
    }

    @Test
    public void resultShowsTheSubmittedWrongNotes() throws Exception {
        assess();
        AiPracticeResultActivity result = Robolectric.buildActivity(AiPracticeResultActivity.class,
                routed("jalroria-music://score/practice?id=1")).setup().get();
        run(() -> countMarked(result.findViewById(R.id.ll_img)) > 0);
        assertEquals(6, countMarked(result.findViewById(R.id.ll_img)));
    }

    @Test
    public void followMarksTheNoteNotHeard() throws Exception {
        AiPracticeActivity practice = open(0);
        // The player alternates C4 and E4: the two C4s pass as heard, each E4 or C4 is a miss on
        // G4, and the fifth miss puts the hint over the G4 key.
        ShadowAudioRecord.setSource(playing(261.63, 329.63));
        practice.findViewById(R.id.ll_start).performClick();
        assertEquals("暂停练习", ((TextView) practice.findViewById(R.id.tv_start)).getText().toString());
        ViewGroup hints = practice.findViewById(R.id.fl_piano_key_right);
        run(() -> hints.getChildCount() > 0);
        assertEquals(1, hints.getChildCount());
    }

    @Test
    public void followResumedFromThePauseDialogPausesAgain() throws Exception {
        AiPracticeActivity practice = open(0);
        TextView label = practice.findViewById(R.id.tv_start);
        practice.findViewById(R.id.ll_start).performClick();
        // the start button takes one tap a second
        Thread.sleep(1100);
        practice.findViewById(R.id.ll_start).performClick();
        assertEquals("开始", label.getText().toString());
        // the dialog's answer 0 resumes following
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_stop).performClick();
        assertEquals("暂停练习", label.getText().toString());
    }

    @Test
    public void improveOpensFromTheHubAndStartsTheFirstPhrase() throws Exception {
        prepare();
        ScoreAiPracticeEntranceActivity hub = Robolectric.buildActivity(ScoreAiPracticeEntranceActivity.class,
                routed("jalroria-music://score/scorePlayCenter?bookId=11&scoreId=101")).setup().get();
        AppTestRig.waitFor(() -> hub.findViewById(R.id.ll_menus).getVisibility() == View.VISIBLE);
        hub.findViewById(R.id.menu_improve).findViewById(R.id.ll_practice_menu).performClick();
        Intent improve = shadowOf(hub).getNextStartedActivity();
        assertEquals(AiPromoteActivity.class.getName(), improve.getComponent().getClassName());
        AiPromoteActivity promote = Robolectric.buildActivity(AiPromoteActivity.class, improve).setup().get();
        // Once the score is parsed the start button hides for the mode prompt and the
        // first-phrase prompt, then shows.
        View start = promote.findViewById(R.id.ll_start);
        run(() -> start.getVisibility() == View.GONE);
        run(() -> start.getVisibility() == View.VISIBLE && start.isEnabled());
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals("我弹完了", ((TextView) promote.findViewById(R.id.tv_start)).getText().toString());
        // The first-note prompt, then the 5-beat countdown into the phrase.
        TextView countdown = promote.findViewById(R.id.tv_countdown);
        run(() -> countdown.getVisibility() == View.VISIBLE);
        assertEquals("5", countdown.getText().toString());
    }

    /** A prompt started while another still plays reports its own end, which the guide chain waits for. */
    @Test
    public void promptStartedOverAnotherReportsItsEnd() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        List<Integer> ended = new ArrayList<>();
        ScoreAudioHelper prompts = new ScoreAudioHelper();
        prompts.init(new ArrayList<>(Arrays.asList("score_ai_promote_mode.mp3", "score_ai_promote_first_phrase.mp3")),
                (player, index) -> ended.add(index));
        prompts.playIndex(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        prompts.playIndex(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[1]", ended.toString());
    }

    /** 小星星 from its practice link in the given mode, loaded and ready to start. */
    private AiPracticeActivity open(int mode) throws Exception {
        prepare();
        AiPracticeActivity practice = Robolectric.buildActivity(AiPracticeActivity.class,
                routed("jalroria-music://score/practice/follow/assessment?scoreId=101&bookId=11&mode=" + mode)).setup().get();
        View start = practice.findViewById(R.id.ll_start);
        run(() -> start.isEnabled());
        return practice;
    }

    /** Signed in, the AI model and sounds in place, the microphone and voice prompts set. */
    private void prepare() throws Exception {
        login();
        shadowOf(rig.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScoreResManager.instance.startDownload("score/ai/piano-model.tflite", 1);
        AppTestRig.waitFor(() -> ScoreResManager.instance.isModelValid("score/ai/piano-model.tflite"));
        SoundPoolManager.instance.initialize(1);
        // The microphone hears one held C4 (261.63 Hz): of 小星星 (C4 C4 G4 G4 | A4 A4 G4) only the
        // first note is played, the other six are wrong.
        ShadowAudioRecord.setSource(playing(261.63));
        // The voice prompts last 300 ms on this device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** A self-test of 小星星 from its link, through to the submitted result. */
    private AiPracticeActivity assess() throws Exception {
        AiPracticeActivity practice = open(1);
        TextView label = practice.findViewById(R.id.tv_start);
        practice.findViewById(R.id.ll_start).performClick();
        assertEquals("我弹完了", label.getText().toString());
        // The metronome dialog, the first-note prompt, the 5-beat countdown, the two measures, then
        // the engine's evaluation and the submission.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        run(() -> label.getText().toString().equals("开始"));
        assertEquals("开始", label.getText().toString());
        return practice;
    }

    /** A microphone that hears the given pitches in turn, a quarter second each (one: held). */
    private static ShadowAudioRecord.AudioRecordSource playing(double... hz) {
        return new ShadowAudioRecord.AudioRecordSource() {
            long n;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, n++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * hz[(int) (n / 11025 % hz.length)] * n / 44100));
                }
                return size;
            }
        };
    }

    /** Runs the clock in 100 ms steps (the recorder thread keeps pace) until done holds, up to 30 s. */
    private static void run(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Wrong notes show their error symbol over the page. */
    private static int countMarked(View view) {
        if (view instanceof ScoreSymbolView) return view.isShown() && ((ScoreSymbolView) view).getVisible() == View.VISIBLE ? 1 : 0;
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) count += countMarked(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    private void login() throws InterruptedException {
        AccountApi account = ApiServiceFactory.create(AccountApi.class);
        account.requestValidateCode("13800000000").observeForever(code -> { });
        AppTestRig.waitFor(() -> rig.textedCode("13800000000") != null);
        Object[] user = {null};
        account.login(new LoginRequest("13800000000", rig.textedCode("13800000000"), null)).observeForever(r -> user[0] = r);
        AppTestRig.waitFor(() -> user[0] != null);
    }
}
