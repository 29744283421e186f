/*
 * Draws a first-use creation guide over a container. showGuide inflates a guide layout into the
 * given root, then adds seven ImageViews to its rl_guide RelativeLayout, placing each relative to
 * the parent or to an earlier image by id, and animates one of them. Every image except the last
 * gets a shared no-op click listener, and rl_guide gets one too. A click on the last image calls
 * dismiss with the key "ugc_first_use", and dismiss hands the key to GuideBase, clears rl_guide's
 * children and detaches rl_guide from the root. showGuide must run before dismiss, which throws
 * while maskView or rootView is still null.
 */
package app.ugc.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.common.ActivityExtensionsKt;
import app.common.util.GuideBase;
import app.ugc.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * 创作引导视图
 */
public final class UgcGuideView extends GuideBase implements View.OnClickListener {
    /**
     * Set by showGuide to the view that inflate returns. Because a non-null root is passed,
     * LayoutInflater attaches the layout to that root and returns the root itself, so this
     * references the same ViewGroup as rootView.
     */
    public View maskView;
    /**
     * The container given to showGuide; dismiss removes rl_guide from it.
     */
    public ViewGroup rootView;

    /**
     * rl_guide is emptied before it is removed from rootView, and both steps read maskView.
     * Calling this before showGuide therefore throws UninitializedPropertyAccessException naming
     * the missing property.
     */
    @Override
    public void dismiss(String str) {
        Intrinsics.checkParameterIsNotNull(str, "key");
        super.dismiss(str);
        View view = maskView;
        if (view != null) {
            ((RelativeLayout) view.findViewById(R.id.rl_guide)).removeAllViews();
            ViewGroup viewGroup = rootView;
            if (viewGroup != null) {
                View view2 = maskView;
                if (view2 != null) {
                    // ViewGroup.removeView only detaches a direct child, so rl_guide leaves
                    // rootView here only if it sits directly under it.
                    viewGroup.removeView((RelativeLayout) view2.findViewById(R.id.rl_guide));
                } else {
                    // throwUninitializedPropertyAccessException always throws, so the throw null
                    // after it is never reached; the same pattern repeats below.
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

    /**
     * Each ImageView takes its id from GuideBase's guide step, which is incremented before every
     * image after the first. With a starting step s, the seven images get ids s to s+6, and the
     * step ends at s+6. Later RelativeLayout rules refer to these ids, so each id must be set
     * before a rule reads it. RelativeLayout treats an anchor id of 0 as no anchor, so s must not
     * be 0.
     */
    @Override
    public void showGuide(ViewGroup viewGroup, View view) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "root");
        rootView = viewGroup;
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_ugc_guide_layout, viewGroup);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "LayoutInflater.from(root…w_ugc_guide_layout, root)");
        maskView = inflate;
        Context context2 = viewGroup.getContext();
        ImageView imageView = new ImageView(context2);
        imageView.setId(getGuideStep());
        // Vertical bar: WRAP_CONTENT both ways (-2), and rule 9 (ALIGN_PARENT_LEFT) aligns it to
        // the parent's left edge. It is then offset by dp2px of 175 from the left and 76 from the
        // top.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(9);
        Context context3 = viewGroup.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context3, "root.context");
        layoutParams.leftMargin = ActivityExtensionsKt.dp2px(context3, 175.0f);
        Context context4 = viewGroup.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context4, "root.context");
        layoutParams.topMargin = ActivityExtensionsKt.dp2px(context4, 76.0f);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.img_ugc_guide_vertical_bar);
        imageView.setOnClickListener(VerticalBarClick.INSTANCE);
        View view2 = maskView;
        if (view2 != null) {
            ((RelativeLayout) view2.findViewById(R.id.rl_guide)).addView(imageView);
            Context context5 = viewGroup.getContext();
            ImageView imageView2 = new ImageView(context5);
            // The step advances before the id is set, which gives the hand id s+1.
            setGuideStep(getGuideStep() + 1);
            imageView2.setId(getGuideStep());
            // Hand: rule 1 (RIGHT_OF) places it to the right of the bar, dp2px of 4 apart, with
            // the same top margin of 76.
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
            Context context6 = viewGroup.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context6, "root.context");
            layoutParams2.leftMargin = ActivityExtensionsKt.dp2px(context6, 4.0f);
            Context context7 = viewGroup.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context7, "root.context");
            layoutParams2.topMargin = ActivityExtensionsKt.dp2px(context7, 76.0f);
            layoutParams2.addRule(1, imageView.getId());
            imageView2.setLayoutParams(layoutParams2);
            imageView2.setImageResource(R.drawable.img_ugc_guide_hand);
            imageView2.setOnClickListener(HandClick.INSTANCE);
            View view3 = maskView;
            if (view3 != null) {
                ((RelativeLayout) view3.findViewById(R.id.rl_guide)).addView(imageView2);
                Context context8 = viewGroup.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context8, "root.context");
                // The hand moves vertically only, from dp2px of 80 below its laid-out position
                // toward dp2px of 0.
                float dp2px = (float) ActivityExtensionsKt.dp2px(context8, 80.0f);
                Context context9 = viewGroup.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context9, "root.context");
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, dp2px, (float) ActivityExtensionsKt.dp2px(context9, 0.0f));
                // Repeat mode 1 is Animation.RESTART, so each cycle jumps back to the start. At
                // 2000 ms per cycle, 1000 repeats after the first run make 1001 cycles, 2,002,000
                // ms or about 33 minutes. fillAfter keeps the final offset once it ends.
                translateAnimation.setRepeatMode(1);
                translateAnimation.setInterpolator(new AccelerateInterpolator());
                translateAnimation.setDuration(2000);
                translateAnimation.setFillAfter(true);
                translateAnimation.setRepeatCount(1000);
                // setAnimation only attaches the animation to the view; start marks it to begin on
                // the next drawn frame.
                imageView2.setAnimation(translateAnimation);
                translateAnimation.start();
                Context context10 = viewGroup.getContext();
                ImageView imageView3 = new ImageView(context10);
                setGuideStep(getGuideStep() + 1);
                imageView3.setId(getGuideStep());
                // First text: full width (-1, MATCH_PARENT) and wrap height. Rule 14
                // (CENTER_HORIZONTAL) centres it, and rule 3 (BELOW) puts it under the bar with a
                // top margin of 15.
                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-1, -2);
                Context context11 = viewGroup.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context11, "root.context");
                layoutParams3.topMargin = ActivityExtensionsKt.dp2px(context11, 15.0f);
                layoutParams3.addRule(14);
                layoutParams3.addRule(3, imageView.getId());
                imageView3.setLayoutParams(layoutParams3);
                imageView3.setImageResource(R.drawable.img_ugc_guide_text0);
                imageView3.setOnClickListener(Text0Click.INSTANCE);
                View view4 = maskView;
                if (view4 != null) {
                    ((RelativeLayout) view4.findViewById(R.id.rl_guide)).addView(imageView3);
                    Context context12 = viewGroup.getContext();
                    ImageView imageView4 = new ImageView(context12);
                    setGuideStep(getGuideStep() + 1);
                    imageView4.setId(getGuideStep());
                    // Upload image: rules 12 and 11 (ALIGN_PARENT_BOTTOM, ALIGN_PARENT_RIGHT) pin
                    // it to the bottom-right corner, inset 45 from the bottom and 2 from the
                    // right. The next three images stack upward from it.
                    RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(-2, -2);
                    Context context13 = viewGroup.getContext();
                    Intrinsics.checkExpressionValueIsNotNull(context13, "root.context");
                    layoutParams4.bottomMargin = ActivityExtensionsKt.dp2px(context13, 45.0f);
                    Context context14 = viewGroup.getContext();
                    Intrinsics.checkExpressionValueIsNotNull(context14, "root.context");
                    layoutParams4.rightMargin = ActivityExtensionsKt.dp2px(context14, 2.0f);
                    layoutParams4.addRule(12);
                    layoutParams4.addRule(11);
                    imageView4.setLayoutParams(layoutParams4);
                    imageView4.setImageResource(R.drawable.img_ugc_guide_upload);
                    imageView4.setOnClickListener(UploadClick.INSTANCE);
                    View view5 = maskView;
                    if (view5 != null) {
                        ((RelativeLayout) view5.findViewById(R.id.rl_guide)).addView(imageView4);
                        Context context15 = viewGroup.getContext();
                        ImageView imageView5 = new ImageView(context15);
                        setGuideStep(getGuideStep() + 1);
                        imageView5.setId(getGuideStep());
                        // Arrow: right-aligned (rule 11) and placed above the upload image (rule
                        // 2, ABOVE), 4 from it and 68 from the right edge.
                        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(-2, -2);
                        Context context16 = viewGroup.getContext();
                        Intrinsics.checkExpressionValueIsNotNull(context16, "root.context");
                        layoutParams5.bottomMargin = ActivityExtensionsKt.dp2px(context16, 4.0f);
                        Context context17 = viewGroup.getContext();
                        Intrinsics.checkExpressionValueIsNotNull(context17, "root.context");
                        layoutParams5.rightMargin = ActivityExtensionsKt.dp2px(context17, 68.0f);
                        layoutParams5.addRule(11);
                        layoutParams5.addRule(2, imageView4.getId());
                        imageView5.setLayoutParams(layoutParams5);
                        imageView5.setImageResource(R.drawable.img_ugc_guide_arrow);
                        imageView5.setOnClickListener(ArrowClick.INSTANCE);
                        View view6 = maskView;
                        if (view6 != null) {
                            ((RelativeLayout) view6.findViewById(R.id.rl_guide)).addView(imageView5);
                            Context context18 = viewGroup.getContext();
                            ImageView imageView6 = new ImageView(context18);
                            setGuideStep(getGuideStep() + 1);
                            imageView6.setId(getGuideStep());
                            // Second text: right-aligned and above the arrow, 10 from it and 40
                            // from the right edge.
                            RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(-2, -2);
                            Context context19 = viewGroup.getContext();
                            Intrinsics.checkExpressionValueIsNotNull(context19, "root.context");
                            layoutParams6.bottomMargin = ActivityExtensionsKt.dp2px(context19, 10.0f);
                            Context context20 = viewGroup.getContext();
                            Intrinsics.checkExpressionValueIsNotNull(context20, "root.context");
                            layoutParams6.rightMargin = ActivityExtensionsKt.dp2px(context20, 40.0f);
                            layoutParams6.addRule(11);
                            layoutParams6.addRule(2, imageView5.getId());
                            imageView6.setLayoutParams(layoutParams6);
                            imageView6.setImageResource(R.drawable.img_ugc_guide_text1);
                            imageView6.setOnClickListener(Text1Click.INSTANCE);
                            View view7 = maskView;
                            if (view7 != null) {
                                ((RelativeLayout) view7.findViewById(R.id.rl_guide)).addView(imageView6);
                                Context context21 = viewGroup.getContext();
                                ImageView imageView7 = new ImageView(context21);
                                setGuideStep(getGuideStep() + 1);
                                imageView7.setId(getGuideStep());
                                // Next image: centred horizontally and above the second text, 45
                                // from it. It is the only image whose click ends the guide.
                                RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(-2, -2);
                                Context context22 = viewGroup.getContext();
                                Intrinsics.checkExpressionValueIsNotNull(context22, "root.context");
                                layoutParams7.bottomMargin = ActivityExtensionsKt.dp2px(context22, 45.0f);
                                layoutParams7.addRule(14);
                                layoutParams7.addRule(2, imageView6.getId());
                                imageView7.setLayoutParams(layoutParams7);
                                imageView7.setImageResource(R.drawable.img_ugc_guide_next);
                                View view8 = maskView;
                                if (view8 != null) {
                                    ((RelativeLayout) view8.findViewById(R.id.rl_guide)).addView(imageView7);
                                    // The guide view itself handles this click, which leads
                                    // through onClick to dismiss.
                                    imageView7.setOnClickListener(this);
                                    // Setting MaskClick makes rl_guide clickable, so taps that
                                    // land outside the images are handled there and do nothing.
                                    View view9 = maskView;
                                    if (view9 != null) {
                                        ((RelativeLayout) view9.findViewById(R.id.rl_guide)).setOnClickListener(MaskClick.INSTANCE);
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("maskView");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("maskView");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("maskView");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("maskView");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("maskView");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("maskView");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("maskView");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
            throw null;
        }
    }

    /**
     * The key passed on is fixed, so GuideBase.dismiss always receives "ugc_first_use" from this
     * path.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        dismiss("ugc_first_use");
    }
}
