/*
 * Shows a fixed, non-cancelable result popup after a practice run and reports through
 * ResultListener whether the user chose to play again. show builds the dialog and its view, then
 * wires the two buttons. showPracticeTime reads that same view, so it works only after show.
 * Either button closes the dialog, calls the listener once with true or false, and then drops the
 * listener.
 */
package app.score.guide;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.music.score.ai.guide.R;

public final class AiFollowResultDialog {

    public ResultListener listener;
    public Window window;
    public Dialog dialog;
    public View view;

    public AiFollowResultDialog() {
    }

    /**
     * Requires show to have run, since dialog is set there. Because listener is cleared
     * afterwards, a second call still closes the dialog but reports nothing.
     */
    public final void dismiss(final boolean isPlayAgain) {
        this.dialog.dismiss();
        ResultListener resultListener = this.listener;
        if (resultListener != null) {
            resultListener.onResult(isPlayAgain);
        }

        this.listener = null;
    }

    public final void bindClickListeners() {
        ((TextView) this.view.findViewById(R.id.tv_play_again)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AiFollowResultDialog.this.dismiss(true);
            }
        });
        ((ImageView) this.view.findViewById(R.id.iv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AiFollowResultDialog.this.dismiss(false);
            }
        });
    }

    public final void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * time is divided by 1000, so it is read as milliseconds. For example, 75500 gives 75 seconds,
     * shown as 01:15 inside the coloured font span. Only single digits are padded, so 100 minutes
     * or more prints every digit of the minute count.
     */
    public final void showPracticeTime(int time) {
        int seconds = time / 1000;
        String minuteText = String.valueOf(seconds / 60);
        String secondText = String.valueOf(seconds % 60);
        String html = "本次练习时长：<font color='#FF7B78'>" + (minuteText.length() == 1 ? "0" + minuteText : minuteText) + ':' + (secondText.length() == 1 ? '0' + secondText : secondText) + "</font>";
        // fromHtml with a flags argument exists only from API 24, so older devices fall back to
        // the one-argument form.
        TextView practiceTimeView = (TextView) this.view.findViewById(R.id.tv_practice_time);
        // 63 = Html.FROM_HTML_MODE_COMPACT
        practiceTimeView.setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, 63) : Html.fromHtml(html));
    }

    public final void show(Activity activity) {
        // The view is kept in a field because bindClickListeners and showPracticeTime look up
        // their widgets in it.
        this.view = LayoutInflater.from(activity).inflate(R.layout.view_ai_follow_result_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CommonDialogStyle);
        builder.setView(this.view);
        this.dialog = builder.create();
        // 1 = Window.FEATURE_NO_TITLE
        this.dialog.requestWindowFeature(1);
        // Both outside touches and the back key are blocked, so the two buttons wired in
        // bindClickListeners are the only ways out.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        this.window = this.dialog.getWindow();
        if (this.window != null) {
            // 17 = Gravity.CENTER
            this.window.setGravity(17);
        }

        if (this.window != null) {
            // 1024 = WindowManager.LayoutParams.FLAG_FULLSCREEN
            this.window.setFlags(1024, 1024);
        }

        this.dialog.show();
        this.bindClickListeners();
    }

    public interface ResultListener {
        void onResult(boolean isPlayAgain);
    }
}
