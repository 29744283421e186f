package app.bridge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalroria.app.common.config.score.sound.SoundPoolManager;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.score.data.bean.AiResultBean;
import com.jalroria.app.music.score.helper.ScoreAiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.activity.tracker.bridge.BridgeRequest;
import lib.util.AppUtil;

/** The "score" module as Flutter calls it (callNative {moduleName: score, methodName, params}). */
@RunWith(RobolectricTestRunner.class)
public class ScoreBridgeServiceTest {
    @Test
    public void measureStartTimesFromFlutterDivideTheScoring() {
        // The manager's metronome plays through the app's sound pool.
        AppUtil.AppContextHolder.INSTANCE.init(RuntimeEnvironment.getApplication());
        SoundPoolManager.instance.initialize(1);
        // Flutter's codec hands a List<double> over as Doubles.
        Map<String, Object> params = new HashMap<>();
        params.put("scoreId", "101");
        params.put("measureStartTimes", new ArrayList<>(Arrays.asList(0.0, 4.0)));
        List<Object> answers = new ArrayList<>();
        new ScoreBridgeService().execute(new BridgeRequest("score", "setMeasureData", params), AppTestRig.answersInto(answers));
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        // The sections the measures mark off score the recording (no section list: the listener hears null).
        AiResultBean[] told = {new AiResultBean()};
        ScoreAiManager.INSTANCE.setResultListener(result -> told[0] = result);
        ScoreAiManager.INSTANCE.scoreMeasureSections();
        assertEquals(AiResultBean.class, told[0].getClass());
    }
}
