/*
 * Wraps another click listener and forwards each click to it unless ClickThrottle reports the
 * click as a repeat for that view.
 */
package app.ui;

import android.view.View;

import app.common.util.ClickThrottle;

import kotlin.jvm.internal.Intrinsics;

public class DebouncedClickListener implements View.OnClickListener {
    public final View.OnClickListener originClickListener;

    public DebouncedClickListener(View.OnClickListener originClickListener) {
        Intrinsics.checkParameterIsNotNull(originClickListener, "originClickListener");
        this.originClickListener = originClickListener;
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        // A true result drops the click without calling the wrapped listener; 1000L is passed for
        // every view.
        if (ClickThrottle.instance.isRepeatClick(v, 1000L)) {
            return;
        }
        this.originClickListener.onClick(v);
    }
}
