/*
 * Popup that lists coupon views supplied by the caller, with a close image and a show-more image
 * that each notify an optional listener and then dismiss. Callers queue views with
 * addCouponItemView, attach a listener, then call show. Show does nothing while the list is empty.
 * onCreate runs on the first real show and copies the queued views into the coupon container in
 * insertion order.
 */
package coupon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.music.score.support.ViewIds;
import app.launch.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public final class NewUserCouponDialog extends Dialog {
    /**
     * 展示的优惠券列表
     */
    public List<View> couponItemViews = new ArrayList<>();
    public NewUserCouponListener listener;

    public NewUserCouponDialog(Context context) {
        super(context);
    }

    /**
     * Must be called before the first show, because views are attached only in onCreate. A view
     * that already has a parent makes addView throw there.
     */
    public final NewUserCouponDialog addCouponItemView(View couponItemView) {
        couponItemViews.add(couponItemView);
        return this;
    }

    public final NewUserCouponDialog setDialogListener(NewUserCouponListener dialogListener) {
        listener = dialogListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.home_new_user_coupon_dialog_layout);
        // Only the two images or the back key close the dialog; the back key calls no listener
        // method.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        ((ImageView)findViewById(ViewIds.iv_home_new_user_coupon_dialog_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                NewUserCouponListener listener = NewUserCouponDialog.this.listener;
                if (listener != null) {
                    listener.onCloseClick();
                }

                NewUserCouponDialog.this.dismiss();
            }
        });
        ((ImageView)findViewById(ViewIds.iv_show_more_coupon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               // Read at click time, so a listener set after onCreate is still used; a null
               // listener just dismisses.
               NewUserCouponListener listener = NewUserCouponDialog.this.listener;
                if (listener != null) {
                    listener.onContentClick();
                }

                NewUserCouponDialog.this.dismiss();
            }
        });

        // 添加优惠券列表
        for (View itemView: couponItemViews) {
            ((LinearLayout)findViewById(ViewIds.ll_new_user_coupons)).addView(itemView);
        }
    }

    @Override
    public void show() {
        // 没有优惠券时不展示
        if (couponItemViews.size() == 0) {
            // With an empty list no window appears, onCreate never runs and no listener fires.
            return;
        }

        // The first successful show triggers onCreate, which attaches the queued coupon views.
        super.show();
    }

    public interface NewUserCouponListener {
        void onCloseClick();

        void onContentClick();
    }
}
