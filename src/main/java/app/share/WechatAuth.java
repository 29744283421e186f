/*
 * Starts a WeChat login through ShareSDK and reports the outcome through AuthCallback.
 * loginWithCode picks the platform by number: only 0 starts the WeChat login, and any other value
 * fails at once with that number as the code.
 */
package app.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public final class WechatAuth {
    public static final WechatAuth INSTANCE = new WechatAuth();

    public final void login(AuthCallback callback) {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        // Here the platform is null, so the failure text reads "platform null not supported now!".
        if (platform == null && callback != null) {
            callback.onFailure(0, "platform " + platform + " not supported now!");
        }
        if (platform == null) {
            return;
        }

        platform.removeAccount(true);
        platform.setPlatformActionListener(new AuthListener(callback));
        platform.SSOSetting(false);
        // The outcome of this request arrives through the AuthListener set above.
        platform.showUser((String)null);
    }

    public final void loginWithCode(AuthCallback callback, int platformType) {
        switch(platformType) {
            case 0:
                this.login(callback);
                break;
            default:
                if (callback != null) {
                    callback.onFailure(platformType, "platform " + platformType + " not supported now!");
                }
        }

    }

    public interface AuthCallback {
        void onSuccess(int code, HashMap<String, Object> result);

        void onCancel(int code);

        void onFailure(int code, String message);
    }
}
