/*
 * Puts a first-use guide over the score tab. showGuide inflates the guide layout into the given
 * root and then adds three images inside its rl_guide container: an icon, a text image and a
 * confirm button. The images are stacked by ids taken from the guide step counter. Only the
 * confirm button closes the guide, while the icon, text and container get do-nothing listeners
 * that absorb taps. Closing empties rl_guide and removes it from the root, so showGuide must run
 * before dismiss or onClick.
 */
package app.score.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.common.ActivityExtensionsKt;
import app.common.util.GuideBase;
import app.launch.DrawableRes;
import app.launch.LayoutRes;
import app.music.score.support.ViewIds;

public final class ScoreGuideView extends GuideBase implements View.OnClickListener {
   public View maskView;
   public ViewGroup rootView;
   /**
    * When this is false, the icon's left margin is 10 + 22 = 32 dp instead of 10 dp.
    */
   public boolean aligned = true;

   @Override
   public void dismiss(String key) {
      super.dismiss("");
      ((RelativeLayout)this.maskView.findViewById(ViewIds.rl_guide)).removeAllViews();
      // The container is looked up before it leaves the root; once removed, later lookups through
      // maskView would no longer find it.
      this.rootView.removeView((RelativeLayout)this.maskView.findViewById(ViewIds.rl_guide));
   }

   @Override
   public void showGuide(ViewGroup root, View anchorView) {
      this.rootView = root;
      // When inflate is given a non-null root, it attaches the layout and returns that root, so
      // maskView is the passed root itself.
      View view = LayoutInflater.from(root.getContext()).inflate(LayoutRes.view_score_guide_layout, root);
      this.maskView = view;
      this.addGuideViews();
   }

   public final void setAligned(boolean aligned) {
      this.aligned = aligned;
   }

   /**
    * Each image takes the current guide step as its id, and the step is raised before the next
    * image. Starting from step n, the ids are n, n+1 and n+2, and the step ends at n+2. Rule 3
    * (BELOW) uses these ids to place the text under the icon and the button under the text.
    */
   public final void addGuideViews() {
      Context context = this.rootView.getContext();
      ImageView imageView = new ImageView(context);
      imageView.setId(this.getGuideStep());
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
      // Rules 9 and 10 pin the icon to the container's left and top edges, with wrap-content size.
      layoutParams.addRule(9);
      layoutParams.addRule(10);
      // extra left offset when not aligned
      float rightAdjust = 0.0F;
      if (!this.aligned) {
         rightAdjust = 22.0F;
      }

      Context rootContext = this.rootView.getContext();
      layoutParams.topMargin = ActivityExtensionsKt.dp2px(rootContext, 24.0F);
      rootContext = this.rootView.getContext();
      layoutParams.leftMargin = ActivityExtensionsKt.dp2px(rootContext, rightAdjust + 10.0F);
      imageView.setLayoutParams(layoutParams);
      imageView.setImageResource(DrawableRes.score_guide);
      imageView.setOnClickListener(GuideIconClickListener.INSTANCE);
      ((RelativeLayout)this.maskView.findViewById(ViewIds.rl_guide)).addView(imageView);
      context = this.rootView.getContext();
      ImageView displayLabel = new ImageView(context);
      this.setGuideStep(this.getGuideStep() + 1);
      displayLabel.setId(this.getGuideStep());
      // The text image spans the full width below the icon, 34.5 dp under it, and keeps a 10 dp
      // bottom margin above the button.
      layoutParams = new RelativeLayout.LayoutParams(-1, -2);
      layoutParams.addRule(3, imageView.getId());
      layoutParams.addRule(9);
      rootContext = this.rootView.getContext();
      layoutParams.topMargin = ActivityExtensionsKt.dp2px(rootContext, 34.5F);
      rootContext = this.rootView.getContext();
      layoutParams.bottomMargin = ActivityExtensionsKt.dp2px(rootContext, 10.0F);
      displayLabel.setLayoutParams(layoutParams);
      displayLabel.setImageResource(DrawableRes.score_guild_text);
      displayLabel.setOnClickListener(GuideTextClickListener.INSTANCE);
      ((RelativeLayout)this.maskView.findViewById(ViewIds.rl_guide)).addView(displayLabel);
      context = this.rootView.getContext();
      ImageView confirmButton = new ImageView(context);
      this.setGuideStep(this.getGuideStep() + 1);
      confirmButton.setId(this.getGuideStep());
      layoutParams = new RelativeLayout.LayoutParams(-2, -2);
      layoutParams.addRule(3, displayLabel.getId());
      // Rule 14 centres the confirm button horizontally below the text, with 22 dp beneath it.
      layoutParams.addRule(14);
      rootContext = this.rootView.getContext();
      layoutParams.bottomMargin = ActivityExtensionsKt.dp2px(rootContext, 22.0F);
      confirmButton.setLayoutParams(layoutParams);
      confirmButton.setImageResource(DrawableRes.score_guild_confirm);
      // Only the confirm button uses this view's onClick, which closes the guide.
      confirmButton.setOnClickListener(this);
      ((RelativeLayout)this.maskView.findViewById(ViewIds.rl_guide)).addView(confirmButton);
      ((RelativeLayout)this.maskView.findViewById(ViewIds.rl_guide)).setOnClickListener(GuideMaskClickListener.INSTANCE);
   }

   @Override
   public void onClick(View view) {
      ((RelativeLayout)this.maskView.findViewById(ViewIds.rl_guide)).removeAllViews();
      // The children are cleared here, and dismiss then clears rl_guide again and detaches it from
      // the root.
      this.dismiss("user_score_tab_first_use");
   }
}
