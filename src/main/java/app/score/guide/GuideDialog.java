/*
 * Shows a two-page tutorial in a non-cancelable, centered, full-screen dialog 400 dp wide and
 * reports progress to a GuideListener. show builds and shows the dialog, then calls bindActions.
 * bindActions reports step 0 after a one-second delay and lets tv_next either advance to the
 * second page or dismiss. The current page is read back from the title text rather than stored.
 */
package app.score.guide;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ActivityExtensionsKt;
import app.music.score.R;

public final class GuideDialog {
    private Dialog dialog;
    private GuideListener listener;
    private Window window;
    private View view;

    public interface GuideListener {
        void onStep(int step);

        void onDismiss();
    }

    /**
     * Clearing the listener after onDismiss keeps a later dismiss call, or a step-0 callback still
     * waiting on its delay, from reaching it.
     */
    public final void dismiss() {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        GuideListener guideListener = this.listener;
        if (guideListener != null) {
            guideListener.onDismiss();
        }
        this.listener = null;
    }

    public final void bindActions() {
        View view = this.view;
        // The listener is read when the delayed runnable runs, not when it is posted. A
        // setListener call made right after show, within the one-second delay, still receives step
        // 0.
        view.postDelayed(new Runnable() {
            @Override
            public final void run() {
                GuideListener guideListener = listener;
                if (guideListener != null) {
                    guideListener.onStep(0);
                }
            }
        }, 1000);
        View view2 = this.view;
        ((TextView) view2.findViewById(R.id.tv_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                int i = R.id.tv_title;
                TextView textView = (TextView) GuideDialog.this.view.findViewById(i);
                // The click advances only while the title holds "1/2". It swaps the title, image
                // and hint to the second page and reports step 1. Once the title no longer holds
                // "1/2", the next click dismisses, and so does the first click if the initial
                // title lacks "1/2".
                if (textView.getText().toString().contains("1/2")) {
                    TextView titleView = (TextView) GuideDialog.this.view.findViewById(i);
                    titleView.setText("新手教学（2/2）");
                    ((ImageView) GuideDialog.this.view.findViewById(R.id.img_guide)).setImageResource(R.drawable.img_score_ai_assessment_guide02);
                    TextView textView2 = (TextView) GuideDialog.this.view.findViewById(R.id.tv_guide);
                    textView2.setText("蓝色区域代表该小节节奏不准");
                    GuideListener guideListener = listener;
                    if (guideListener != null) {
                        guideListener.onStep(1);
                        return;
                    }
                    return;
                }
                dismiss();
            }
        });
    }

    public final void setListener(GuideListener listener) {
        this.listener = listener;
    }

    public final void show(Activity activity) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.view_ai_assessment_guide_layout, null);
        this.view = inflate;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.CommonDialogStyle);
        View view = this.view;
        builder.setView(view);
        Dialog create = builder.create();
        this.dialog = create;
        create.requestWindowFeature(1);
        Dialog dialog = this.dialog;
        dialog.setCanceledOnTouchOutside(false);
        Dialog dialog2 = this.dialog;
        dialog2.setCancelable(false);
        Dialog dialog3 = this.dialog;
        dialog3.show();
        Dialog dialog4 = this.dialog;
        // The window is taken after show so the setup below reaches it. 17 is Gravity.CENTER, 1024
        // is FLAG_FULLSCREEN, and -2 is WRAP_CONTENT for the height.
        Window window = dialog4.getWindow();
        this.window = window;
        if (window != null) {
            window.setGravity(17);
        }
        Window it = this.window;
        if (it != null) {
            it.setFlags(1024, 1024);
            WindowManager.LayoutParams attrs = it.getAttributes();
            attrs.width = ActivityExtensionsKt.dp2px(activity, 400.0f);
            attrs.height = -2;
            it.setAttributes(attrs);
        }
        bindActions();
    }
}
