/*
 * Checks the course screens' base class through a minimal subclass. CourseScreen passes its
 * view-model class to the base constructor, names a platform list-item layout, and looks up text1
 * in initView. After setup, a non-null view captured in initView shows the layout was applied
 * first. getViewModel must return a model, and finishWithMessage must show its text as the latest
 * toast and finish the screen.
 */
package com.jalroria.app.jigou.course.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The course screens' base: the layout a screen names is shown before initView, and finishWithMessage toasts and closes. */
@RunWith(RobolectricTestRunner.class)
public class JGBaseActivityTest {

    public static class PlainModel extends ViewModel {
    }

    public static class CourseScreen extends JGBaseActivity<PlainModel> {
        TextView titleAtInit;

        public CourseScreen() {
            super(PlainModel.class);
        }

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initView(Bundle savedInstanceState) {
            // findViewById returns null while no content view is set, so a non-null value here
            // proves the layout came first.
            titleAtInit = findViewById(android.R.id.text1);
        }
    }

    @Test
    public void showsLayoutThenToastsAndFinishes() {
        CourseScreen screen = Robolectric.buildActivity(CourseScreen.class).setup().get();
        assertNotNull(screen.titleAtInit);
        assertNotNull(screen.getViewModel());

        screen.finishWithMessage("资源文件缺失");
        assertEquals("资源文件缺失", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
