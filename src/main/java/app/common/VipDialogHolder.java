/*
 * Shows one modal VIP prompt at a time and keeps it, with its listener, in static fields so the
 * shared close and submit click handlers can reach them. show builds and displays the dialog.
 * Either click dismisses it and then notifies the listener set through setListener, which stays
 * registered across dialogs.
 */
package app.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class VipDialogHolder {

    public static Dialog dialog;

    public static VipDialogManager.VipDialogListener dialogListener;

    public static Dialog getDialog() {
        return dialog;
    }

    public static void setDialog(Dialog dialog) {
        VipDialogHolder.dialog = dialog;
    }

    public static VipDialogManager.VipDialogListener getDialogListener() {
        return dialogListener;
    }

    public static void setDialogListener(VipDialogManager.VipDialogListener vipDialogListener) {
        dialogListener = vipDialogListener;
    }

    public static final VipDialogManager companion = new VipDialogManager();

    public static final class VipDialogManager {

        /**
         * The dialog is hidden, then dismissed. The static field is not cleared afterwards, so
         * getDialog still returns the closed dialog.
         */
        public final void dismiss() {
            Dialog dialog1 = VipDialogHolder.getDialog();
            if (dialog1 != null) {
                dialog1.hide();
            }
            Dialog dialog2 = VipDialogHolder.getDialog();
            if (dialog2 != null) {
                dialog2.dismiss();
            }
        }


        public final void setListener(VipDialogListener vipDialogListener) {
            VipDialogHolder.setDialogListener(vipDialogListener);
        }

        /**
         * Each call replaces the stored dialog without dismissing an earlier one, so a later
         * dismiss() reaches only the newest dialog.
         */
        public final void show(Context context, String str, String str2) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_vip_dialog_layout, null);
            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.CommonDialogStyle);
            TextView textView = (TextView) view.findViewById(R.id.tv_content);
            textView.setText(str);
            TextView textView2 = (TextView) view.findViewById(R.id.tv_to_be_vip);
            textView2.setText(str2);
            alertDialogBuilder.setView(view);
            VipDialogHolder.setDialog(alertDialogBuilder.create());
            Dialog dialog = VipDialogHolder.getDialog();
            if (dialog != null) {
                // Outside touches and the back key cannot close the dialog, which leaves the two
                // views wired below as its only exits.
                dialog.setCanceledOnTouchOutside(false);
            }
            Dialog dialog2 = VipDialogHolder.getDialog();
            if (dialog2 != null) {
                dialog2.setCancelable(false);
            }
            Dialog dialog3 = VipDialogHolder.getDialog();
            if (dialog3 != null) {
                dialog3.show();
            }
            ((ImageView) view.findViewById(R.id.img_close)).setOnClickListener(CloseClickListener.INSTANCE);
            ((TextView) view.findViewById(R.id.tv_to_be_vip)).setOnClickListener(SubmitClickListener.INSTANCE);
        }

        public interface VipDialogListener {
            void onClose();

            void onSubmit();
        }

        public VipDialogManager() {
        }
    }
}
