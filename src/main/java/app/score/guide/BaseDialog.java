/*
 * Template for centered, full-screen popup dialogs. A subclass supplies a layout id and a bindView
 * callback. show inflates that layout into an AlertDialog, applies the window setup, and passes
 * the inflated view to bindView last. The window setters act on the window captured during show
 * and do nothing before that, while setCancelable dereferences the dialog and so needs show to
 * have run first.
 */
package app.score.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.common.ActivityExtensionsKt;
import app.music.score.R;

public abstract class BaseDialog {
    private Dialog dialog;
    private Window window;

    public abstract void bindView(View view);

    public void setCancelable(boolean cancelable) {
        Dialog dialog = this.dialog;
        dialog.setCanceledOnTouchOutside(cancelable);
        Dialog dialog2 = this.dialog;
        dialog2.setCancelable(cancelable);
    }

    public void setWindowGravity(int gravity) {
        Window window = this.window;
        if (window != null) {
            window.setGravity(gravity);
        }
    }

    public void dismiss() {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Sizes are in dp; values of 0 or less mean wrap_content. */
    public void setWindowSize(View view, int width, int height) {
        Context context = view.getContext();
        Window window = this.window;
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            // Positive sizes go through dp2px. -2 is WindowManager.LayoutParams.WRAP_CONTENT, so a
            // width or height of 0 or less leaves that side wrapping its content.
            attrs.width = width > 0 ? ActivityExtensionsKt.dp2px(context, width) : -2;
            attrs.height = height > 0 ? ActivityExtensionsKt.dp2px(context, height) : -2;
            window.setAttributes(attrs);
        }
    }

    public void setWindowFlags(int newFlags, int mask) {
        Window window = this.window;
        if (window != null) {
            window.setFlags(newFlags, mask);
        }
    }

    public abstract int getLayoutId();

    public final void show(Activity activity) {
        View inflate = View.inflate(activity, getLayoutId(), null);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.CommonDialogStyle);
        builder.setView(inflate);
        Dialog create = builder.create();
        this.dialog = create;
        // 1 is Window.FEATURE_NO_TITLE, which must be requested before the dialog is shown.
        create.requestWindowFeature(1);
        setCancelable(false);
        Dialog dialog = this.dialog;
        dialog.show();
        Dialog dialog2 = this.dialog;
        // The window is read only after show, so the gravity, flag and size calls below can reach
        // it. 17 is Gravity.CENTER and 1024 is FLAG_FULLSCREEN.
        this.window = dialog2.getWindow();
        setWindowGravity(17);
        setWindowFlags(1024, 1024);
        setWindowSize(inflate, -2, -2);
        bindView(inflate);
    }
}
