/*
 * Plays a one-shot "star lit" effect from an inflated layout holding a star image, a CircleView
 * and a DotsView. Every constructor inflates the layout into this frame, and child views are found
 * through a lazily built id cache. playStarAnimation first resets the star scale and the circle
 * and dots progress to zero. It then runs five animators together over just under a second.
 */
package com.jalroria.app.music.score.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.music.score.support.LayoutIds;
import app.music.score.support.ResourceIds;
import app.music.score.support.ViewIds;

import java.util.HashMap;

/**
 * 星星点亮的动画视图
 */
public class StarAnimationView extends FrameLayout
{
    /**
     * Maps Integer view ids to child views; created on the first lookup.
     */
    public HashMap viewCache;

    public StarAnimationView(Context context)
    {
        super(context);

        initView();
    }

    public final void initView()
    {
        // attachToRoot true adds the layout's views directly under this FrameLayout.
        LayoutInflater.from(getContext()).inflate(LayoutIds.view_star_animation, this, true);
    }

    @SuppressLint("ObjectAnimatorBinding")
    public final void playStarAnimation()
    {

        final DecelerateInterpolator mDecelerateInterpolator = new DecelerateInterpolator();
        final OvershootInterpolator mStarsAccelerateInterpolator = new OvershootInterpolator(4);
        ((ImageView) findCachedViewById(ViewIds.iv_star_light)).setImageResource(ResourceIds.ic_star_light);
        ((ImageView) findCachedViewById(ViewIds.iv_star_light)).animate().cancel();

        // The star's running ViewPropertyAnimator is cancelled just above and these values are
        // zeroed, so a repeated call starts from the same reset state.
        ImageView iv_star_light = (ImageView) findCachedViewById(ViewIds.iv_star_light);
        iv_star_light.setScaleX(0);
        iv_star_light = (ImageView) findCachedViewById(ViewIds.iv_star_light);
        iv_star_light.setScaleY(0);
        ((CircleView) findCachedViewById(ViewIds.vCircleView)).setInnerCircleRadiusProgress(0);
        ((CircleView) findCachedViewById(ViewIds.vCircleView)).setOuterCircleRadiusProgress(0);
        ((DotsView) findCachedViewById(ViewIds.vDotsView)).setCurrentProgress(0);

        // star animation;
        AnimatorSet animatorSet = new AnimatorSet();

        // The property names must match setters on CircleView and DotsView, because ObjectAnimator
        // finds setOuterCircleRadiusProgress and the like by name.
        ObjectAnimator outerCircleAnimator = ObjectAnimator.ofFloat(findCachedViewById(ViewIds.vCircleView), "outerCircleRadiusProgress", 0f, 1f);
        outerCircleAnimator.setDuration(550);
        outerCircleAnimator.setStartDelay(0);
        outerCircleAnimator.setInterpolator(mDecelerateInterpolator);

        ObjectAnimator innerCircleAnimator = ObjectAnimator.ofFloat(findCachedViewById(ViewIds.vCircleView), "innerCircleRadiusProgress", 0f, 1f);
        innerCircleAnimator.setDuration(650);
        innerCircleAnimator.setStartDelay(0);
        innerCircleAnimator.setInterpolator(mDecelerateInterpolator);

        // Star scale runs from 0.2, not the 0 set above, with overshoot tension 4, so it grows
        // past full size and settles back to 1.
        ObjectAnimator starScaleYAnimator = ObjectAnimator.ofFloat(findCachedViewById(ViewIds.iv_star_light), ImageView.SCALE_Y, 0.2f, 1f);
        starScaleYAnimator.setDuration(550);
        starScaleYAnimator.setStartDelay(0);
        starScaleYAnimator.setInterpolator(mStarsAccelerateInterpolator);

        ObjectAnimator starScaleXAnimator = ObjectAnimator.ofFloat(findCachedViewById(ViewIds.iv_star_light), ImageView.SCALE_X, 0.2f, 1f);
        starScaleXAnimator.setDuration(550);
        starScaleXAnimator.setStartDelay(0);
        starScaleXAnimator.setInterpolator(mStarsAccelerateInterpolator);

        ObjectAnimator dotsAnimator = ObjectAnimator.ofFloat(findCachedViewById(ViewIds.vDotsView), "currentProgress", 0f, 1f);
        dotsAnimator.setDuration(850);
        // Dots start 100 ms late and run 850 ms, ending at 950 ms, last of the five; the circles
        // end at 550 and 650 ms.
        dotsAnimator.setStartDelay(100);
        dotsAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.playTogether(outerCircleAnimator, innerCircleAnimator, starScaleYAnimator, starScaleXAnimator, dotsAnimator);

        animatorSet.start();

        // end star animation;

    }

    public StarAnimationView(Context context, AttributeSet attr)
    {
        super(context, attr);

        initView();
    }

    public StarAnimationView(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);

        initView();
    }

    // 按id缓存查找到的子View
    public View findCachedViewById(int i10)
    {
        Integer valueOf = Integer.valueOf(i10);
        if (viewCache == null)
        {
            viewCache = new HashMap();
        }
        View findViewById = (View) viewCache.get(valueOf);
        if (findViewById == null)
        {
            // An id with no view stores null, which the check above treats as absent, so it is
            // looked up again on every call.
            findViewById = findViewById(i10);
            viewCache.put(valueOf, findViewById);
        }
        return findViewById;
    }
}
