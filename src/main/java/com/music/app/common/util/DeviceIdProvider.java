package com.music.app.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id this install reports as its device: made once and kept in the app's preferences, so the
 * server sees one device for as long as the app stays installed.
 */
public final class DeviceIdProvider {

    private DeviceIdProvider() {
    }

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
