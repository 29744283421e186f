/*
 * A Dialog subclass whose only constructor passes a null context to its superclass.
 */
package app.music.score.practice.result;

import android.app.Dialog;

public final class PracticeDialogBase extends Dialog {

    protected PracticeDialogBase() {
        super(null);
    }

}
