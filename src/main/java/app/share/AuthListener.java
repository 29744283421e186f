/*
 * Adapts ShareSDK's platform action events to WechatAuth.AuthCallback, passing the code 0 in every
 * case and doing nothing when no callback was given.
 */
package app.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import app.share.WechatAuth.AuthCallback;

public final class AuthListener implements PlatformActionListener {
    public final AuthCallback callback;

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        AuthCallback authCallback = callback;
        if (authCallback != null) {
            // The platform's result map is passed on as received.
            authCallback.onSuccess(0, result);
        }

    }

    @Override
    public void onCancel(Platform platform, int action) {
        AuthCallback authCallback = callback;
        if (authCallback != null) {
            // A cancelled login reports only the code, with no message.
            authCallback.onCancel(0);
        }

    }

    @Override
    public void onError(Platform platform, int action, Throwable e) {
        AuthCallback authCallback = callback;
        if (authCallback != null) {
            String message = e.getMessage();
            String errorMessage;
            // A null exception message is replaced by "unknown error", so onFailure always gets
            // text.
            if (message == null) {
                errorMessage = "unknown error";
            } else {
                errorMessage = message;
            }

            authCallback.onFailure(0, errorMessage);
        }

    }

    public AuthListener(AuthCallback callback) {
        this.callback = callback;
    }
}
