/*
 * Builds a first-use overlay of image hints on top of a score screen and moves it through up to
 * five screens: play, hand, metronome, an optional video screen and an optional trainer screen.
 * showGuide attaches the overlay to the given root, fixes the icon size and whether the trainer
 * view is visible, then draws the play screen. Each show method fills the rl_guide container with
 * an icon, an arrow, a caption and a next or finish button, stacked upward from the bottom, and
 * stores in step which branch onClick should take. A tap on that button reaches onClick, which
 * empties rl_guide and calls the show method named by step, or calls dismiss once step is 4. Every
 * method other than showGuide needs rootView and maskView to be set and throws if showGuide has
 * not run first.
 */
package app.audio.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.utils.DisplayUtils;
import app.common.ActivityExtensionsKt;
import app.common.util.GuideBase;
import app.common.util.ImageUtils;
import app.music.score.support.LayoutIds;
import app.music.score.support.ResourceIds;
import app.music.score.support.ViewIds;
import kotlin.jvm.internal.Intrinsics;

/**
 * Step-by-step first-use guide shown over the score screen: play, hand, metronome, video and trainer.
 */
public final class ScoreGuide extends GuideBase implements View.OnClickListener {
    /**
     * Set to the result of inflate in showGuide. Because the inflate call attaches the overlay to
     * root, this is the root group itself, and rl_guide is looked up through it each time it is
     * needed.
     */
    public View maskView;
    /**
     * Side of the square icon in pixels, converted once from 76 dp in showGuide. Every screen also
     * subtracts half of it from a target view's centre to centre the icon under that view.
     */
    public int handSize;
    /**
     * True when tv_trainer was VISIBLE (constant 0) at the moment showGuide ran. Later changes to
     * that view's visibility are not seen, and this flag alone decides whether the trainer screen
     * is ever reached.
     */
    public boolean trainerVisible;
    /**
     * Branch number that onClick acts on at the next tap, not the screen on display: 0 shows the
     * hand screen, 1 the metronome screen, 2 the video screen, 3 the trainer screen, and 4
     * dismisses the guide.
     */
    public int step;
    /**
     * Defaults to true. It is read only in showMetronomeStep, and when it is false the video
     * screen is skipped.
     */
    public boolean guideEnabled = true;
    /**
     * Screen group that the overlay is attached to. It supplies the Context for every new view and
     * holds the target views (ll_play, ll_hand, ll_metronome, tv_demo, tv_trainer) that the icons
     * are aligned with.
     */
    public ViewGroup rootView;

    /**
     * Takes effect only if called before showMetronomeStep runs, because that method is where the
     * flag chooses the following screen.
     */
    public final void setGuideEnabled(boolean guideEnabled) {
        this.guideEnabled = guideEnabled;
    }

    public ScoreGuide() {
    }

