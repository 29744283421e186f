/*
 * Shows a practice result in a dialog. onCreate inflates the layout, wires three buttons and fills
 * in the total score; show() then animates the score charts and up to five stars from an immutable
 * DialogInputBean. Each button dismisses the dialog before calling the optional DialogListener.
 * hideWhatsWrong is fixed at construction and only controls whether the what's-wrong button is
 * visible.
 */
package app.music.score.practice.result;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.music.score.support.LayoutIds;
import app.music.score.support.ViewIds;
import com.jalroria.app.music.score.widget.ProgressChart;
import com.jalroria.app.music.score.widget.StarAnimationView;

public final class PracticeResultDialog extends Dialog {

    /**
     * Supplies every value the dialog shows; a null bean fails at the first getter call in
     * onCreate.
     */
    public final DialogInputBean dialogInputBean;
    public final boolean hideWhatsWrong;

    /**
     * Nullable. Each click handler checks it first, so with no listener set the buttons only
     * dismiss the dialog.
     */
    public DialogListener listener;

    public PracticeResultDialog(Context context,
                                DialogInputBean dialogInputBean,
                                boolean hideWhatsWrong) {
        super(context);
        this.dialogInputBean = dialogInputBean;
        this.hideWhatsWrong = hideWhatsWrong;
    }

    /**
     * Returns this so the call can be chained, as in new
     * PracticeResultDialog(...).setListener(l).show().
     */
    public PracticeResultDialog setListener(DialogListener dialogListener) {
        this.listener = dialogListener;
        return this;
    }

