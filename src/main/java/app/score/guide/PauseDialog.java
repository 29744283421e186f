/*
 * Shows a pause popup built on BaseDialog, whose message depends on a stage number and a PauseMode
 * given to the constructor. bindView sizes the window, picks the text, and wires the stop and
 * continue buttons. Stop reports 0 and continue reports 1 through ResultListener, and the listener
 * is cleared after it is called.
 */
package app.score.guide;

import android.view.View;
import android.widget.TextView;

import com.jalroria.app.music.score.practice.PauseMode;

import app.music.score.ai.guide.R;

public final class PauseDialog extends BaseDialog {

    /**
     * Only the values 0, 1 and 2 change any text in bindView; any other value keeps the layout's
     * own text.
     */
    public int stage;
    public PauseMode pauseMode;
    public ResultListener listener;

    public PauseDialog(PauseMode pauseMode, int stage) {
        super();
        this.pauseMode = pauseMode;
        this.stage = stage;
    }

    @Override
    public void bindView(View view) {
        // Stages 0, 1 and 2 each switch on pauseMode, so it must be non-null for them, because a
        // switch on a null enum throws NullPointerException.
        this.setWindowSize(view, 320, 172);
        int currentStage = this.stage;
        TextView textView;
        if (currentStage != 0) {
            if (currentStage != 1) {
                // Stage 2 covers the same three modes as stage 0, each with its own message.
                if (currentStage == 2) {
                    switch (this.pauseMode) {
                        case AUTOMATIC:
                            textView = (TextView) view.findViewById(R.id.tv_content);
                            textView.setText("我等你很久啦~快来练习吧");
                            break;
                        case MANUAL:
                            textView = (TextView) view.findViewById(R.id.tv_content);
                            textView.setText("坚持就是胜利哦~继续加油");
                            break;
                        case INTERUPT:
                            textView = (TextView) view.findViewById(R.id.tv_content);
                            textView.setText("练习被打断了，可以点击继续练习哦");
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // Stage 1 reacts only to INTERUPT, where it also relabels the continue button to a
                // restart label. For example, stage 1 with MANUAL leaves both texts as laid out.
                switch (this.pauseMode) {
                    case INTERUPT:
                        textView = (TextView) view.findViewById(R.id.tv_content);
                        textView.setText("测评练习被打断了，可以点击重新开始哦");
                        textView = (TextView) view.findViewById(R.id.tv_continue);
                        textView.setText("重新开始");
                        break;
                    default:
                        break;
                }
            }
        } else {
            switch (this.pauseMode) {
                case AUTOMATIC:
                    textView = (TextView) view.findViewById(R.id.tv_content);
                    textView.setText("小朋友，我等你很久啦~快来练习吧");
                    break;
                case MANUAL:
                    textView = (TextView) view.findViewById(R.id.tv_content);
                    textView.setText("小朋友，坚持就是胜利哦~继续加油");
                    break;
                case INTERUPT:
                    textView = (TextView) view.findViewById(R.id.tv_content);
                    textView.setText("识谱练习被打断了，可以点击继续练习哦");
                    break;
                default:
                    break;
            }
        }

        ((TextView) view.findViewById(R.id.tv_stop)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PauseDialog.this.dismiss(0);
            }
        });
        ((TextView) view.findViewById(R.id.tv_continue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PauseDialog.this.dismiss(1);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_ai_pause_layout;
    }

    /**
     * Closes through BaseDialog first, then reports the result. Because the listener is cleared
     * afterwards, a repeated call reports nothing.
     */
    public final void dismiss(int result) {
        super.dismiss();
        ResultListener resultListener = this.listener;
        if (resultListener != null) {
            resultListener.onResult(result);
        }

        this.listener = null;
    }

    public final void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener {
        void onResult(int result);
    }
}
