/*
 * Activity with no content view that reads a mini program's user name, path and type from string
 * extras, asks WeChatUtil to launch it, and finishes at once.
 */
package com.jalroria.app.common.router;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jalroria.app.common.auth.WeChatUtil;

import app.common.ActivityExtensionsKt;

public final class MiniProgramJumpActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String userName = ActivityExtensionsKt.optString(this, "userName");
        String path = ActivityExtensionsKt.optString(this, "path");
        String miniProgramType = ActivityExtensionsKt.optString(this, "miniProgramType");

        // The type arrives as a string. A missing value means 0, and a non-numeric one makes
        // parseInt throw before the launch or finish.
        int type = miniProgramType == null ? 0 : Integer.parseInt(miniProgramType);

        WeChatUtil.INSTANCE.launchMiniProgram(new WeChatUtil.WXPara(userName == null ? "" : userName, path, type));

        finish();
    }

}
