/*
 * Shows a non-cancelable popup whose title depends on an int clause code and whose three controls
 * report an int state through ResultListener. show inflates the view, builds and displays the
 * dialog, and then calls bindClauseText, which sets the texts and wires the controls. Each control
 * closes the dialog and passes its own code: 3, 4 or 5.
 */
package app.score.guide;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.music.score.ai.guide.R;

public final class ClauseResultDialog {

    public ResultListener listener;
    public Window window;
    public Dialog dialog;
    public View view;

    /**
     * The listener is kept after this call, so every call reports its state to it.
     */
    public final void dismiss(int state) {
        this.dialog.dismiss();
        ResultListener resultListener = this.listener;
        if (resultListener != null) {
            resultListener.onResult(state);
        }

    }

    /**
     * A clause of 0 or 1 selects one of two fixed titles, and any other value leaves the title
     * empty. The description is cleared and both button labels are set here, replacing whatever
     * text the layout holds.
     */
    public final void bindClauseText(int clause) {
        TextView clauseDesc = (TextView) this.view.findViewById(R.id.tv_clause_desc);
        clauseDesc.setText("");

        String title = "";
        switch (clause) {
            case 0:
                title = "弹得很棒呦~";
                break;
            case 1:
                title = "继续加油呦~";
                break;
        }

        TextView textView = (TextView) this.view.findViewById(R.id.tv_play_again);
        textView.setText("看看错在哪");
        textView = (TextView) this.view.findViewById(R.id.tv_next);
        textView.setText("再弹一次");
        textView = (TextView) this.view.findViewById(R.id.tv_clause_desc);
        textView.setText("");
        textView = (TextView) this.view.findViewById(R.id.tv_clause_title);
        textView.setText(title);
        ((TextView) this.view.findViewById(R.id.tv_play_again)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                dismiss(3);
            }
        });
        ((TextView) this.view.findViewById(R.id.tv_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                dismiss(4);
            }
        });
        ((ImageView) this.view.findViewById(R.id.iv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                dismiss(5);
            }
        });
    }

    public final void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public final void show(Activity activity, int clause) {
        this.view = LayoutInflater.from(activity).inflate(R.layout.view_ai_clause_dialog_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CommonDialogStyle);
        builder.setView(this.view);
        this.dialog = builder.create();
        // 1 = Window.FEATURE_NO_TITLE
        this.dialog.requestWindowFeature(1);
        // Outside taps and the back key are blocked, so only the three controls close the dialog.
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
        // Runs after show because it reads the view inflated at the start of that method.
        this.bindClauseText(clause);
    }

    public interface ResultListener {
        void onResult(int state);
    }
}
