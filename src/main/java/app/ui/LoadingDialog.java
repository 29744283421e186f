package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.DrawableIds;
import app.common.IdRes;
import app.common.LayoutIds;
import app.common.StyleIds;

import m.q.c.f_2;
import m.q.c.i_2;

public final class LoadingDialog {
    /**
     * Holds at most one dialog for the whole app. showDefault replaces it and dismissDialog sets
     * it back to null.
     */
    public static Dialog dialog;
    public static final Companion Companion = new Companion(null);

    public static final Dialog getDialog() {
        return dialog;
    }

    public static final void setDialog(Dialog dialog) {
        LoadingDialog.dialog = dialog;
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(f_2 defaultConstructorMarker) {
            this();
        }

        public final void dismissDialog() {
            Dialog dialog = LoadingDialog.getDialog();
            if (dialog != null) {
                dialog.hide();
            }
            Dialog dialog2 = LoadingDialog.getDialog();
            if (dialog2 != null) {
                dialog2.dismiss();
            }
            // Cleared so a second call does nothing and the old dialog, with its Activity, is no
            // longer held here.
            LoadingDialog.setDialog(null);
        }

        // Default-argument entry point: bit 2 of the mask means "z" was omitted
        public static /* synthetic */ void showDefault$default(Companion companion, Activity activity, boolean z, int i2, Object obj) {
            if ((i2 & 2) != 0) {
                z = false;
            }
            companion.showDefault(activity, z);
        }

        public final void showDefault(Activity context, boolean z) {
            i_2.c(context, "context");
            // Closes any earlier dialog first. Otherwise overwriting the field would leave it on
            // screen with nothing left to dismiss it.
            dismissDialog();
            View inflate = LayoutInflater.from(context).inflate(LayoutIds.view_loading_dialog_layout, null);
            View view = inflate;
            i_2.b(view, "view");
            TextView textView = (TextView) view.findViewById(IdRes.tv_loading);
            i_2.b(textView, "view.tv_loading");
            // 0 is View.VISIBLE and 8 is View.GONE, so the text shows only when z is true.
            textView.setVisibility(z ? 0 : 8);
            g.e.a.b.u(context).k().G0(DrawableIds.loading).A0((ImageView) view.findViewById(IdRes.img_loading));
            d.b.k.b.a alertDialogBuilder = new d.b.k.b.a(context, StyleIds.CommonDialogStyle);
            alertDialogBuilder.setView(view);
            LoadingDialog.setDialog(alertDialogBuilder.create());
            Dialog dialog = LoadingDialog.getDialog();
            if (dialog != null) {
                // Neither outside touches nor back close it, so it stays up until dismissDialog
                // runs.
                dialog.setCanceledOnTouchOutside(false);
            }
            Dialog dialog2 = LoadingDialog.getDialog();
            if (dialog2 != null) {
                dialog2.setCancelable(false);
            }
            Dialog dialog3 = LoadingDialog.getDialog();
            if (dialog3 != null) {
                dialog3.show();
            }
        }
    }
}
