package com.jalroria.lib.push;

import android.content.Context;

import com.music.lib.push.PushRegistrationListener;

/**
 * Base of the push module: a subclass starts its vendor SDK in init and hands the registration id
 * to the registration listener and messages to the push listener.
 */
public abstract class PushManager {
    private PushRegistrationListener registrationListener;
    private PushListener pushListener;

    public abstract void init(Context context);

    public void setListener(PushRegistrationListener listener) {
        this.registrationListener = listener;
    }

    public PushRegistrationListener getRegistrationListener() {
        return registrationListener;
    }

    public PushListener getPushListener() {
        return pushListener;
    }

    public void setPushListener(PushListener listener) {
        this.pushListener = listener;
    }
}
