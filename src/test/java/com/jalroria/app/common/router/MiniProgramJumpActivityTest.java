/*
 * Follows a mini-program link on a device without WeChat. The router turns the link into an intent
 * for MiniProgramJumpActivity that carries the query values, and the screen is then built from
 * that intent. The screen is expected to finish without starting anything. The rig starts before
 * each test and stops after it, and the WeChat app id is set once the rig has started.
 */
package com.jalroria.app.common.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalroria.app.common.auth.WeChatUtil;
import com.jalroria.app.music.AppTestRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.router.UriNavigator;

/**
 * The mini program link on the served WeChat OpenSDK, the app id set as MusicApplication.registerWeChat
 * sets it, on a phone without WeChat: the launch is refused, nothing is sent, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramJumpActivityTest {
    private final AppTestRig rig = new AppTestRig();

    @Before
    public void setUp() throws Exception {
        rig.start();
        WeChatUtil.INSTANCE.setAppId("YOUR_WECHAT_APP_ID");
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void linkWithoutWeChatSendsNothingAndCloses() {
        // The path value is percent-encoded so that its own ?, = and / stay inside one query
        // parameter. Its decoded form, pages/course?id=1, is what the last assertion passes.
        UriNavigator.openUri(rig.app, "jalroria-music://common/miniProgram?userName=gh_3a1b2c&path=pages%2Fcourse%3Fid%3D1&miniProgramType=0");
        Intent link = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(MiniProgramJumpActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("gh_3a1b2c", link.getStringExtra("userName"));

        MiniProgramJumpActivity screen = Robolectric.buildActivity(MiniProgramJumpActivity.class, link).setup().get();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Both the screen and the application are checked, so a start from either context would
        // fail the test.
        assertNull(shadowOf(rig.app).getNextStartedActivity());
        // Called directly with the same values, launchMiniProgram returns false, which matches the
        // screen starting nothing.
        assertFalse(WeChatUtil.INSTANCE.launchMiniProgram(new WeChatUtil.WXPara("gh_3a1b2c", "pages/course?id=1", 0)));
    }
}
