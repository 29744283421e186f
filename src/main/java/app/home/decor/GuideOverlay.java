/*
 * Draws a first-use guide over the home screen. showGuide inflates the guide layout into the given
 * root, then, in a task posted to the target view, finds the grid tile whose category text is
 * "曲谱库" and hands it to highlightView. highlightView stacks four images in the rl_guide
 * RelativeLayout: a marker over the tile, an arrow, a description and a dismiss image. Each image
 * gets a fresh id from the inherited guide-step counter, so the next one can be placed below it.
 * Tapping the dismiss image calls dismiss, which clears rl_guide and detaches it from the root.
 * showGuide must run first, because dismiss and highlightView both read maskView.
 */
package app.home.decor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ActivityExtensionsKt;
import app.common.util.GuideBase;
import app.common.util.Logger;
import app.launch.DrawableRes;
import app.launch.LayoutRes;
import app.music.score.support.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class GuideOverlay extends GuideBase {
    /**
     * Result of the inflate in showGuide. The images are added to the rl_guide view found under
     * it.
     */
    public View maskView;
    /**
     * Root passed to showGuide; dismiss removes rl_guide from it.
     */
    public ViewGroup rootView;

    /**
     * Accessor used by the posted Runnable. It throws Kotlin's uninitialized-property exception if
     * showGuide has not set maskView.
     */
    public static final View access$getMaskView$p(GuideOverlay guideOverlay) {
        View view = guideOverlay.maskView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
            throw null;
        }
        return view;
    }

    public static final void access$highlightView(GuideOverlay guideOverlay, View view) {
        guideOverlay.highlightView(view);
    }

    /**
     * Calls the base dismiss with the key first, then removes every image highlightView added and
     * detaches rl_guide from rootView. Calling it before showGuide throws, because maskView and
     * rootView are unset.
     */
    @Override
    public void dismiss(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        super.dismiss(key);
        View view = this.maskView;
        if (view != null) {
            ((RelativeLayout) view.findViewById(ViewIds.rl_guide)).removeAllViews();
            ViewGroup viewGroup = this.rootView;
            if (viewGroup != null) {
                View view2 = this.maskView;
                if (view2 != null) {
                    viewGroup.removeView((RelativeLayout) view2.findViewById(ViewIds.rl_guide));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("maskView");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
            throw null;
        }
    }

    @Override
    public void showGuide(ViewGroup viewGroup, View view) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "root");
        this.rootView = viewGroup;
        // Because a root is passed, inflate attaches the layout to it and returns the root itself,
        // so maskView is rootView and later lookups search the whole root.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.view_home_guide_layout, viewGroup);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "LayoutInflater.from(root…_home_guide_layout, root)");
        this.maskView = inflate;
        // With a null target the layout is still inflated, but nothing is highlighted and rl_guide
        // gets no listener.
        if (view != null) {
            // Posted to the view's message queue instead of run inline, so the grid's children are
            // read later on the UI thread.
            view.post(new Runnable() {
                @Override
                public final void run() {
                    // Look for the category tile labelled "曲谱库" and highlight it.
                    if (view instanceof GridView) {
                        int childCount = ((GridView) view).getChildCount();
                        int index = 0;
                        // index runs from 0 through childCount inclusive. On the last pass
                        // getChildAt returns null, which fails the instanceof test. An empty grid
                        // therefore does nothing, and every matching tile gets its own set of
                        // images.
                        if (childCount >= 0) {
                            while (true) {
                                View childAt = ((GridView) view).getChildAt(index);
                                if (childAt instanceof ConstraintLayout) {
                                    TextView tv = (TextView) childAt.findViewById(ViewIds.tv_category);
                                    Intrinsics.checkExpressionValueIsNotNull(tv, "tv");
                                    if (Intrinsics.areEqual(tv.getText().toString(), "曲谱库")) {
                                        GuideOverlay.access$highlightView(GuideOverlay.this, childAt);
                                    }
                                }
                                if (index == childCount) {
                                    break;
                                }
                                index++;
                            }
                        }
                    }
                    ((RelativeLayout) GuideOverlay.access$getMaskView$p(GuideOverlay.this).findViewById(ViewIds.rl_guide)).setOnClickListener(GuideNoopClick.INSTANCE);
                }
            });
        }
    }

    /**
     * Places the marker from the screen location that getViewLocation returns, as an 80dp square,
     * and then chains each later image below the one before it by id.
     */
    public final void highlightView(View view) {
        int[] location = GuideBase.Companion.getViewLocation(view);
        int width = view.getWidth();
        Logger.Companion.log("ViewWidth---", String.valueOf(width));
        int height = view.getHeight();
        Logger.Companion.log("ViewHeight---", String.valueOf(height));
        View maskView1 = this.maskView;
        if (maskView1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
            throw null;
        }
        Context context = maskView1.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        int size = ActivityExtensionsKt.dp2px(context, 80.0f);
        // Each offset is a quarter of the size gap. With size 240px and a 200px-wide tile, offsetX
        // = (40/2)/2 = 10. A 281px tile gives -10 through truncating division.
        int offsetX = ((size - width) / 2) / 2;
        int offsetY = ((size - height) / 2) / 2;
        ImageView scoreView = new ImageView(context);
        // Bumping the shared step counter gives each image a distinct id, which the RelativeLayout
        // rules below need to refer to it.
        setGuideStep(getGuideStep() + 1);
        scoreView.setId(getGuideStep());
        RelativeLayout.LayoutParams scoreParams = new RelativeLayout.LayoutParams(size, size);
        // A positive offset moves the marker left by that amount, while a negative one is doubled.
        // An offset of -10 becomes leftMargin = x + 20, shifting the marker right.
        scoreParams.leftMargin = location[0] - (offsetX < 0 ? offsetX * 2 : offsetX);
        // offsetY is never doubled. A 260px-tall tile with a 240px marker gives offsetY = -5, so
        // topMargin = y + 5.
        scoreParams.topMargin = location[1] - offsetY;
        scoreView.setAdjustViewBounds(true);
        scoreView.setLayoutParams(scoreParams);
        scoreView.setImageResource(DrawableRes.img_home_guide_score);
        // The no-op listeners make the marker, arrow and description clickable, so taps on them
        // are swallowed.
        scoreView.setOnClickListener(ScoreClickNoop.INSTANCE);
        View maskView2 = this.maskView;
        if (maskView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
            throw null;
        }
        ((RelativeLayout) maskView2.findViewById(ViewIds.rl_guide)).addView(scoreView);
        int viewLeft = location[0];
        int screenWidth = ActivityExtensionsKt.screenWidth(context);
        ImageView arrowView = new ImageView(context);
        setGuideStep(getGuideStep() + 1);
        arrowView.setId(getGuideStep());
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(-2, -2);
        arrowParams.topMargin = ActivityExtensionsKt.dp2px(context, 12.0f);
        arrowParams.leftMargin = ActivityExtensionsKt.dp2px(context, 20.0f);
        // Rule 5 is ALIGN_LEFT and rule 3 is BELOW. The arrow sits under the marker with their
        // left edges aligned, then moves 20dp right and 12dp down through its margins.
        arrowParams.addRule(5, scoreView.getId());
        arrowParams.addRule(3, scoreView.getId());
        arrowView.setLayoutParams(arrowParams);
        // On a 1080px-wide screen, a tile whose left edge is at x = 600 gets
        // img_home_guide_ugc_arrow, and one at x = 300 gets img_home_guide_arrow01.
        arrowView.setImageResource(viewLeft > screenWidth / 2 ? DrawableRes.img_home_guide_ugc_arrow
                : DrawableRes.img_home_guide_arrow01);
        arrowView.setOnClickListener(ArrowClickNoop.INSTANCE);
        View maskView3 = this.maskView;
        if (maskView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
            throw null;
        }
        ((RelativeLayout) maskView3.findViewById(ViewIds.rl_guide)).addView(arrowView);
        ImageView descView = new ImageView(context);
        setGuideStep(getGuideStep() + 1);
        descView.setId(getGuideStep());
        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(-2, -2);
        descParams.topMargin = ActivityExtensionsKt.dp2px(context, 6.0f);
        // Rule 14 is CENTER_HORIZONTAL, so the description is centred in rl_guide below the arrow
        // rather than under the tile.
        descParams.addRule(14);
        descParams.addRule(3, arrowView.getId());
        descView.setLayoutParams(descParams);
        descView.setImageResource(DrawableRes.img_home_guide_score_desc);
        descView.setOnClickListener(ScoreDescClickNoop.INSTANCE);
        View maskView4 = this.maskView;
        if (maskView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
            throw null;
        }
        ((RelativeLayout) maskView4.findViewById(ViewIds.rl_guide)).addView(descView);
        ImageView knownView = new ImageView(context);
        setGuideStep(getGuideStep() + 1);
        knownView.setId(getGuideStep());
        RelativeLayout.LayoutParams knownParams = new RelativeLayout.LayoutParams(-2, -2);
        knownParams.topMargin = ActivityExtensionsKt.dp2px(context, 15.0f);
        knownParams.addRule(14);
        knownParams.addRule(3, descView.getId());
        knownView.setLayoutParams(knownParams);
        knownView.setImageResource(DrawableRes.img_home_guide_known);
        View maskView5 = this.maskView;
        if (maskView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
            throw null;
        }
        ((RelativeLayout) maskView5.findViewById(ViewIds.rl_guide)).addView(knownView);
        // This is the only image whose click does anything. It passes the key "home_first_use" on
        // to the base dismiss.
        knownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                GuideOverlay.this.dismiss("home_first_use");
            }
        });
    }
}
