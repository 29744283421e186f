/*
 * Turns raw device rotation angles into portrait, landscape and reverse-landscape events for one
 * registered listener. startListening creates an OrientationEventListener on first use and enables
 * it. Each reading is sorted into a band and reported only when it differs from
 * currentOrientation, which starts at Port. stopListening disables sensing but keeps the listener
 * for reuse; release also drops both references, so a later start builds a new one.
 */
package app.audio.tools;

import android.content.Context;
import android.view.OrientationEventListener;

public final class OrientationHelper {
    public OrientationEventListener orientationListener;
    public final Context context;
    public OrientationListener callback;
    public Orientation currentOrientation = Orientation.Port;

    public OrientationHelper(Context context) {
        this.context = context;
    }

    public final void release() {
        stopListening();
        callback = null;
        orientationListener = null;
    }

    public final void setCallback(OrientationListener listener) {
        callback = listener;
    }

    public final void startListening() {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(context, 2) {
                public void onOrientationChanged(int degrees) {
                    // The bands have gaps: a reading of 45 matches none and leaves the state
                    // unchanged, and the unknown reading of -1, given when the device lies flat,
                    // also matches none.
                    boolean isPortrait = (degrees >= 0 && 10 >= degrees) || degrees >= 350;
                    boolean isNormalLand = 80 <= degrees && 100 >= degrees;
                    boolean isReverseLand = 260 <= degrees && 280 >= degrees;
                    OrientationListener listener = callback;
                    // With no callback set, readings are dropped and currentOrientation is not
                    // updated.
                    if (listener != null) {
                        if (isPortrait){
                            // Because the state starts at Port, the first portrait reading reports
                            // nothing; a move from 90 to 0 calls onPortrait once.
                            if (currentOrientation == Orientation.Port)
                                return;
                            listener.onPortrait();
                            currentOrientation = Orientation.Port;
                        } else if (isNormalLand) {
                            if (currentOrientation == Orientation.NormalLand)
                                return;
                            listener.onLandscapeChanged(true);
                            currentOrientation = Orientation.NormalLand;
                        } else if (isReverseLand) {
                            if (currentOrientation == Orientation.ReverseLand)
                                return;
                            listener.onLandscapeChanged(false);
                            currentOrientation = Orientation.ReverseLand;
                        }
                    }

                }
            };
        }
        OrientationEventListener listener = orientationListener;
        if (listener != null) {
            listener.enable();
        }
    }

    public final void stopListening() {
        OrientationEventListener listener = orientationListener;
        if (listener != null) {
            listener.disable();
        }
    }

    public enum Orientation {
        Port,
        NormalLand,
        ReverseLand
    }

    public interface OrientationListener {
        void onPortrait();
        void onLandscapeChanged(boolean isNormalLand);
    }
}
