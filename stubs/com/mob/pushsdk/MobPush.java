// Stand-in for MobPush (com.mob.pushsdk), a vendor push service that is not served and is not
// rebuilt. It gives this install a registration id (made once and kept in the app's preferences)
// on the main thread, as the SDK answers, and keeps the receivers that messages would be handed
// to; no message arrives, since there is no push server.
package com.mob.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MobPush {
    private static final List<MobPushReceiver> receivers = new ArrayList<>();

    public static void getRegistrationId(final MobPushCallback<String> callback) {
        Context context = MobSDK.getContext();
        SharedPreferences preferences = context.getSharedPreferences("mobpush", Context.MODE_PRIVATE);
        String id = preferences.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("registration_id", id).apply();
        }
        final String registrationId = id;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(registrationId);
            }
        });
    }

    public static void addPushReceiver(MobPushReceiver receiver) {
        receivers.add(receiver);
    }
}
