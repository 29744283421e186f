/*
 * Shows a VIP dialog hosted by this activity. onCreate reads the content, the button text and an
 * optional target URL from the launching intent. It then registers a listener on the shared
 * VipDialogHolder manager and asks that manager to show the dialog. Submitting opens the target
 * URL when one was given and finishes the activity; closing only finishes it.
 */
package com.jalroria.app.common.ui;

import android.os.Bundle;

import app.common.VipDialogHolder;
import app.router.UriNavigator;

import com.jalroria.app.common.JalroRiaBaseActivity;

import kotlin.jvm.internal.Intrinsics;

public final class VipDialogActivity extends JalroRiaBaseActivity {
    public String content;

    public String submitTxt;

    public String submitTargetUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getStringExtra("title");
        String stringExtra = getIntent().getStringExtra("content");
        // content and submitTxt are required: a missing extra throws a NullPointerException here,
        // before any listener is set or dialog shown.
        Intrinsics.checkNotNullExpressionValue(stringExtra, "intent.getStringExtra(PARA_CONTENT)");
        this.content = stringExtra;
        String stringExtra2 = getIntent().getStringExtra("submitTxt");
        Intrinsics.checkNotNullExpressionValue(stringExtra2, "intent.getStringExtra(PARA_SUBMIT_TEXT)");
        this.submitTxt = stringExtra2;
        // May be null; onSubmit then skips navigation and only finishes.
        this.submitTargetUrl = getIntent().getStringExtra("submitTargetUrl");
        VipDialogHolder.companion.setListener(new VipDialogHolder.VipDialogManager.VipDialogListener() {

            @Override
            public void onSubmit() {
                String url = VipDialogActivity.this.getSubmitTargetUrl();
                if (url != null) {
                    UriNavigator.INSTANCE.openUri(VipDialogActivity.this, url);
                }
                VipDialogActivity.this.finish();
            }

            @Override
            public void onClose() {
                VipDialogActivity.this.finish();
            }
        });
        VipDialogHolder.VipDialogManager companion = VipDialogHolder.companion;
        String str = this.content;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
        }
        String str2 = this.submitTxt;
        if (str2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("submitTxt");
        }
        companion.show(this, str, str2);
    }

    public final String getSubmitTargetUrl() {
        return this.submitTargetUrl;
    }
}
