/*
 * Confirm-button listener for the encryption switch. It stores the chosen value under the
 * encryption switcher key and then ends the process, so the change applies on the next launch.
 */
package com.jalroria.app.music.account.ui.debug;

import android.content.DialogInterface;

import com.jalroria.lib.storage.kv.StorageManager;

public final class EncryptSwitchConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Either "OPEN" or "CLOSE" as passed in by showEncryptSwitchDialog. It is stored without any
     * check.
     */
    public final String switchValue;

    public final void onClick(DialogInterface dialog, int which) {
        StorageManager storage = StorageManager.Companion.getInstance();
        storage.put("key_debug_apk_network_encrypt_switcher", this.switchValue);
        // The write happens before exit so the next launch reads the new value.
        System.exit(0);
        // Reached only if System.exit returns without ending the process.
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }

    public EncryptSwitchConfirmListener(String switchValue) {
        this.switchValue = switchValue;
    }
}
