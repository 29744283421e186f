/*
 * Shows a non-cancelable, centered, full-screen prompt and reports how it was left through
 * ClauseListener.onClose. show builds the dialog and calls bindClause, which fills the title and
 * description by type and wires three click targets. Types 0 and 2 also start a per-second
 * countdown that closes the dialog by itself when it runs out. Every exit goes through close,
 * which stops the timer, dismisses the dialog and hands one result to the listener.
 */
package app.score.guide;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.music.score.R;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public final class ClauseDialog {
    private Dialog dialog;
    private ClauseListener listener;
    private Window window;
    private View view;
    private Timer timer;
    /**
     * Seconds left on the auto-close countdown. It is never reset, so a second countdown on the
     * same instance continues from wherever the first one stopped.
     */
    private int countdown = 5;

    public final void show(Activity activity, int type, String clauseTitle) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.view_ai_clause_dialog_layout, null);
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
        this.window = dialog3.getWindow();
        Window it = this.window;
        if (it != null) {
            it.setGravity(17);
        }
        Window it2 = this.window;
        if (it2 != null) {
            it2.setFlags(1024, 1024);
        }
        Dialog dialog4 = this.dialog;
        dialog4.show();
        bindClause(type, clauseTitle);
    }

    /**
     * Results are 3 from tv_play_again, 5, 4 or 7 from tv_next, 6 from iv_cancel, and 4 or 7 from
     * the countdown. Clearing the listener means a later call, such as a tick already posted,
     * still dismisses but reports no second result.
     */
    public final void close(int result) {
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }
        this.timer = null;
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        ClauseListener clauseListener = this.listener;
        if (clauseListener != null) {
            clauseListener.onClose(result);
        }
        this.listener = null;
    }

    public final void startCountdown(String clauseText) {
        View view = this.view;
        TextView textView = (TextView) view.findViewById(R.id.tv_clause_desc);
        textView.setText(clauseText + '(' + this.countdown + ')');
        // Full mode is detected from the text itself, so the countdown closes with 7 when the text
        // contains the full-mode phrase, as type 2's text does, and with 4 otherwise.
        boolean isFullMode = clauseText.contains("全曲模式");
        this.timer = new Timer();
        Timer timer = this.timer;
        if (timer != null) {
            // The first tick comes after one second and then one every second. Starting at 5, the
            // text shows (5), the ticks show (4) down to (0), and the sixth tick closes the
            // dialog.
            timer.schedule(new CountdownTask(isFullMode, clauseText), 1000, 1000);
        }
    }

    public final void bindClause(final int type, final String title) {
        String clauseText;
        String titleText;
        View descRoot = this.view;
        TextView descView = (TextView) descRoot.findViewById(R.id.tv_clause_desc);
        // Cleared first so that types 4 and 5 and unknown types leave the description empty.
        descView.setText("");
        // Types 0 and 2 show the text with a countdown, and 1 and 3 show it without one. Types 4
        // and 5 only relabel tv_next. Even types get the first title, odd types the second, and
        // unknown types an empty title.
        switch (type) {
            case 0:
                clauseText = "即将进入" + title;
                View view = this.view;
                TextView textView = (TextView) view.findViewById(R.id.tv_clause_desc);
                textView.setText(clauseText);
                // startCountdown overwrites the text just set with the same text plus the current
                // counter.
                startCountdown(clauseText);
                titleText = "弹得很棒呦~";
                break;
            case 1:
                clauseText = "即将进入" + title;
                View view2 = this.view;
                TextView textView2 = (TextView) view2.findViewById(R.id.tv_clause_desc);
                textView2.setText(clauseText);
                titleText = "继续加油呦~";
                break;
            case 2:
                clauseText = "即将进入全曲模式";
                View view3 = this.view;
                TextView textView3 = (TextView) view3.findViewById(R.id.tv_clause_desc);
                textView3.setText(clauseText);
                startCountdown(clauseText);
                titleText = "弹得很棒呦~";
                break;
            case 3:
                clauseText = "即将进入全曲模式";
                View view4 = this.view;
                TextView textView4 = (TextView) view4.findViewById(R.id.tv_clause_desc);
                textView4.setText(clauseText);
                titleText = "继续加油呦~";
                break;
            case 4:
                View view5 = this.view;
                TextView textView5 = (TextView) view5.findViewById(R.id.tv_next);
                textView5.setText("测评练习");
                titleText = "弹得很棒呦~";
                break;
            case 5:
                View view6 = this.view;
                TextView textView6 = (TextView) view6.findViewById(R.id.tv_next);
                textView6.setText("测评练习");
                titleText = "继续加油呦~";
                break;
            default:
                titleText = "";
                break;
        }
        View view7 = this.view;
        TextView textView7 = (TextView) view7.findViewById(R.id.tv_clause_title);
        textView7.setText(titleText);
        View view8 = this.view;
        ((TextView) view8.findViewById(R.id.tv_play_again)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                close(3);
            }
        });
        View view9 = this.view;
        ((TextView) view9.findViewById(R.id.tv_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                TextView textView8 = (TextView) ClauseDialog.this.view.findViewById(R.id.tv_next);
                // The label set for types 4 and 5 yields result 5. Otherwise types 2 and 3 close
                // with 7 and the rest with 4, matching what their countdown would report.
                if (Objects.equals(textView8.getText(), "测评练习")) {
                    close(5);
                } else {
                    close(type == 2 || type == 3 ? 7 : 4);
                }
            }
        });
        View view10 = this.view;
        ((ImageView) view10.findViewById(R.id.iv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                close(6);
            }
        });
    }

    /** Ticks the countdown once per second and closes the dialog when it reaches zero. */
    public final class CountdownTask extends TimerTask {
        private final boolean fullMode;
        private final String clauseText;

        public CountdownTask(boolean fullMode, String clauseText) {
            this.fullMode = fullMode;
            this.clauseText = clauseText;
        }

        /**
         * The timer fires on its own thread, so each tick posts its work to the description view,
         * and countdown is read and changed only on the UI thread.
         */
        @Override
        public void run() {
            ((TextView) view.findViewById(R.id.tv_clause_desc)).post(new Runnable() {
                @Override
                public final void run() {
                    // The check comes before the decrement, so (0) stays visible for one full
                    // second before the dialog closes.
                    if (countdown == 0) {
                        close(fullMode ? 7 : 4);
                        return;
                    }
                    countdown = countdown - 1;
                    TextView textView = (TextView) view.findViewById(R.id.tv_clause_desc);
                    textView.setText(clauseText + '(' + countdown + ')');
                }
            });
        }
    }

    /**
     * Must be set before the dialog closes to receive a result, since close clears it afterwards.
     */
    public final void setListener(ClauseListener modeListener) {
        this.listener = modeListener;
    }

    public interface ClauseListener {
        void onClose(int result);
    }
}
