/*
 * Shows a dialog offering VIP access and posts the request for it. showVipDialog fills two hint
 * texts from key-value storage, falling back to string resources, and stores the new dialog in a
 * static field. The close button dismisses it and reports onCancel; the debounced get button calls
 * acquireVip when the user is logged in and otherwise opens the login URI. acquireVip dismisses
 * the stored dialog on both success and error message, calling onConfirm only on success.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.common.IdRes;
import app.common.LayoutIds;
import app.launch.StringIds;
import app.common.StyleIds;
import app.relogin.LoginExpiredCallback;
import app.router.UriNavigator;
import app.common.util.UserHelper;

import com.jalroria.lib.biz.network.BizCall;
import com.jalroria.lib.storage.kv.StorageManager;

import lib.network.ApiServiceFactory;

import kotlin.jvm.internal.Intrinsics;

import androidx.appcompat.app.AlertDialog;

import retrofit2.http.POST;

public final class VipDialog {
    /**
     * The most recently shown dialog; set after show() and cleared by its dismiss listener.
     */
    public static AlertDialog dialog;
    /**
     * Single shared instance that the listeners call through; the class keeps no per-instance
     * state.
     */
    public static final VipDialog Companion = new VipDialog();

    public interface VipApi {
        @POST("/account/acquireExperientialVIP")
        BizCall<Object> acquireVip();
    }

    // Entry point used by the get-VIP click listener
    public static final void requestVip(VipDialog vipDialog, VipCallback vipCallback) {
        vipDialog.acquireVip(vipCallback);
    }

    public final AlertDialog getDialog() {
        return dialog;
    }

    public final void acquireVip(final VipCallback vipCallback) {
        ApiServiceFactory.create(VipApi.class).acquireVip().enqueue(new LoginExpiredCallback<Object>() {
            @Override
            public void onErrorMessage(int i2, String message) {
                // The superclass handles the error first; the dialog is then dismissed, but
                // neither callback method runs, so the caller gets no signal on failure.
                super.onErrorMessage(i2, message);
                AlertDialog dialog2 = VipDialog.Companion.getDialog();
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
            }

            @Override
            public void onData(Object obj) {
                // Dismissal comes before onConfirm; vipCallback may be null, in which case only
                // the dialog closes.
                AlertDialog dialog2 = VipDialog.Companion.getDialog();
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                VipDialog.VipCallback vipCallback2 = vipCallback;
                if (vipCallback2 != null) {
                    vipCallback2.onConfirm();
                }
            }
        });
    }

    public final void showVipDialog(final Context context, final VipCallback vipCallback) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        View v = LayoutInflater.from(context).inflate(LayoutIds.get_vip_dialog_layout, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, StyleIds.CommonDialogStyle);
        View btnClose = v.findViewById(IdRes.btn_close);
        View btnGetVip = v.findViewById(IdRes.btn_get_vip);
        TextView tvHint = (TextView) v.findViewById(IdRes.tv_hint);
        TextView tvSubHint = (TextView) v.findViewById(IdRes.tv_sub_hint);
        String string = context.getResources().getString(StringIds.txt_get_vip_hint);
        Intrinsics.checkExpressionValueIsNotNull(tvHint, "tvHint");
        // A stored "vipHint" value overrides the string resource, which serves only as the
        // default.
        tvHint.setText(StorageManager.Companion.getInstance().get("vipHint", string));
        String string2 = context.getResources().getString(StringIds.txt_get_vip_sub_hint);
        Intrinsics.checkExpressionValueIsNotNull(tvSubHint, "tvSubHint");
        tvSubHint.setText(StorageManager.Companion.getInstance().get("vipSubHint", string2));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AlertDialog dialog2 = VipDialog.Companion.getDialog();
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                VipDialog.VipCallback vipCallback2 = vipCallback;
                if (vipCallback2 != null) {
                    vipCallback2.onCancel();
                }
            }
        });
        // Wrapped in DebouncedClickListener, so a click that ClickThrottle reports as a repeat
        // sends no second request; the dialog stays open while the request runs.
        btnGetVip.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (UserHelper.instance.isLoggedIn()) {
                    VipDialog.requestVip(VipDialog.Companion, vipCallback);
                } else {
                    // When not logged in, no request is made and the dialog is left open.
                    UriNavigator.INSTANCE.openUri(context, "jalroria-music://user/login");
                }
            }
        }));
        alertDialogBuilder.setView(v);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Clears the field only if it still points at this dialog, so dismissing an older
                // dialog does not wipe a newer one's reference.
                if (dialog == d) {
                    dialog = null;
                }
            }
        });
        alertDialog.show();
        // Assigned after show(), so getDialog() returns null until this line has run.
        dialog = alertDialog;
    }

    public interface VipCallback {
        void onCancel();

        void onConfirm();
    }
}
