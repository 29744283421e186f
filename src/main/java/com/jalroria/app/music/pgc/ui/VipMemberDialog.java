/*
 * Shows a locked-content prompt with title, content and button texts taken from the "title",
 * "content" and "submit" arguments, each falling back to a built-in default. The close icon
 * dismisses with result 0 and the purchase button with result 1. Instances come from newInstance,
 * which marks the dialog non-cancelable and attaches the argument bundle that bindViews later
 * reads.
 */
package com.jalroria.app.music.pgc.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalroria.app.common.BYBaseDialog;

import app.common.LayoutIds;
import app.music.pgc.detail.ResourceIds;

import java.util.HashMap;

public final class VipMemberDialog extends BYBaseDialog {

    /**
     * Emptied by clearViewCache when the view is destroyed.
     */
    public HashMap cachedViews;
    public static final Companion Companion = new Companion();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.view_lock_dialog_layout;
    }

    @Override
    public void bindViews(View view) {
        // A text falls back to its default when the bundle is absent or lacks the key; a value
        // that is present but empty is still shown as it is.
        TextView textView = (TextView)view.findViewById(ResourceIds.tv_title);   //初始设置title值
        Bundle arguments = this.getArguments();
        String text;
        if (arguments != null && (text = arguments.getString("title")) != null) {
            // The empty statement is deliberate: the condition's assignment has already put the
            // argument into text.
            ;
        } else {
            text = "免费学习结束啦~";
        }

        textView.setText(text);
        textView = (TextView)view.findViewById(ResourceIds.tv_content);  //初始设置content值
        arguments = this.getArguments();
        if (arguments != null && (text = arguments.getString("content")) != null) {
            ;
        } else {
            text = "购买后，就可以继续学习啦~";
        }

        textView.setText(text);
        textView = (TextView)view.findViewById(ResourceIds.tv_to_be_vip); //初始设置submit值
        arguments = this.getArguments();
        if (arguments != null && (text = arguments.getString("submit")) != null) {
            ;
        } else {
            text = "立即购买";
        }

        textView.setText(text);
        ((ImageView)view.findViewById(ResourceIds.img_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Closing reports 0 and the purchase button reports 1 through dismissWithResult.
                VipMemberDialog.this.dismissWithResult(0);
            }
        });
        ((TextView)view.findViewById(ResourceIds.tv_to_be_vip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                VipMemberDialog.this.dismissWithResult(1);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the parent has torn down the view, so no cached view outlives it.
        this.clearViewCache();
    }

    @Override
    public void clearViewCache() {
        if (this.cachedViews != null) {
            this.cachedViews.clear();
        }
    }

    /** The companion's factory as Kotlin callers call it. */
    public static VipMemberDialog newInstance(Bundle params) {
        return Companion.newInstance(params);
    }

    public static final class Companion {
        public final VipMemberDialog newInstance(Bundle params) {
            VipMemberDialog dialog = new VipMemberDialog();
            // Made non-cancelable before the arguments are attached.
            dialog.setDialogCancelable(false);
            dialog.setArguments(params);
            return dialog;
        }

        public Companion() {
        }
    }
}
