/*
 * Adapts the Mob push SDK to the app's PushManager. init starts the SDK, requests the registration
 * id through the shared RegistrationIdCallback, and adds a PushReceiver. The receiver turns each
 * SDK message into a PushMessage with the two toPushMessage overloads. Both overloads read the
 * target URL from the extras and pass the remaining extras through filterExtras. The receiver and
 * the callback reach their listeners through the INSTANCE singleton.
 */
package app.push;

import android.content.Context;

import com.jalroria.lib.push.PushManager;
import com.jalroria.lib.push.PushMessage;
import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * 工具类：处理push sdk初始化，regid接口
 */
public final class PushHelper extends PushManager {
    public static final PushHelper INSTANCE = new PushHelper();

    /**
     * 过滤掉我们自己的字段（title、schemeUrl、content、pushData）
     * @param extrasMap push附带的extras，可以为null
     * @return 过滤后的新map
     */
    public final HashMap<String, String> filterExtras(HashMap<String, String> extrasMap) {
        // A new map is built on every call, so callers can change the result without touching the
        // SDK's extras. A null input gives an empty map, not null.
        HashMap<String, String> tempMap = new HashMap<>();
        if (extrasMap == null) {
            return tempMap;
        }
        for (Map.Entry<String, String> entry : extrasMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Only these four exact, case-sensitive keys are dropped. For example, {title=A,
            // targetUrl=x, id=7} becomes {targetUrl=x, id=7}, so targetUrl stays in the extras.
            if (!Intrinsics.areEqual("title", key)
                && !Intrinsics.areEqual("schemeUrl", key)
                && !Intrinsics.areEqual("content", key)
                && !Intrinsics.areEqual("pushData", key)) {

                tempMap.put(key, value);
            }
        }
        return tempMap;
    }

    @Override
    public void init(Context context) {
        // The SDK is initialised first. The registration id arrives later in
        // RegistrationIdCallback.
        MobSDK.init(context);
        MobPush.getRegistrationId(RegistrationIdCallback.INSTANCE);
        MobPush.addPushReceiver(new PushReceiver());
    }

    public final PushMessage toPushMessage(MobPushCustomMessage mobPushCustomMessage) {
        Intrinsics.checkNotNullParameter(mobPushCustomMessage, "mobPushCustomMessage");
        HashMap<String, String> extrasMap = mobPushCustomMessage.getExtrasMap();
        // Custom messages carry their title in the extras. A missing map or key gives an empty
        // title rather than null.
        String title = extrasMap != null ? extrasMap.get("title") : null;
        if (title == null) {
            title = "";
        }
        // The URL is read from the targetUrl extra, not the schemeUrl key that filterExtras
        // strips, and is null when absent.
        String schemeUrl = mobPushCustomMessage.getExtrasMap() != null ?
                mobPushCustomMessage.getExtrasMap().get("targetUrl") : null;
        HashMap<String, String> tempMap = filterExtras(mobPushCustomMessage.getExtrasMap());
        return new PushMessage(mobPushCustomMessage.getMessageId(),
                title, mobPushCustomMessage.getContent(), schemeUrl, tempMap);
    }

    public final PushMessage toPushMessage(MobPushNotifyMessage mobPushNotifyMessage) {
        Intrinsics.checkNotNullParameter(mobPushNotifyMessage, "mobPushNotifyMessage");
        // Notify messages take their title from the SDK message itself, and schemeUrl may be null
        // here too.
        String schemeUrl = mobPushNotifyMessage.getExtrasMap() != null ?
                mobPushNotifyMessage.getExtrasMap().get("targetUrl") : null;
        HashMap<String, String> tempMap =  filterExtras(mobPushNotifyMessage.getExtrasMap());
        return new PushMessage(mobPushNotifyMessage.getMessageId(),
                mobPushNotifyMessage.getTitle(),
                mobPushNotifyMessage.getContent(), schemeUrl, tempMap);
    }
}
