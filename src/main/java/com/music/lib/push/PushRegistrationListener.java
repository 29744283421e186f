package com.music.lib.push;

/**
 * Told the id this install is registered under at the push service.
 */
public interface PushRegistrationListener {
    void onRegistered(String token);
}
