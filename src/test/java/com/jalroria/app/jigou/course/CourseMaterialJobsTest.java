/*
 * Opens course material screens by their links after a login, then waits for each screen to reach
 * its loaded state. setUp starts the rig and signs in by chaining a validate-code request into
 * login, and it waits until the login observer sees data. open routes a link and checks that the
 * started intent names the expected screen. It then marks that screen current in ActivityTracker
 * before running its lifecycle.
 */
package com.jalroria.app.jigou.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.remote.AccountApi;
import app.activity.tracker.ActivityTracker;
import app.router.UriNavigator;

import com.github.barteksc.pdfviewer.PDFView;
import com.jalroria.app.course.R;
import com.jalroria.app.jigou.ui.media.JGMediaPlayer;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.account.bean.LoginRequest;
import com.jalroria.app.music.account.bean.LoginResponse;
import com.jalroria.lib.biz.network.DefaultObserver;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import lib.network.ApiServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Course material screens opened by their links, over the stand-in server's classwares and PPT. */
@RunWith(RobolectricTestRunner.class)
public class CourseMaterialJobsTest {
    private final AppTestRig rig = new AppTestRig();

    @Before
    public void setUp() throws Exception {
        rig.start();
        AccountApi account = ApiServiceFactory.create(AccountApi.class);
        // A one-element array lets the inner observer set a flag that the waitFor lambda reads,
        // since captured locals must be effectively final.
        boolean[] done = {false};
        // Login is sent only from the code request's onData, so it runs after the code request
        // succeeds. observeForever needs no LifecycleOwner, and the test has none.
        account.requestValidateCode("13800000000").observeForever(new DefaultObserver<String>() {
            @Override
            public void onData(String data) {
                account.login(new LoginRequest("13800000000", "123456", null)).observeForever(new DefaultObserver<LoginResponse>() {
                    @Override
                    public void onData(LoginResponse data) {
                        done[0] = true;
                    }
                });
            }
        });
        AppTestRig.waitFor(() -> done[0]);
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    private <T extends Activity> T open(Class<T> screen, String link) {
        UriNavigator.openUri(rig.app, link);
        Intent started = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        ActivityController<T> screenController = Robolectric.buildActivity(screen, started);
        // the current activity on resume, as MusicApplication's lifecycle callbacks keep it
        ActivityTracker.INSTANCE.setCurrentActivity(screenController.get());
        // setup runs create through resume with the tracker already pointing at this screen, so
        // code that asks for the current activity during onCreate gets it.
        return screenController.setup().get();
    }

    /**
     * Pages and catalogue come from ppt/directory; the first page's hot spots play audio, show the
     * video over the slide and open the image set.
     */
    @Test
    public void pptShowsPagesAndHotSpots() throws Exception {
        CoursePptActivity ppt = open(CoursePptActivity.class, "jalroria-music://course/ppt?pptId=1");
        TextView pageNum = ppt.findViewById(R.id.tvPageNum);
        RecyclerView pages = ppt.findViewById(R.id.vp2);
        // Waits until ppt/directory has filled the pager with two pages. Only then are the title,
        // the 1/2 counter and the two thumbnails read.
        AppTestRig.waitFor(() -> pages.getAdapter().getItemCount() == 2);
        assertEquals("第一课 认识键盘", ((TextView) ppt.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("1/2", pageNum.getText().toString());
        assertEquals(2, ((RecyclerView) ppt.findViewById(R.id.rvThumbList)).getAdapter().getItemCount());

        // Measuring and laying out the pager at 1920 by 1080 makes it bind its first page, so
        // getChildAt(0) exists.
        pages.measure(0, 0);
        pages.layout(0, 0, 1920, 1080);
        ViewGroup spots = pages.getChildAt(0).findViewById(R.id.flClickArea);
        // Hot spots appear asynchronously. Three are expected, in the order used below: audio,
        // video, then the image set.
        AppTestRig.waitFor(() -> spots.getChildCount() == 3);
        JGMediaPlayer player = ppt.findViewById(R.id.player);
        spots.getChildAt(0).performClick();
        // After the audio spot, the imgAudio button is clicked, and the player must have left its
        // normal state.
        ppt.findViewById(R.id.imgAudio).performClick();
        assertNotEquals(GSYVideoView.CURRENT_STATE_NORMAL, player.getCurrentState());
        spots.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, ppt.findViewById(R.id.flVideo).getVisibility());
        spots.getChildAt(2).performClick();
        Intent images = shadowOf(ppt).getNextStartedActivity();
        assertEquals(CourseImageActivity.class.getName(), images.getComponent().getClassName());
        // The image set arrives as one comma-joined string of slide paths.
        assertEquals("ppt/1/slide-1.png,ppt/1/slide-2.png", images.getStringExtra("img_list"));
    }

    /** A PPT the server doesn't have leaves the network error layer with its retry. */
    @Test
    public void unknownPptShowsErrorLayer() throws Exception {
        // With pptId 99 the load fails. The error layer becomes visible and a toast reports the
        // missing classware.
        CoursePptActivity ppt = open(CoursePptActivity.class, "jalroria-music://course/ppt?pptId=99");
        View error = ppt.findViewById(R.id.llNetworkError);
        AppTestRig.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(ShadowToast.showedToast("课件不存在"));
    }

    /** The classware's PDF is downloaded into pdf/ and shown in the PDF view. */
    @Test
    public void pdfClasswareIsDownloadedAndShown() throws Exception {
        CoursePdfActivity pdf = open(CoursePdfActivity.class, "jalroria-music://course/pdf?classwareId=1");
        PDFView view = pdf.findViewById(R.id.pdfView);
        // The page count stays 0 until the PDF has downloaded and opened, so the wait ends once it
        // has loaded.
        AppTestRig.waitFor(() -> view.getPageCount() > 0);
        assertEquals(1, view.getPageCount());
        assertEquals("课堂讲义", ((TextView) pdf.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** A classware whose first resource is no PDF is refused. */
    @Test
    public void pdfScreenRefusesOtherResources() throws Exception {
        // classwareId 2 is the classware the video test plays, so its first resource is no PDF.
        // The screen is expected to toast and finish.
        CoursePdfActivity pdf = open(CoursePdfActivity.class, "jalroria-music://course/pdf?classwareId=2");
        AppTestRig.waitFor(pdf::isFinishing);
        assertEquals("资源链接错误", ShadowToast.getTextOfLatestToast());
    }

    /** The classware's resources are signed and listed as images. */
    @Test
    public void imageClasswareListsSignedImages() throws Exception {
        CourseImageActivity images = open(CourseImageActivity.class, "jalroria-music://course/image?classwareId=1");
        RecyclerView rows = images.findViewById(R.id.rvImg);
        // Uses the same classware 1 as the PDF test. Here its resources are listed as two signed
        // image rows.
        AppTestRig.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("课堂讲义", ((TextView) images.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** The video classware plays its signed resource on the JG player. */
    @Test
    public void videoClasswarePlays() throws Exception {
        CourseVideoActivity video = open(CourseVideoActivity.class, "jalroria-music://course/video?classwareId=2");
        JGMediaPlayer player = video.findViewById(R.id.player);
        // Playback starts only after the signed resource comes back, so the test waits for the
        // player to leave CURRENT_STATE_NORMAL.
        AppTestRig.waitFor(() -> player.getCurrentState() != GSYVideoView.CURRENT_STATE_NORMAL);
        assertEquals("示范视频", ((TextView) video.findViewById(R.id.tvTitle)).getText().toString());
        assertNotEquals(GSYVideoView.CURRENT_STATE_NORMAL, player.getCurrentState());
    }
}
