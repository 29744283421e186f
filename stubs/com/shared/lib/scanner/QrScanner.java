/*
 * Stand-in for the QR scanner library (not served; its scanner needs the camera): the members the
 * debug pad calls. start asks for a scanner screen by the intent action SCAN, with the beep and
 * shake settings as extras, for a result whose extra "codedContent" holds the scanned text; this
 * host has no such screen, so nothing opens and no result comes.
 */
package com.shared.lib.scanner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

public final class QrScanner {
    public static final int REQUEST_CODE = 0x5143;
    public static final String ACTION_SCAN = "com.shared.lib.scanner.SCAN";

    private final Activity activity;
    private boolean playBeep = true;
    private boolean shake = true;

    private QrScanner(Activity activity) {
        this.activity = activity;
    }

    public static QrScanner from(Activity activity) {
        return new QrScanner(activity);
    }

    public QrScanner setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    public QrScanner setShake(boolean shake) {
        this.shake = shake;
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(ACTION_SCAN).putExtra("playBeep", playBeep).putExtra("shake", shake);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w("QrScanner", "no scanner screen on this device");
        }
    }
}
