/*
 * A loading overlay for video. The two-argument constructor inflates the layout, keeps the loading
 * image and starts hidden. startLoading and stopLoading switch visibility together with that
 * image's animation.
 */
package com.jalroria.app.jigou.ui.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.course.AnimResources;
import app.common.IdRes;
import app.common.LayoutIds;

public final class VideoLoadingView extends FrameLayout {

    
    /**
     * Null if only the three-argument constructor ran, yet both startLoading and stopLoading
     * dereference it.
     */
    public ImageView loadingImage;

    public VideoLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
        View view = LayoutInflater.from(context).inflate(LayoutIds.b_c_view_video_loading_layout, null);
        loadingImage = (ImageView) view.findViewById(IdRes.imgLoading);
        addView(view);
        setVisibility(GONE);
    }

    public VideoLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public final void  startLoading() {
        // The animation is loaded fresh on each call, and the DecelerateInterpolator replaces any
        // interpolator defined in the resource.
        Animation anim = AnimationUtils.loadAnimation(getContext(), AnimResources.b_c_anim_video_loading);
        anim.setInterpolator(new DecelerateInterpolator());
        loadingImage.startAnimation(anim);
        setVisibility(View.VISIBLE);
        return;
    }

    public final void  stopLoading() {
        // The animation is cleared before hiding, so it does not keep running while the view is
        // gone.
        loadingImage.clearAnimation();
        setVisibility(View.GONE);
        return;
    }

    
}