    /**
     * Closes the guide: the base class handles the key first, then the hint views are dropped and
     * rl_guide is detached from rootView. A null key throws, and so does a call made before
     * showGuide has set the fields.
     */
    @Override
    public void dismiss(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        super.dismiss(key);
        // maskView starts out null, so this throws UninitializedPropertyAccessException when the
        // overlay was never shown.
        View mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).removeAllViews();
        ViewGroup root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        // Children are removed first and the container after them; removeView detaches rl_guide
        // only if it is a direct child of rootView.
        root.removeView((RelativeLayout) mask.findViewById(ViewIds.rl_guide));
    }

    /**
     * Entry point, and it must run before any other method. It should run after root has been laid
     * out, because each screen reads getLeft and getWidth of its target view; before layout both
     * are 0 and the icon would start at -handSize/2. anchorView is not read here.
     */
    @Override
    public void showGuide(ViewGroup root, View anchorView) {
        Intrinsics.checkParameterIsNotNull(root, "root");
        this.rootView = root;
        // Passing root as the parent attaches the overlay as its child, and inflate then returns
        // root rather than the layout's top view.
        View inflated = LayoutInflater.from(root.getContext()).inflate(LayoutIds.view_score_guide_layout, root);
        Intrinsics.checkExpressionValueIsNotNull(inflated, "LayoutInflater.from(root…score_guide_layout, root)");
        this.maskView = inflated;
        DisplayUtils converter = DisplayUtils.INSTANCE;
        Context context = root.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "root.context");
        // Fixed once per showGuide call, so every screen uses the same icon size.
        this.handSize = converter.dpToPx(76.0F, context);
        // tv_trainer is looked up in root, so root must contain it or the check below throws.
        inflated = root.findViewById(ViewIds.tv_trainer);
        Intrinsics.checkExpressionValueIsNotNull(inflated, "root.findViewById<TextView>(R.id.tv_trainer)");
        this.trainerVisible = ((TextView) inflated).getVisibility() == 0;
        // The play screen is drawn immediately, and step becomes 0.
        this.showPlayStep();
    }

    /**
     * Draws the first screen, aimed at ll_play. The icon sits 4 dp above the bottom of rl_guide;
     * the arrow is placed above and to its right; the caption spans the full width, centred, 10 dp
     * above the arrow; and the next button is centred 22 dp above the caption. Only this screen
     * also sets the listener on rl_guide itself, and that listener stays on every later screen.
     */
    public final void showPlayStep() {
        // 0 makes the next tap on the button run showHandStep.
        this.step = 0;
        ViewGroup root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context context = root.getContext();
        ImageView imgPlay = new ImageView(context);
        // the first view takes the current id without advancing it
        imgPlay.setId(this.getGuideStep());
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        LinearLayout llPlay = (LinearLayout) root.findViewById(ViewIds.ll_play);
        Intrinsics.checkExpressionValueIsNotNull(llPlay, "llPlay");
        // Worked example: with ll_play at left 100, width 200 and handSize 152, the margin is 100
        // + 100 - 76 = 124, so the icon's centre at 124 + 76 = 200 matches the button's centre.
        // Integer division drops odd halves. getLeft is measured from ll_play's own parent, so the
        // two centres line up only when that parent and rl_guide share a left edge.
        int leftMargin = llPlay.getLeft() + llPlay.getWidth() / 2 - this.handSize / 2;
        int rlPlayGuideWidth = this.handSize;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rlPlayGuideWidth, rlPlayGuideWidth);
        // Rule 9 is ALIGN_PARENT_LEFT and rule 12 is ALIGN_PARENT_BOTTOM, so leftMargin counts
        // from rl_guide's left edge and bottomMargin lifts the icon off the bottom.
        params.addRule(9);
        params.addRule(12);
        params.leftMargin = leftMargin;
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        context = root.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "rootView.context");
        params.bottomMargin = ActivityExtensionsKt.dp2px(context, 4.0F);
        imgPlay.setLayoutParams((ViewGroup.LayoutParams) params);
        imgPlay.setImageResource(ResourceIds.img_score_guide_play);
        // The do-nothing listener makes the icon clickable, so a tap on it is consumed without
        // advancing the guide.
        imgPlay.setOnClickListener(PlayClickListener.INSTANCE);
        View mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).addView((View) imgPlay);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        ImageView imvPlayArrow = new ImageView(root.getContext());
        // Each later view advances the shared counter before it takes an id, so the ids within a
        // screen differ. Starting at n, the play screen uses n to n+3. The ids must be unique
        // because the ABOVE and RIGHT_OF rules refer to them.
        this.setGuideStep(this.getGuideStep() + 1);
        imvPlayArrow.setId(this.getGuideStep());
        // -2 is WRAP_CONTENT; rule 2 is ABOVE and rule 1 is RIGHT_OF. Both refer to imgPlay's id,
        // so that id must be set before these rules are added.
        RelativeLayout.LayoutParams lpArrow = new RelativeLayout.LayoutParams(-2, -2);
        lpArrow.addRule(2, imgPlay.getId());
        lpArrow.addRule(1, imgPlay.getId());
        imvPlayArrow.setLayoutParams((ViewGroup.LayoutParams) lpArrow);
        imvPlayArrow.setImageResource(ResourceIds.img_score_guide_play_arrow);
        imvPlayArrow.setOnClickListener(PlayArrowClickListener.INSTANCE);
        mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).addView((View) imvPlayArrow);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context textContext = root.getContext();
        ImageView imvPlayText = new ImageView(textContext);
        this.setGuideStep(this.getGuideStep() + 1);
        imvPlayText.setId(this.getGuideStep());
        // -1 is MATCH_PARENT width and rule 14 is CENTER_HORIZONTAL, so the caption image spans
        // rl_guide, centred, above the arrow.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1, -2);
        params2.addRule(2, imvPlayArrow.getId());
        params2.addRule(14);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        textContext = root.getContext();
        Intrinsics.checkExpressionValueIsNotNull(textContext, "rootView.context");
        params2.bottomMargin = ActivityExtensionsKt.dp2px(textContext, 10.0F);
        imvPlayText.setLayoutParams((ViewGroup.LayoutParams) params2);
        imvPlayText.setImageResource(ResourceIds.img_score_guide_play_text);
        imvPlayText.setOnClickListener(PlayTextClickListener.INSTANCE);
        mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).addView((View) imvPlayText);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context nextContext = root.getContext();
        ImageView imvNext = new ImageView(nextContext);
        this.setGuideStep(this.getGuideStep() + 1);
        imvNext.setId(this.getGuideStep());
        // The next button is stacked on top of the caption; all the vertical positions chain
        // upward from the icon.
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(-2, -2);
        params3.addRule(2, imvPlayText.getId());
        params3.addRule(14);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context marginContext = root.getContext();
        Intrinsics.checkExpressionValueIsNotNull(marginContext, "rootView.context");
        params3.bottomMargin = ActivityExtensionsKt.dp2px(marginContext, 22.0F);
        imvNext.setLayoutParams((ViewGroup.LayoutParams) params3);
        imvNext.setImageResource(ResourceIds.img_score_guide_next);
        // The next buttons are the only views whose taps reach onClick, so the screen changes only
        // through them.
        imvNext.setOnClickListener((View.OnClickListener) this);
        mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).addView((View) imvNext);
        mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).setOnClickListener(MaskClickListener.INSTANCE);
    }

    /**
     * Second screen, laid out like the play screen but aimed at ll_hand, and it reuses the play
     * arrow image. Setting step to 1 sends the next tap to the metronome screen. Here the first
     * view also advances the counter, so the ids carry on from the play screen: n+4 to n+7.
     */
    public final void showHandStep() {
        this.step = 1;
        ViewGroup root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context context = root.getContext();
        ImageView imgHand = new ImageView(context);
        // Without this increment the icon would reuse the id of the play screen's last view, n+3.
        this.setGuideStep(this.getGuideStep() + 1);
        imgHand.setId(this.getGuideStep());
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        LinearLayout llHand = (LinearLayout) root.findViewById(ViewIds.ll_hand);
        Intrinsics.checkExpressionValueIsNotNull(llHand, "llHand");
        // Same centring formula as the play icon, measured against ll_hand.
        int leftMargin = llHand.getLeft() + llHand.getWidth() / 2 - this.handSize / 2;
        int rlLeftGuideWidth = this.handSize;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rlLeftGuideWidth, rlLeftGuideWidth);
        params.addRule(9);
        params.addRule(12);
        ImageUtils imageUtils = ImageUtils.INSTANCE;
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        context = root.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "rootView.context");
        imageUtils.getImageWidth(context, ResourceIds.img_score_guide_hand);
        params.leftMargin = leftMargin;
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        context = root.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "rootView.context");
        params.bottomMargin = ActivityExtensionsKt.dp2px(context, 4.0F);
        imgHand.setLayoutParams((ViewGroup.LayoutParams) params);
        imgHand.setImageResource(ResourceIds.img_score_guide_hand);
        imgHand.setOnClickListener(HandClickListener.INSTANCE);
        View mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).addView((View) imgHand);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        ImageView imvLeftArrow = new ImageView(root.getContext());
        this.setGuideStep(this.getGuideStep() + 1);
        imvLeftArrow.setId(this.getGuideStep());
        RelativeLayout.LayoutParams lpArrow = new RelativeLayout.LayoutParams(-2, -2);
        // Arrow placed above the hand icon and to its right, as on the play screen.
        lpArrow.addRule(2, imgHand.getId());
        lpArrow.addRule(1, imgHand.getId());
        imvLeftArrow.setLayoutParams((ViewGroup.LayoutParams) lpArrow);
        imvLeftArrow.setImageResource(ResourceIds.img_score_guide_play_arrow);
        imvLeftArrow.setOnClickListener(FirstArrowClickListener.INSTANCE);
        mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).addView((View) imvLeftArrow);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context textContext = root.getContext();
        ImageView imvLeftText = new ImageView(textContext);
        this.setGuideStep(this.getGuideStep() + 1);
        imvLeftText.setId(this.getGuideStep());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1, -2);
        params2.addRule(2, imvLeftArrow.getId());
        params2.addRule(14);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        textContext = root.getContext();
        Intrinsics.checkExpressionValueIsNotNull(textContext, "rootView.context");
        params2.bottomMargin = ActivityExtensionsKt.dp2px(textContext, 10.0F);
        imvLeftText.setLayoutParams((ViewGroup.LayoutParams) params2);
        imvLeftText.setImageResource(ResourceIds.img_score_guide_hand_text);
        imvLeftText.setOnClickListener(HandTextClickListener.INSTANCE);
        mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).addView((View) imvLeftText);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context nextContext = root.getContext();
        ImageView imvNext = new ImageView(nextContext);
        this.setGuideStep(this.getGuideStep() + 1);
        imvNext.setId(this.getGuideStep());
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(-2, -2);
        params3.addRule(2, imvLeftText.getId());
        params3.addRule(14);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context marginContext = root.getContext();
        Intrinsics.checkExpressionValueIsNotNull(marginContext, "rootView.context");
        // Always the next image, since the metronome screen always follows this one.
        params3.bottomMargin = ActivityExtensionsKt.dp2px(marginContext, 22.0F);
        imvNext.setLayoutParams((ViewGroup.LayoutParams) params3);
        imvNext.setImageResource(ResourceIds.img_score_guide_next);
        imvNext.setOnClickListener((View.OnClickListener) this);
        mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).addView((View) imvNext);
    }

    /**
     * Third screen, aimed at ll_metronome. The arrow sits directly above the icon, and the button
     * is 34 dp above the caption. The step chosen here also picks the button's image: for example,
     * with guideEnabled false and trainerVisible false, step is 4, the button shows the finish
     * image, and the next tap dismisses the guide.
     */
    public final void showMetronomeStep() {
        // next: video if enabled, else trainer if visible, else finish
        this.step = this.guideEnabled ? 2 : (this.trainerVisible ? 3 : 4);
        ViewGroup root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context context = root.getContext();
        ImageView imgMetronome = new ImageView(context);
        this.setGuideStep(this.getGuideStep() + 1);
        imgMetronome.setId(this.getGuideStep());
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        LinearLayout llMetronome = (LinearLayout) root.findViewById(ViewIds.ll_metronome);
        Intrinsics.checkExpressionValueIsNotNull(llMetronome, "llMetronome");
        int leftMargin = llMetronome.getLeft() + llMetronome.getWidth() / 2 - this.handSize / 2;
        int rlMetronomeGuideWidth = this.handSize;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rlMetronomeGuideWidth, rlMetronomeGuideWidth);
        // No left-align rule is added, but RelativeLayout still places a child with no horizontal
        // rule at its left edge, so leftMargin counts from there as on the earlier screens.
        params.addRule(12);
        params.leftMargin = leftMargin;
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        context = root.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "rootView.context");
        params.bottomMargin = ActivityExtensionsKt.dp2px(context, 4.0F);
        imgMetronome.setLayoutParams((ViewGroup.LayoutParams) params);
        imgMetronome.setImageResource(ResourceIds.img_score_guide_metronome);
        imgMetronome.setOnClickListener(MetronomeClickListener.INSTANCE);
        View mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).addView((View) imgMetronome);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        ImageView imvMetronomeArrow = new ImageView(root.getContext());
        this.setGuideStep(this.getGuideStep() + 1);
        imvMetronomeArrow.setId(this.getGuideStep());
        RelativeLayout.LayoutParams lpArrow = new RelativeLayout.LayoutParams(-2, -2);
        lpArrow.addRule(2, imgMetronome.getId());
        // The arrow shares the icon's leftMargin, so their left edges line up and the arrow points
        // straight down, not off to the right as on the first two screens.
        lpArrow.leftMargin = leftMargin;
        imvMetronomeArrow.setLayoutParams((ViewGroup.LayoutParams) lpArrow);
        imvMetronomeArrow.setImageResource(ResourceIds.img_score_guide_metronome_arrow);
        imvMetronomeArrow.setOnClickListener(MetronomeArrowClickListener.INSTANCE);
        mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).addView((View) imvMetronomeArrow);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context textContext = root.getContext();
        ImageView imvMetronomeText = new ImageView(textContext);
        this.setGuideStep(this.getGuideStep() + 1);
        imvMetronomeText.setId(this.getGuideStep());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1, -2);
        params2.addRule(2, imvMetronomeArrow.getId());
        params2.addRule(14);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        textContext = root.getContext();
        Intrinsics.checkExpressionValueIsNotNull(textContext, "rootView.context");
        params2.bottomMargin = ActivityExtensionsKt.dp2px(textContext, 10.0F);
        imvMetronomeText.setLayoutParams((ViewGroup.LayoutParams) params2);
        imvMetronomeText.setImageResource(ResourceIds.img_score_guide_metronome_text);
        imvMetronomeText.setOnClickListener(MetronomeTextClickListener.INSTANCE);
        mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).addView((View) imvMetronomeText);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context nextContext = root.getContext();
        ImageView imvNext = new ImageView(nextContext);
        this.setGuideStep(this.getGuideStep() + 1);
        imvNext.setId(this.getGuideStep());
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(-2, -2);
        params3.addRule(2, imvMetronomeText.getId());
        params3.addRule(14);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context marginContext = root.getContext();
        Intrinsics.checkExpressionValueIsNotNull(marginContext, "rootView.context");
        // The gap is 34 dp here, while the play and hand screens use 22 dp.
        params3.bottomMargin = ActivityExtensionsKt.dp2px(marginContext, 34.0F);
        imvNext.setLayoutParams((ViewGroup.LayoutParams) params3);
        int nextImage;
        // Step 4 means no screen follows, so the button shows the finish image instead of next.
        if (this.step == 4) {
            nextImage = ResourceIds.img_score_guide_finish;
        } else {
            nextImage = ResourceIds.img_score_guide_next;
        }

        imvNext.setImageResource(nextImage);
        imvNext.setOnClickListener((View.OnClickListener) this);
        mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).addView((View) imvNext);
    }

    /**
     * Last possible screen, reached only when trainerVisible was true. It is aimed at tv_trainer
     * and laid out like the metronome screen, reusing the metronome arrow image. Step 4 means the
     * button always shows the finish image and its tap dismisses the guide.
     */
    public final void showTrainerStep() {
        this.step = 4;
        ViewGroup root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context context = root.getContext();
        ImageView imgTrainer = new ImageView(context);
        this.setGuideStep(this.getGuideStep() + 1);
        imgTrainer.setId(this.getGuideStep());
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        TextView llTrainer = (TextView) root.findViewById(ViewIds.tv_trainer);
        Intrinsics.checkExpressionValueIsNotNull(llTrainer, "llTrainer");
        // Same centring formula, measured against tv_trainer's bounds.
        int leftMargin = llTrainer.getLeft() + llTrainer.getWidth() / 2 - this.handSize / 2;
        int rlTrainerGuideWidth = this.handSize;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rlTrainerGuideWidth, rlTrainerGuideWidth);
        params.addRule(12);
        params.leftMargin = leftMargin;
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        context = root.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "rootView.context");
        params.bottomMargin = ActivityExtensionsKt.dp2px(context, 4.0F);
        imgTrainer.setLayoutParams((ViewGroup.LayoutParams) params);
        imgTrainer.setImageResource(ResourceIds.img_score_guide_trainer);
        imgTrainer.setOnClickListener(TrainerClickListener.INSTANCE);
        View mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).addView((View) imgTrainer);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        ImageView imvTrainerArrow = new ImageView(root.getContext());
        this.setGuideStep(this.getGuideStep() + 1);
        imvTrainerArrow.setId(this.getGuideStep());
        RelativeLayout.LayoutParams lpArrow = new RelativeLayout.LayoutParams(-2, -2);
        lpArrow.addRule(2, imgTrainer.getId());
        lpArrow.leftMargin = leftMargin;
        imvTrainerArrow.setLayoutParams((ViewGroup.LayoutParams) lpArrow);
        imvTrainerArrow.setImageResource(ResourceIds.img_score_guide_metronome_arrow);
        imvTrainerArrow.setOnClickListener(TrainerArrowClickListener.INSTANCE);
        mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).addView((View) imvTrainerArrow);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context textContext = root.getContext();
        ImageView imvTrainerText = new ImageView(textContext);
        this.setGuideStep(this.getGuideStep() + 1);
        imvTrainerText.setId(this.getGuideStep());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1, -2);
        params2.addRule(2, imvTrainerArrow.getId());
        params2.addRule(14);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        textContext = root.getContext();
        Intrinsics.checkExpressionValueIsNotNull(textContext, "rootView.context");
        params2.bottomMargin = ActivityExtensionsKt.dp2px(textContext, 10.0F);
        imvTrainerText.setLayoutParams((ViewGroup.LayoutParams) params2);
        imvTrainerText.setImageResource(ResourceIds.img_score_guide_trainer_text);
        imvTrainerText.setOnClickListener(TrainerTextClickListener.INSTANCE);
        mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).addView((View) imvTrainerText);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context nextContext = root.getContext();
        ImageView imvNext = new ImageView(nextContext);
        this.setGuideStep(this.getGuideStep() + 1);
        imvNext.setId(this.getGuideStep());
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(-2, -2);
        params3.addRule(2, imvTrainerText.getId());
        params3.addRule(14);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context marginContext = root.getContext();
        Intrinsics.checkExpressionValueIsNotNull(marginContext, "rootView.context");
        params3.bottomMargin = ActivityExtensionsKt.dp2px(marginContext, 34.0F);
        imvNext.setLayoutParams((ViewGroup.LayoutParams) params3);
        // Fixed to the finish image because step here is always 4.
        imvNext.setImageResource(ResourceIds.img_score_guide_finish);
        imvNext.setOnClickListener((View.OnClickListener) this);
        mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).addView((View) imvNext);
    }

    /**
     * Screen aimed at tv_demo, reached only when guideEnabled was true when the metronome screen
     * was built. Worked sequence with guideEnabled true and trainerVisible false: play sets 0,
     * hand sets 1, metronome sets 2, this screen sets 4 and shows the finish image, and the next
     * tap dismisses.
     */
    public final void showVideoStep() {
        this.step = this.trainerVisible ? 3 : 4;
        ViewGroup root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context context = root.getContext();
        ImageView imgVideo = new ImageView(context);
        this.setGuideStep(this.getGuideStep() + 1);
        imgVideo.setId(this.getGuideStep());
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        TextView llDemo = (TextView) root.findViewById(ViewIds.tv_demo);
        Intrinsics.checkExpressionValueIsNotNull(llDemo, "llDemo");
        // Same centring formula, measured against tv_demo.
        int leftMargin = llDemo.getLeft() + llDemo.getWidth() / 2 - this.handSize / 2;
        int rlVideoGuideWidth = this.handSize;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rlVideoGuideWidth, rlVideoGuideWidth);
        params.addRule(12);
        params.leftMargin = leftMargin;
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        context = root.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "rootView.context");
        params.bottomMargin = ActivityExtensionsKt.dp2px(context, 4.0F);
        imgVideo.setLayoutParams((ViewGroup.LayoutParams) params);
        imgVideo.setImageResource(ResourceIds.img_score_guide_video);
        imgVideo.setOnClickListener(VideoClickListener.INSTANCE);
        View mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).addView((View) imgVideo);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        ImageView imvVideoArrow = new ImageView(root.getContext());
        this.setGuideStep(this.getGuideStep() + 1);
        imvVideoArrow.setId(this.getGuideStep());
        RelativeLayout.LayoutParams lpArrow = new RelativeLayout.LayoutParams(-2, -2);
        lpArrow.addRule(2, imgVideo.getId());
        // The arrow's left edge lines up with the video icon, as on the metronome screen.
        lpArrow.leftMargin = leftMargin;
        imvVideoArrow.setLayoutParams((ViewGroup.LayoutParams) lpArrow);
        imvVideoArrow.setImageResource(ResourceIds.img_score_guide_metronome_arrow);
        imvVideoArrow.setOnClickListener(VideoArrowClickListener.INSTANCE);
        mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).addView((View) imvVideoArrow);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context textContext = root.getContext();
        ImageView imvVideoText = new ImageView(textContext);
        this.setGuideStep(this.getGuideStep() + 1);
        imvVideoText.setId(this.getGuideStep());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1, -2);
        params2.addRule(2, imvVideoArrow.getId());
        params2.addRule(14);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        textContext = root.getContext();
        Intrinsics.checkExpressionValueIsNotNull(textContext, "rootView.context");
        params2.bottomMargin = ActivityExtensionsKt.dp2px(textContext, 10.0F);
        imvVideoText.setLayoutParams((ViewGroup.LayoutParams) params2);
        imvVideoText.setImageResource(ResourceIds.img_score_guide_video_text);
        imvVideoText.setOnClickListener(VideoTextClickListener.INSTANCE);
        mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).addView((View) imvVideoText);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context nextContext = root.getContext();
        ImageView imvNext = new ImageView(nextContext);
        this.setGuideStep(this.getGuideStep() + 1);
        imvNext.setId(this.getGuideStep());
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(-2, -2);
        params3.addRule(2, imvVideoText.getId());
        params3.addRule(14);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context marginContext = root.getContext();
        Intrinsics.checkExpressionValueIsNotNull(marginContext, "rootView.context");
        params3.bottomMargin = ActivityExtensionsKt.dp2px(marginContext, 34.0F);
        imvNext.setLayoutParams((ViewGroup.LayoutParams) params3);
        int nextImage;
        // Same choice as on the metronome screen: finish when no trainer screen follows, next
        // otherwise.
        if (this.step == 4) {
            nextImage = ResourceIds.img_score_guide_finish;
        } else {
            nextImage = ResourceIds.img_score_guide_next;
        }

        imvNext.setImageResource(nextImage);
        imvNext.setOnClickListener((View.OnClickListener) this);
        mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).addView((View) imvNext);
    }

    /**
     * Handles every next or finish button and ignores which view was tapped. It throws if
     * showGuide never ran.
     */
    @Override
    public void onClick(View v) {
        View mask = this.maskView;
        if (mask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("maskView");
        }

        ((RelativeLayout) mask.findViewById(ViewIds.rl_guide)).removeAllViews();
        // advance to the step chosen by the current one
        switch(this.step) {
            // There is no default branch, so a step outside 0 to 4 leaves rl_guide empty with the
            // overlay still attached.
            case 0:
                this.showHandStep();
                break;
            case 1:
                this.showMetronomeStep();
                break;
            case 2:
                this.showVideoStep();
                break;
            case 3:
                this.showTrainerStep();
                break;
            case 4:
                // The last tap closes the guide under the key score_first_use, which is passed on
                // to the base class through dismiss.
                this.dismiss("score_first_use");
        }

    }
}
