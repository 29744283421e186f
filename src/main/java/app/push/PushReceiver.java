/*
 * Receives push callbacks from the SDK and logs each custom, received or opened message. It then
 * converts the message with PushHelper.toPushMessage and forwards it to the listener held by
 * PushHelper.INSTANCE. When no listener is set, messages are only logged. Alias and tag callbacks
 * do nothing beyond the context check.
 */
package app.push;

import android.content.Context;

import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;

import app.common.util.Logger;
import com.jalroria.lib.push.PushListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * 接受push消息通知
 */
public final class PushReceiver implements MobPushReceiver {
    public PushReceiver() {
    }

    @Override
    public void onCustomMessageReceive(Context context, MobPushCustomMessage mobPushCustomMessage) {
        // checkNotNullParameter throws on a null context or message before anything is logged or
        // forwarded.
        Intrinsics.checkNotNullParameter(context, "p0");
        Intrinsics.checkNotNullParameter(mobPushCustomMessage, "p1");
        Logger.Companion.log("push",
                "custom message received: " + mobPushCustomMessage.getContent() + " " + mobPushCustomMessage.getExtrasMap());
        // MusicApplication.initNotifications sets the listener; the message is converted only
        // when a listener will receive it.
        PushListener pushListener = PushHelper.INSTANCE.getPushListener();
        if (pushListener != null) {
            pushListener.onCustomMessage(context, PushHelper.INSTANCE.toPushMessage(mobPushCustomMessage));
        }

    }

    @Override
    public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
        Intrinsics.checkNotNullParameter(context, "p0");
        Intrinsics.checkNotNullParameter(mobPushNotifyMessage, "p1");
        Logger.Companion.log("push", "message opened: " + mobPushNotifyMessage.getContent());
        // The listener is read again on every callback instead of being cached, so a listener set
        // after init still gets later messages.
        PushListener pushListener = PushHelper.INSTANCE.getPushListener();
        if (pushListener != null) {
            pushListener.onNotifyMessageOpened(context, PushHelper.INSTANCE.toPushMessage(mobPushNotifyMessage));
        }

    }

    @Override
    public void onNotifyMessageReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
        Intrinsics.checkNotNullParameter(context, "p0");
        Intrinsics.checkNotNullParameter(mobPushNotifyMessage, "p1");
        Logger.Companion.log("push", "message received: " + mobPushNotifyMessage.getContent());
        PushListener pushListener = PushHelper.INSTANCE.getPushListener();
        // Received and opened notifications go through the same conversion and differ only in
        // which listener method is called.
        if (pushListener != null) {
            pushListener.onNotifyMessageReceived(context, PushHelper.INSTANCE.toPushMessage(mobPushNotifyMessage));
        }

    }

    @Override
    public void onAliasCallback(Context context, String alias, int i, int i1) {
        // Only the context is checked; the alias, the tags and both int arguments are ignored.
        Intrinsics.checkNotNullParameter(context, "p0");

    }

    @Override
    public void onTagsCallback(Context context, String[] strings, int i, int i1) {
        Intrinsics.checkNotNullParameter(context, "p0");

    }
}
