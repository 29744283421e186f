/*
 * Dialog button listener that only closes the dialog. The environment switch dialog uses its
 * shared instance as the cancel button.
 */
package com.jalroria.app.music.account.ui.debug;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * It holds no state, so one shared instance serves every dialog.
     */
    public static final DismissClickListener instance = new DismissClickListener();

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
