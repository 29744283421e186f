/*
 * Overlays four guide images above the bottom navigation bar and removes them when the button
 * image is tapped. showGuide inflates the guide layout into the given root and builds the images
 * in code. Each image gets a consecutive id from the guide step counter, so later images can be
 * positioned relative to earlier ones. The button image routes to onClick, which clears and
 * dismisses the guide and then notifies the finish listener. showGuide must run first, because
 * dismiss and onClick use the views it stores.
 */
package course.tabguide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.audio.tools.MaskClickListener;
import app.common.ActivityExtensionsKt;
import app.common.util.GuideBase;
import app.launch.DrawableRes;
import app.launch.LayoutRes;
import app.music.score.support.ViewIds;

public final class CourseTabGuide extends GuideBase implements View.OnClickListener {
    public View maskView;
    public ViewGroup rootView;
    public TabGuideFinishListener finishListener;


    public interface TabGuideFinishListener {
        void onFinish();
    }

    @Override
    public void dismiss(String key) {
        // The base class dismisses first. Then the guide images are cleared and the guide
        // container is detached, which only takes effect when the container is a direct child of
        // rootView.
        super.dismiss("");
        ((RelativeLayout)maskView.findViewById(ViewIds.rl_course_tab_guide)).removeAllViews();
        rootView.removeView(maskView.findViewById(ViewIds.rl_course_tab_guide));
    }

    @Override
    public void showGuide(ViewGroup root,View targetView) {
        rootView = root;
        // With a non-null root, inflate attaches the layout and returns root itself, so maskView
        // is root and later rl_course_tab_guide lookups search all of root.
        maskView = LayoutInflater.from(root.getContext()).inflate(LayoutRes.view_course_guide_layout, root);
        addGuideViews();
    }

    public final void addGuideViews() {
        Context context = rootView.getContext();
        ImageView classImageView = new ImageView(context);
        // This image takes the current step value, and each later image increments the step first,
        // so a step of 5 gives ids 5, 6, 7, 8. RelativeLayout treats an anchor id of 0 as no rule,
        // so the step must be non-zero for the ABOVE and ALIGN_LEFT rules to apply.
        classImageView.setId(getGuideStep());
        BottomNavigationView bottomNavigationView = rootView.findViewById(ViewIds.nav_view);
        int navHeight = bottomNavigationView.getHeight();
        int navWidth = bottomNavigationView.getWidth();
        // 班级
        RelativeLayout.LayoutParams classParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        classParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        classParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Float math puts the image 3/8 of the way across the screen minus 29.5dp. With a screen
        // width of 1080 and dp2px returning 89, this is (int)(405.0 - 89) = 316.
        classParams.leftMargin = (int) (3F * ActivityExtensionsKt.screenWidth(rootView.getContext())/8 - ActivityExtensionsKt.dp2px(rootView.getContext(), 29.5F));
        classImageView.setLayoutParams(classParams);
        classImageView.setImageResource(DrawableRes.pic_guide_class);
        classImageView.setOnClickListener(ClassButtonClickListener.INSTANCE);

        ((RelativeLayout)maskView.findViewById(ViewIds.rl_course_tab_guide)).addView(classImageView);

        ImageView bgImageView = new ImageView(rootView.getContext());
        setGuideStep(getGuideStep()+1);
        bgImageView.setId(getGuideStep());
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored to the class image's id, set above; this image sits 10dp over it with left
        // edges aligned.
        bgParams.addRule(RelativeLayout.ABOVE, classImageView.getId());
        bgParams.addRule(RelativeLayout.ALIGN_LEFT, classImageView.getId());
        bgParams.bottomMargin = ActivityExtensionsKt.dp2px(rootView.getContext(), 10);
        bgImageView.setLayoutParams(bgParams);
        bgImageView.setImageResource(DrawableRes.img_guide_arrow02);
        bgImageView.setOnClickListener(ArrowClickListener.INSTANCE);
        ((RelativeLayout)maskView.findViewById(ViewIds.rl_course_tab_guide)).addView(bgImageView);

        // Text
        ImageView arrowImageView = new ImageView(rootView.getContext());
        setGuideStep(getGuideStep()+1);
        arrowImageView.setId(getGuideStep());
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Stacks above bgImageView but is placed from the parent's left edge with a 34.5dp margin.
        arrowParams.addRule(RelativeLayout.ABOVE, bgImageView.getId());
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        arrowParams.leftMargin = ActivityExtensionsKt.dp2px(rootView.getContext(), 34.5F);
        arrowParams.bottomMargin = ActivityExtensionsKt.dp2px(rootView.getContext(), 5.5F);
        arrowImageView.setLayoutParams(arrowParams);
        arrowImageView.setImageResource(DrawableRes.img_guide_home3_text);
        arrowImageView.setOnClickListener(TextClickListener.INSTANCE);
        ((RelativeLayout)maskView.findViewById(ViewIds.rl_course_tab_guide)).addView(arrowImageView);

        // Button
        ImageView buttonImageView = new ImageView(rootView.getContext());
        setGuideStep(getGuideStep()+1);
        buttonImageView.setId(getGuideStep());
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ABOVE, arrowImageView.getId());
        // Placed at the parent's end with a 26dp right margin, 11dp above arrowImageView. It is
        // the only image whose taps reach onClick.
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        buttonParams.bottomMargin = ActivityExtensionsKt.dp2px(rootView.getContext(), 11);
        buttonParams.rightMargin = ActivityExtensionsKt.dp2px(rootView.getContext(), 26);
        buttonImageView.setLayoutParams(buttonParams);
        buttonImageView.setImageResource(DrawableRes.img_guide_home3_button);
        buttonImageView.setOnClickListener(this);
        ((RelativeLayout)maskView.findViewById(ViewIds.rl_course_tab_guide)).addView(buttonImageView);

        ((RelativeLayout)maskView.findViewById(ViewIds.rl_course_tab_guide)).setOnClickListener(MaskClickListener.INSTANCE);
    }

    public final CourseTabGuide setFinishListener(TabGuideFinishListener courseBottomTabGuideFinishListener) {
        this.finishListener = courseBottomTabGuideFinishListener;
        return this;
    }

    @Override
    public void onClick(View view) {
        ((RelativeLayout)maskView.findViewById(ViewIds.rl_course_tab_guide)).removeAllViews();
        // Dismissal comes before the finish callback, so the listener runs with the guide views
        // already cleared.
        dismiss("key_course_tab_first_show___");

        if (finishListener != null) {
            finishListener.onFinish();
        }
    }
}
