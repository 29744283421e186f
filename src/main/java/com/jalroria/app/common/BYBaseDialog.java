/*
 * Base for dialog fragments where subclasses supply a layout id and bind its views, and the base
 * inflates that layout, puts it into the dialog itself and applies size, gravity, animation and
 * cancel settings. Public fields and setters are read in onViewCreated and onStart, so they take
 * effect only when those callbacks next run. A caller can end the dialog with an int result. On
 * dismiss, that result goes to one listener when callbacks are enabled.
 */
package com.jalroria.app.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

/**
 * 对话框基类.
 */
public abstract class BYBaseDialog extends DialogFragment {

    /**
     * Window size in pixels. Zero or negative becomes WRAP_CONTENT in onStart.
     */
    public int width;
    public int height;
    public int gravity = Gravity.CENTER;
    /**
     * Copied into the window's windowAnimations in onStart.
     */
    public int animationStyle;

    /**
     * Result passed to the listener on dismiss. It stays 0 unless dismissWithResult sets it.
     */
    public int dismissResult;
    public DismissListener dismissListener;
    /**
     * The listener is called only when this is true, so setting a listener alone reports nothing.
     */
    public boolean callbackOnDismiss;
    /**
     * Applied to the dialog in onViewCreated, for both the back key and touches outside the
     * window.
     */
    public boolean cancelable = true;

    public final void setDialogCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * 重复设置无效.
     */
    public final void setDismissListener(@Nullable DismissListener dismissListener) {
        // Only the first non-null listener sticks. Passing null while none is set keeps the slot
        // open for a later one.
        if (this.dismissListener == null) {
            this.dismissListener = dismissListener;
        }
    }

    public final void setCallbackOnDismiss(boolean callbackOnDismiss) {
        this.callbackOnDismiss = callbackOnDismiss;
    }

    public interface DismissListener {
        void dismiss(int result);
    }

    public abstract int getLayoutId();

    public abstract void bindViews(@NonNull View view);

    /**
     * Empty hook run right after bindViews. Being final, subclasses cannot override it.
     */
    public final void afterInflate() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // 跳过父类对 contentView 的设置，改在 onViewCreated 中处理
        if (getShowsDialog()) {
            // With showsDialog off, super skips setting the content view and restoring dialog
            // state. Both are done by hand here and in onViewCreated, and the flag is turned back
            // on right after.
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(true);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setOwnerActivity(activity);
            } else {
                // Whenever the fragment has an activity, a dialog is required here, so a missing
                // one throws at once.
                throw new NullPointerException();
            }
        }

        if (savedInstanceState != null) {
            // Restores the dialog state that the super call skipped, read from the key
            // DialogFragment saves it under.
            Bundle dialogState = savedInstanceState.getBundle("android:savedDialogState");
            if (dialogState != null) {
                Dialog dialog = getDialog();
                if (dialog != null) {
                    dialog.onRestoreInstanceState(dialogState);
                } else {
                    throw new NullPointerException();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With a null container the inflated layout itself is returned. With a non-null one,
        // inflate attaches the layout to the container and returns the container.
        View view = inflater.inflate(getLayoutId(), container);
        bindViews(view);
        afterInflate();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the view cache so it no longer holds views from the destroyed layout.
        clearViewCache();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Example: dismissWithResult(2), with callbackOnDismiss true and a listener set, calls
        // dismiss(2). With callbackOnDismiss false, nothing is reported.
        if (callbackOnDismiss && dismissListener != null) {
            dismissListener.dismiss(dismissResult);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the layout's own background and shape show.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                WindowManager.LayoutParams attributes = window.getAttributes();
                // Example: width 600 gives a 600 px wide window, while width 0 gives WRAP_CONTENT.
                attributes.width = width > 0 ? width : WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.height = height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.gravity = gravity;
                attributes.windowAnimations = animationStyle;

                window.setAttributes(attributes);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // The key listener consumes a back key-down only while the fragment's isCancelable() is
        // false. That flag belongs to DialogFragment and is separate from the cancelable field
        // applied below.
        if (dialog != null) {
            // 不可取消时拦截返回键
            dialog.setOnKeyListener((dialog1, keyCode, event) ->
                    keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN
                            && !isCancelable());
            View contentView = getView();
            if (contentView != null) {
                // The content view is set here because onActivityCreated kept super from doing it.
                dialog.setContentView(contentView);
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(cancelable);
            } else {
                throw new NullPointerException();
            }
        }
    }

    public final void dismissWithResult(int result) {
        dismissResult = result;
        // Allowing state loss lets this run after the state is saved without throwing.
        dismissAllowingStateLoss();
    }

    /**
     * Raw map that this class only clears, in onDestroyView.
     */
    public HashMap viewCache;

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

}