    /**
     * Looks up views in the content set by onCreate, so it must run only after the dialog has been
     * created; show() guarantees this.
     */
    public void bindResultViews () {
        ProgressChart pc_yinzhun = findViewById(ViewIds.pc_yinzhun);
        pc_yinzhun.animateProgress(dialogInputBean.getIntonation());

        ProgressChart pc_jiezou = findViewById(ViewIds.pc_jiezou);// 节奏正确率
        pc_jiezou.animateProgress(dialogInputBean.getRhythm());

        ProgressChart pc_wanzhengdu = findViewById(ViewIds.pc_wanzhengdu);
        pc_wanzhengdu.animateProgress(dialogInputBean.getIntegrity());

        ProgressChart pc_liuchangdu = findViewById(ViewIds.pc_liuchangdu);
        pc_liuchangdu.animateProgress(dialogInputBean.getFluency());

        // Only a strictly positive value animates the chart; 0 or a negative value hides the whole
        // row with GONE, so it also takes no space.
        if(dialogInputBean.getForce() > 0){// 力度
            ProgressChart pc_lidu = findViewById(ViewIds.pc_lidu);
            pc_lidu.animateProgress(dialogInputBean.getForce());
        }else{
            RelativeLayout practice_result_force = findViewById(ViewIds.practice_result_force);// 力度
            practice_result_force.setVisibility(View.GONE);
        }

        // 绑定星星
        int starNume = dialogInputBean.getStarCount();
        // The star count works as a threshold: 0 or less plays no stars, and any value above 5
        // plays all five.
        if(starNume >= 1) {
            StarAnimationView iv_pr_anii11 = findViewById(ViewIds.iv_pr_anii11);
            iv_pr_anii11.playStarAnimation();
        }

        // The no-argument Handler binds to the calling thread's Looper, so the delayed star
        // runnables run on that same thread.
        Handler handler = new Handler() ;

        // Later stars are staggered by 100 ms each. With a count of 3, star one starts now, star
        // two at 100 ms and star three at 200 ms.
        if(starNume >= 2) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StarAnimationView iv_pr_anii22 = findViewById(ViewIds.iv_pr_anii22);
                    iv_pr_anii22.playStarAnimation();
                }
            }, 1 * 100);
        }

        if(starNume >= 3) {
            handler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    StarAnimationView iv_pr_anii33 = findViewById(ViewIds.iv_pr_anii33);
                    iv_pr_anii33.playStarAnimation();
                }
            }, 2 * 100);
        }

        if(starNume >= 4) {
            handler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    StarAnimationView iv_pr_anii44 = findViewById(ViewIds.iv_pr_anii44);
                    iv_pr_anii44.playStarAnimation();
                }
            }, 3 * 100);
        }

        if(starNume >= 5) {
            handler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    StarAnimationView iv_pr_anii55 = findViewById(ViewIds.iv_pr_anii55);
                    iv_pr_anii55.playStarAnimation();
                }
            }, 4 * 100);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dialog_practice_result);
        // Touches outside the dialog do not close it, so the buttons become the main way out;
        // back-key cancel is not affected by this call.
        setCanceledOnTouchOutside(false);
        // getWindow() may return null, hence the check. The transparent background removes the
        // default window backdrop, so only the layout's own drawing shows.
        Window window = getWindow();
        if(window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        ImageView iv_cancel = findViewById(ViewIds.iv_cancel);
        // All three handlers dismiss before notifying, so a listener that opens another screen or
        // dialog starts with this one already closed.
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PracticeResultDialog.this.dismiss();
                if(listener != null) {
                    listener.onCancel();
                }
            }
        });

        TextView tv_whats_wrong = findViewById(ViewIds.tv_whats_wrong);// 哪里错了？
        tv_whats_wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PracticeResultDialog.this.dismiss();
                if(listener != null) {
                    listener.onWhatsWrong();
                }
            }
        });

        TextView tv_play_again = findViewById(ViewIds.tv_play_again);// 再来一次
        tv_play_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PracticeResultDialog.this.dismiss();
                if(listener != null) {
                    listener.onPlayAgain();
                }
            }
        });

        TextView tv_comprehensive_score = findViewById(ViewIds.tv_comprehensive_score);// 综合评分
        // String.valueOf is needed because passing the raw int to setText would treat it as a
        // string resource id.
        tv_comprehensive_score.setText(String.valueOf(dialogInputBean.getScoreTotal()));

        tv_whats_wrong = findViewById(ViewIds.tv_whats_wrong);// 哪里错了？
        // This runs after the click listener is attached; when hidden, the button keeps its
        // listener but cannot be tapped.
        tv_whats_wrong.setVisibility(hideWhatsWrong ? View.GONE : View.VISIBLE);

    }

    /**
     * Exactly one callback fires per button click. Closing the dialog any other way calls none of
     * them.
     */
    public interface DialogListener {
        void onCancel();
        void onWhatsWrong();
        void onPlayAgain();
    }

    @Override
    public void show(){
        super.show();
        bindResultViews();
    }

    /**
     * An immutable value holder; equals and hashCode cover all seven fields, so beans with
     * identical numbers compare equal.
     */
    public static final class DialogInputBean {
        public final int scoreTotal;       // 总体分
        public final int starCount;        // 星星数量
        public final int intonation;       // 音准
        public final int rhythm;           // 节奏
        public final int integrity;        // 完整性
        public final int fluency;          // 流畅性
        public final int force;            // 力度

        /**
         * Values are stored with no range checks; how stars and force are shown depends only on
         * the thresholds in bindResultViews.
         */
        public DialogInputBean(int scoreTotal, int starCount, int intonation, int rhythm, int integrity, int fluency, int force) {
            this.scoreTotal = scoreTotal;
            this.starCount = starCount;
            this.intonation = intonation;
            this.rhythm = rhythm;
            this.integrity = integrity;
            this.fluency = fluency;
            this.force = force;
        }

        public int getFluency() {
            return fluency;
        }

        public int getForce() {
            return force;
        }

        public int getIntegrity() {
            return integrity;
        }

        public int getIntonation() {
            return intonation;
        }

        public int getRhythm() {
            return rhythm;
        }

        public int getScoreTotal() {
            return scoreTotal;
        }

        public int getStarCount() {
            return starCount;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // instanceof is false for null, so equals(null) returns false without a separate
            // check.
            if (!(o instanceof DialogInputBean)) {
                return false;
            }
            DialogInputBean dialogInputBean = (DialogInputBean) o;
            return scoreTotal == dialogInputBean.scoreTotal &&
                    starCount == dialogInputBean.starCount &&
                    intonation == dialogInputBean.intonation &&
                    rhythm == dialogInputBean.rhythm &&
                    integrity == dialogInputBean.integrity &&
                    fluency == dialogInputBean.fluency &&
                    force == dialogInputBean.force;
        }

        @Override
        public int hashCode() {
            // Uses a multiplier of 31 over the fields in declaration order. With scoreTotal 1 and
            // the rest 0 it yields 31^6 = 887503681; larger values wrap silently on overflow.
            int result = scoreTotal;
            result = 31 * result + starCount;
            result = 31 * result + intonation;
            result = 31 * result + rhythm;
            result = 31 * result + integrity;
            result = 31 * result + fluency;
            result = 31 * result + force;
            return result;
        }

        @Override
        public String toString() {
            return "DialogInputBean(" +
                    "scoreTotal=" + scoreTotal +
                    ", starCount=" + starCount +
                    ", intonation=" + intonation +
                    ", rhythm=" + rhythm +
                    ", integrity=" + integrity +
                    ", fluency=" + fluency +
                    ", force=" + force +
                    ')';
        }
    }

}
