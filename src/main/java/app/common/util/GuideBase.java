/*
 * Base for on-screen guides. A subclass draws the guide over a target view in a container and
 * moves through numbered steps. The companion records in key-value storage which guide keys have
 * already been seen. Dismissing a guide stores its key as done and notifies a one-shot finish
 * listener.
 */
package app.common.util;

import android.view.View;
import android.view.ViewGroup;

import com.jalroria.lib.storage.kv.StorageManager;

abstract public class GuideBase {

    public interface OnFinishListener {
        void finish();
    }

    public int guideStep;
    public OnFinishListener listener;

    public GuideBase() {
        // Steps are counted from 1.
        guideStep = 1;
    }

    abstract public void showGuide(ViewGroup group, View targetView);

    /**
     * Storage is updated before the listener runs, so shouldShow already returns false for this
     * key inside the callback. The listener is then cleared, so a second dismiss does not notify
     * again.
     */
    public void dismiss(String key) {
        Companion.disableGuide(key);
        if (listener != null) {
            listener.finish();
        }
        listener = null;
    }

    final public int getGuideStep() {
        return this.guideStep;
    }

    final public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    final public void setGuideStep(int step) {
        this.guideStep = step;
    }

    public final static class Companion {

        public final int[] getViewLocation(View view) {
            int location[] = new int[2];
            // Fills the array with the view's x and y on screen, at index 0 and index 1.
            view.getLocationOnScreen(location);
            return location;
        }

        /**
         * show guide page with this key only one time.
         */
        public final boolean shouldShow(String key) {
            // A key never stored reads as TRUE, so each guide shows until disableGuide stores
            // FALSE for it.
            return StorageManager.Companion.getInstance().get(key, Boolean.TRUE);
        }

        public final void disableGuide(String key) {
            StorageManager.Companion.getInstance().put(key, Boolean.FALSE);
        }

        public Companion() {
        }
    }

    public final static Companion Companion = new Companion();
}
