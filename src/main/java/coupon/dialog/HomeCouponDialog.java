/*
 * Shows a borderless coupon popup that outside taps do not close. The close image and the content
 * image each call the matching listener method, if a listener is set, and then dismiss the dialog.
 * The listener is read at click time, so it can be attached fluently before or after the dialog is
 * shown.
 */
package coupon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import app.music.score.support.ViewIds;
import app.launch.LayoutRes;

public final class HomeCouponDialog extends Dialog {
    public HomeCouponListener listener;
    public HomeCouponDialog(Context context) {
        super(context);
    }

    public final HomeCouponDialog setDialogListener(HomeCouponListener dialogListener) {
        this.listener = dialogListener;
        return this;
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.home_coupon_dialog_layout);
        // The back key can still cancel the dialog, and that path calls no listener method.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        ((ImageView)findViewById(ViewIds.iv_home_coupon_dialog_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                HomeCouponListener listener = HomeCouponDialog.this.listener;
                if (listener != null) {
                    listener.onCloseClick();
                }

                // Dismiss runs after the callback, so the listener sees the dialog still showing.
                HomeCouponDialog.this.dismiss();
            }
        });
        ((ImageView)findViewById(ViewIds.iv_home_coupon_dialog_content)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                HomeCouponListener listener = HomeCouponDialog.this.listener;
                if (listener != null) {
                    listener.onContentClick();
                }

                HomeCouponDialog.this.dismiss();
            }
        });
    }


    public interface HomeCouponListener {
        void onCloseClick();

        void onContentClick();
    }
}
