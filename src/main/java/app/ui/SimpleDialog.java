/*
 * Builds and shows a dialog with a title, a message and up to two buttons from values gathered in
 * Builder. build() copies the Builder's texts, sizes and cancel setting into a SimpleDialog once;
 * click listeners are set on that instance afterwards and are read by show(), so they must be set
 * before show() runs. show() inflates the layout, creates and shows the dialog, resizes its
 * window, then fills the texts and wires the buttons; dismiss() closes the last dialog shown.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.common.ActivityExtensionsKt;
import app.common.IdRes;
import app.common.LayoutIds;
import app.common.StyleIds;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SimpleDialog {
    public Context context;
    /**
     * Replaced by a new dialog on each show(); dismiss() closes it but leaves the reference in
     * place.
     */
    public Dialog dialog;
    /**
     * Attached only when leftText is non-empty; otherwise the left button is hidden and this
     * listener is unused.
     */
    public View.OnClickListener noClickListener;
    public String title = "";
    public String content = "";
    public String leftText = "";
    public String rightText = "";
    /**
     * Defaults: -1 is MATCH_PARENT's value but never reaches the window, since show() replaces any
     * width of 0 or less; -2 is WRAP_CONTENT's value and 17 is Gravity.CENTER's. Builder has no
     * setters for these three, so they change only by assigning the public fields.
     */
    public int width = -1;
    public int height = -2;
    public int gravity = 17;
    public boolean cancelable = true;
    public View.OnClickListener yesClickListener;

    /**
     * Leaves context null, so show() on an instance made this way throws.
     */
    public SimpleDialog() {
    }

    public final void dismiss() {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.hide();
        }
        Dialog dialog2 = this.dialog;
        if (dialog2 != null) {
            dialog2.dismiss();
        }
    }

    /**
     * Only stored; it takes effect at the next show().
     */
    public final void setNoClickListener(View.OnClickListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.noClickListener = listener;
    }

    public final void setYesClickListener(View.OnClickListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.yesClickListener = listener;
    }

    public /* synthetic */ SimpleDialog(Context context, Builder builder, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, builder);
    }

    /**
     * A one-time copy: Builder changes made after build() do not reach this instance.
     */
    public SimpleDialog(Context context, Builder builder) {
        this();
        this.context = context;
        this.title = builder.getTitle();
        this.content = builder.getContent();
        this.leftText = builder.getLeftText();
        this.rightText = builder.getRightText();
        this.width = builder.getWidth();
        this.height = builder.getHeight();
        this.gravity = builder.getGravity();
        this.cancelable = builder.isCancelable();
    }

    public final void show() {
        // A null context skips everything and reaches the throw at the end of the method.
        if (this.context != null) {
            Context context = this.context;
            if (context == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            View inflate = LayoutInflater.from(context).inflate(LayoutIds.view_simple_dialog_layout, null);
            Context context2 = this.context;
            if (context2 == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context2, StyleIds.CommonDialogStyle);
            alertDialogBuilder.setView(inflate);
            this.dialog = alertDialogBuilder.create();
            Dialog dialog = this.dialog;
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(this.cancelable);
            }
            Dialog dialog2 = this.dialog;
            if (dialog2 != null) {
                dialog2.setCancelable(this.cancelable);
            }
            Dialog dialog3 = this.dialog;
            if (dialog3 != null) {
                // The window is sized after show(); if getWindow() returns null, the sizing step
                // is skipped.
                dialog3.show();
            }
            Dialog dialog4 = this.dialog;
            Window window = dialog4 != null ? dialog4.getWindow() : null;
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                int i2 = this.width;
                if (i2 <= 0) {
                    Context context3 = this.context;
                    if (context3 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    int screenWidth = ActivityExtensionsKt.screenWidth(context3);
                    Context context4 = this.context;
                    if (context4 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    // Width of 0 or less becomes the screen width minus twice dp2px(67): if
                    // screenWidth gives 1080 and dp2px gives 201, the width is 1080 - 402 = 678.
                    i2 = screenWidth - (ActivityExtensionsKt.dp2px(context4, 67.0f) * 2);
                }
                attributes.width = i2;
                int i3 = this.height;
                if (i3 <= 0) {
                    // Any non-positive height, including an explicit 0, falls back to -2, the
                    // WRAP_CONTENT value.
                    i3 = -2;
                }
                attributes.height = i3;
                attributes.gravity = this.gravity;
                window.setAttributes(attributes);
            }
            Intrinsics.checkExpressionValueIsNotNull(inflate, "view");
            View view = inflate;
            TextView textView = (TextView) view.findViewById(IdRes.tv_tips);
            Intrinsics.checkExpressionValueIsNotNull(textView, "view.tv_tips");
            textView.setText(this.title);
            TextView textView2 = (TextView) view.findViewById(IdRes.tv_desc);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "view.tv_desc");
            textView2.setText(this.content);
            String str = this.leftText;
            // A null or empty leftText hides both the left button and the separator line1 (8 is
            // View.GONE), leaving only the right button.
            if (str == null || str.length() == 0) {
                TextView textView3 = (TextView) view.findViewById(IdRes.tv_no);
                Intrinsics.checkExpressionValueIsNotNull(textView3, "view.tv_no");
                textView3.setVisibility(8);
                View findViewById = view.findViewById(IdRes.line1);
                Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.line1");
                findViewById.setVisibility(8);
            } else {
                TextView textView4 = (TextView) view.findViewById(IdRes.tv_no);
                Intrinsics.checkExpressionValueIsNotNull(textView4, "view.tv_no");
                textView4.setText(this.leftText);
                ((TextView) view.findViewById(IdRes.tv_no)).setOnClickListener(this.noClickListener);
            }
            TextView textView5 = (TextView) view.findViewById(IdRes.tv_yes);
            Intrinsics.checkExpressionValueIsNotNull(textView5, "view.tv_yes");
            textView5.setText(this.rightText);
            ((TextView) view.findViewById(IdRes.tv_yes)).setOnClickListener(this.yesClickListener);
            return;
        }
        throw new NullPointerException("context is null");
    }

    /**
     * Collects dialog settings through chained setters; its defaults match the SimpleDialog
     * fields, so unset values behave the same either way.
     */
    public static final class Builder {
        public Context context;
        public String leftText = "";
        public String title = "";
        public String content = "";
        public boolean cancelable = true;
        public String rightText = "";
        public int width = -1;
        public int height = -2;
        public int gravity = 17;

        public Builder(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            this.context = context;
        }

        public final String getLeftText() {
            return this.leftText;
        }

        public final String getRightText() {
            return this.rightText;
        }

        public final String getTitle() {
            return this.title;
        }

        public final Builder setTitle(String title) {
            Intrinsics.checkParameterIsNotNull(title, "title");
            this.title = title;
            return this;
        }

        public final String getContent() {
            return this.content;
        }

        public final Builder setContent(String content) {
            Intrinsics.checkParameterIsNotNull(content, "content");
            this.content = content;
            return this;
        }

        /**
         * Unlike the other text setters this accepts null, which show() treats the same as an
         * empty string.
         */
        public final Builder setLeftText(String str) {
            this.leftText = str;
            return this;
        }

        public final Builder setRightText(String rightBtn) {
            Intrinsics.checkParameterIsNotNull(rightBtn, "rightBtn");
            this.rightText = rightBtn;
            return this;
        }

        public final int getWidth() {
            return this.width;
        }

        public final int getHeight() {
            return this.height;
        }

        public final int getGravity() {
            return this.gravity;
        }

        public final boolean isCancelable() {
            return this.cancelable;
        }

        public final Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public final SimpleDialog build() {
            // Hands over this Builder's context, which was checked non-null when the Builder was
            // made.
            return new SimpleDialog(this.context, this, null);
        }
    }
}
