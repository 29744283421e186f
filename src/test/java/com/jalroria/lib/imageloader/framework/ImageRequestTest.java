/*
 * Builds an image request through ImageLoader that sets only a placeholder drawable and targets a
 * new ImageView, then runs the main looper. The test expects the view to end up holding a
 * drawable.
 */
package com.jalroria.lib.imageloader.framework;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.jalroria.app.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A request with only a placeholder, as the loading view makes for its spinner, shows that placeholder. */
@RunWith(RobolectricTestRunner.class)
public class ImageRequestTest {

    @Test
    public void placeholderOnlyRequestShowsPlaceholder() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageView loading = new ImageView(activity);

        ImageRequest.ImageRequestBuilder request = ImageLoader.INSTANCE.with(activity);
        request.placeholder(R.drawable.loading);
        request.into(loading);
        // The load finishes through posted main-thread work, so the looper must idle before the
        // drawable is checked.
        ShadowLooper.idleMainLooper();

        assertNotNull(loading.getDrawable());
    }
}
