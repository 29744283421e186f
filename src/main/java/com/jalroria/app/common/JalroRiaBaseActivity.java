/*
 * Base activity adding one helper that shows a toast with a message and then finishes the
 * activity.
 */
package com.jalroria.app.common;

import androidx.annotation.NonNull;

import com.jalroria.lib.biz.app.framework.BaseActivity;

import com.jalroria.lib.util.ToastUtil;

public class JalroRiaBaseActivity extends BaseActivity {
    public final void finishWithMessage(@NonNull String msg) {
        ToastUtil.show(this, msg);
        finish();
    }
}
