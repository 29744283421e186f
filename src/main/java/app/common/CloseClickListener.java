/*
 * Shared click handler for the VIP dialog's close image: it dismisses the dialog held by
 * VipDialogHolder, then calls onClose on the registered listener if one is set.
 */
package app.common;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {

    public static final CloseClickListener INSTANCE = new CloseClickListener();

    @Override
    public final void onClick(View view) {
        VipDialogHolder.companion.dismiss();
        VipDialogHolder.VipDialogManager.VipDialogListener dialogListener = VipDialogHolder.getDialogListener();
        if (dialogListener != null) {
            dialogListener.onClose();
        }

    }
}
