/*
 * Lets the user pick between an open option and a close option, holds the choice in selected, and
 * reports it as a boolean through SelectListener. show seeds selected from the caller's default,
 * builds and displays a fixed-size dialog, and then wires the controls. The two option frames only
 * flip selected and refresh the check icons. The close icon reports the current value and closes
 * the dialog. Each path reports at most once, because the listener is cleared after it is called.
 */
package app.score.guide;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import app.music.score.ai.guide.R;
import app.common.ActivityExtensionsKt;

public final class AiKeyboardSelectDialog {

    /**
     * true marks the open option as chosen and false marks the close option; updateSelectIcons
     * mirrors this value on screen.
     */
    public boolean selected;
    public Dialog dialog;
    public Window window;
    public View view;
    public SelectListener listener;

    /**
     * Needs show to have run first. Whoever calls it gets the current choice reported, unless the
     * listener has already been cleared.
     */
    public final void dismiss() {
        this.dialog.dismiss();
        SelectListener selectListener = this.listener;
        if (selectListener != null) {
            selectListener.onResult(this.selected);
        }

        this.listener = null;
    }

    public final void bindClickListeners() {
        // Runs before any click so that the icons match the default passed to show.
        this.updateSelectIcons();
        ((FrameLayout) this.view.findViewById(R.id.fl_open)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Clicking the option that is already chosen returns early, so state and icons
                // stay as they are.
                if (selected) {
                    return;
                }

                selected = true;
                updateSelectIcons();
            }
        });
        ((FrameLayout) this.view.findViewById(R.id.fl_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (!selected) {
                    return;
                }

                selected = false;
                updateSelectIcons();
            }
        });
        ((ImageView) this.view.findViewById(R.id.img_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The listener is called and cleared here before dismiss runs. dismiss then finds
                // it null, so the choice is reported only once.
                SelectListener selectListener = AiKeyboardSelectDialog.this.listener;
                if (selectListener != null) {
                    selectListener.onResult(selected);
                }

                AiKeyboardSelectDialog.this.listener = null;
                AiKeyboardSelectDialog.this.dismiss();
            }
        });
    }

    public final void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public final void show(Activity activity, boolean defaultSelect) {
        this.selected = defaultSelect;
        this.view = LayoutInflater.from(activity).inflate(R.layout.view_ai_keyboard_select_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CommonDialogStyle);
        builder.setView(this.view);
        this.dialog = builder.create();
        // 1 = Window.FEATURE_NO_TITLE
        this.dialog.requestWindowFeature(1);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        this.dialog.show();
        // The window is fetched and sized only after show. Its width and height of 320 and 240 are
        // passed through dp2px for this activity before being set on the attributes.
        Window dialogWindow = this.dialog.getWindow();
        this.window = dialogWindow;
        if (dialogWindow != null) {
            // 17 = Gravity.CENTER, 1024 = FLAG_FULLSCREEN
            dialogWindow.setGravity(17);
            dialogWindow.setFlags(1024, 1024);
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            attributes.width = ActivityExtensionsKt.dp2px(activity, 320.0F);
            attributes.height = ActivityExtensionsKt.dp2px(activity, 240.0F);
            dialogWindow.setAttributes(attributes);
        }

        this.bindClickListeners();
    }

    /**
     * Exactly one of the two check icons is visible at a time. When selected is true, the open
     * check shows and the close check is gone; when it is false, the reverse holds.
     */
    public final void updateSelectIcons() {
        // 0 = View.VISIBLE, 8 = View.GONE
        if (this.selected) {
            ImageView openSelect = (ImageView) this.view.findViewById(R.id.img_open_select);
            openSelect.setVisibility(0);
            ImageView closeSelect = (ImageView) this.view.findViewById(R.id.img_close_select);
            closeSelect.setVisibility(8);
        } else {
            ImageView openSelect = (ImageView) this.view.findViewById(R.id.img_open_select);
            openSelect.setVisibility(8);
            ImageView closeSelect = (ImageView) this.view.findViewById(R.id.img_close_select);
            closeSelect.setVisibility(0);
        }

    }

    public interface SelectListener {
        void onResult(boolean selected);
    }
}
