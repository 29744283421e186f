package com.jalroria.lib.push;

import android.content.Context;

/**
 * Receives push messages: pass-through ones, notifications as they arrive, and notifications the
 * user opened.
 */
public interface PushListener {
    void onCustomMessage(Context context, PushMessage message);

    void onNotifyMessageReceived(Context context, PushMessage message);

    void onNotifyMessageOpened(Context context, PushMessage message);
}
