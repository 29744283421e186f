/*
 * Logs the registration id the SDK delivers after PushHelper.init requests it, then hands it to
 * the registration listener on PushHelper.INSTANCE.
 */
package app.push;

import com.mob.pushsdk.MobPushCallback;

import app.common.util.Logger;
import com.music.lib.push.PushRegistrationListener;

/**
 * 接受regid回调
 */
public final class RegistrationIdCallback<T> implements MobPushCallback<String> {
    public static final RegistrationIdCallback INSTANCE = new RegistrationIdCallback();

    @Override
    public final void onCallback(String regid) {
        Logger.Companion.log("push", "get mob regid: " + regid);
        PushRegistrationListener registrationListener = PushHelper.INSTANCE.getRegistrationListener();
        // With no listener set, the id is only logged and is not kept for a listener added later.
        if (registrationListener != null) {
            registrationListener.onRegistered(regid);
        }
    }
}
