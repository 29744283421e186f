package com.jalroria.app.music.score.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.router.UriNavigator;

import com.jalroria.app.common.config.score.model.ScoreResManager;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The AI practice jobs over the stand-in server: the practice hub, follow and assessment, and the
 * result, each started from its jalroria-music link.
 */
@RunWith(RobolectricTestRunner.class)
public class AiPracticeJobsTest {
    private final AppTestRig rig = new AppTestRig();

    @Before
    public void startApp() throws Exception {
        rig.start();
        // The model settings the launch stores from the server's config (stubs/server-data/store.json).
        ScoreResManager.instance.saveModelConfig("score/ai/piano-model.tflite", 1, "915828e9c26e35189ec79ac776226c9e");
        shadowOf(rig.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stop() {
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
        // The AI model comes down from the stand-in OSS and is checked before the menus show.
        AppTestRig.waitFor(() -> menus.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, menus.getVisibility());
        assertEquals("小星星", ((TextView) hub.findViewById(R.id.tv_score_title)).getText().toString());

        hub.findViewById(R.id.menu_test).findViewById(R.id.ll_practice_menu).performClick();
        Intent practice = shadowOf(hub).getNextStartedActivity();
        assertEquals(AiPracticeActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals("1", practice.getStringExtra("mode"));
        assertEquals("101", practice.getStringExtra("scoreId"));
    }
}
