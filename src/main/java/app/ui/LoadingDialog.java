/*
 * Keeps at most one loading dialog in a static field shared by every caller. showDefault first
 * closes any dialog already stored, builds a new one from a layout with an animated GIF and an
 * optional text line, makes it uncancellable and shows it; dismissDialog hides, dismisses and
 * clears the field. Callers must pair each show with dismissDialog, since the user cannot close
 * the dialog.
 */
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

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LoadingDialog {
    /**
     * Set by showDefault and set back to null by dismissDialog; null means no loading dialog is
     * tracked.
     */
    public static Dialog dialog;
    public static final Companion Companion = new Companion(null);

    public static final Dialog getDialog() {
        return dialog;
    }

    public static final void setDialog(Dialog dialog) {
        LoadingDialog.dialog = dialog;
    }

    /**
     * The form the screens call: the loading dialog without its text.
     */
    public static void show(Activity context) {
        Companion.showDefault(context, false);
    }

    public static void dismissDialog() {
        Companion.dismissDialog();
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void dismissDialog() {
            // With nothing shown, both steps are skipped and the field is simply set to null
            // again.
            Dialog dialog = LoadingDialog.getDialog();
            if (dialog != null) {
                dialog.hide();
            }
            Dialog dialog2 = LoadingDialog.getDialog();
            if (dialog2 != null) {
                dialog2.dismiss();
            }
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
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Closing the previous dialog first keeps the static field pointing at the only
            // visible one; without it an earlier dialog would stay on screen with no reference
            // left to dismiss it.
            dismissDialog();
            View inflate = LayoutInflater.from(context).inflate(LayoutIds.view_loading_dialog_layout, null);
            View view = inflate;
            Intrinsics.checkExpressionValueIsNotNull(view, "view");
            TextView textView = (TextView) view.findViewById(IdRes.tv_loading);
            Intrinsics.checkExpressionValueIsNotNull(textView, "view.tv_loading");
            // 0 is View.VISIBLE and 8 is View.GONE, so with z false the text takes no space at
            // all.
            textView.setVisibility(z ? 0 : 8);
            com.bumptech.glide.Glide.with(context).asGif().load(DrawableIds.loading).into((ImageView) view.findViewById(IdRes.img_loading));
            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context, StyleIds.CommonDialogStyle);
            alertDialogBuilder.setView(view);
            LoadingDialog.setDialog(alertDialogBuilder.create());
            Dialog dialog = LoadingDialog.getDialog();
            if (dialog != null) {
                // Neither touching outside nor the back key can close it, so it stays until
                // dismissDialog runs.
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
