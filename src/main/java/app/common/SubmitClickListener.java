/*
 * Shared click handler for the VIP dialog's submit text: it dismisses the dialog held by
 * VipDialogHolder, then calls onSubmit on the registered listener if one is set.
 */
package app.common;

import android.view.View;

public final class SubmitClickListener implements View.OnClickListener {

    public static final SubmitClickListener INSTANCE = new SubmitClickListener();

    @Override
    public final void onClick(View view) {
        VipDialogHolder.companion.dismiss();
        VipDialogHolder.VipDialogManager.VipDialogListener dialogListener = VipDialogHolder.getDialogListener();
        if (dialogListener != null) {
            dialogListener.onSubmit();
        }
    }
}
