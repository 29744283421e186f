/*
 * Offers image URL lookup through UrlConfig and expandHotArea, which enlarges a view's touch area.
 * expandHotArea installs one delegate on the parent, then posts a task that measures the view in
 * the parent's coordinates, grows that rectangle and registers it. The delegate routes touches
 * that land in a registered rectangle to its view.
 */
package app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ExtensionsKt {

    /**
     * Paths starting with "http" come back unchanged; any other path gets the static host
     * prepended. A null str throws.
     */
    public static final String getPublicImageUrl(Activity activity, String str) {
        return UrlConfig.INSTANCE.getStaticUrl(str);
    }

    public static final String getPublicImageUrl(Fragment fragment, String str) {
        return UrlConfig.INSTANCE.getStaticUrl(str);
    }

    /**
     * 给 View 增大触摸区域
     *
     * @param horizontal 左右增加的大小
     * @param vertical   上下增加的大小
     */
    @SuppressLint("RestrictedApi")
    public static final void expandHotArea(View view, int horizontal, int vertical) {
        ViewParent parent = view.getParent();
        if (!(parent instanceof ViewGroup)) {
            parent = null;
        }

        final class ExpandTouchDelegate extends TouchDelegate {

            public ExpandTouchDelegate(Rect r, View delegateView) {
                super(r, delegateView);
            }

            /**
             * hotAreas keeps insertion order, so where rectangles overlap, the view registered
             * first wins.
             */
            private View findHotAreaAt(int x, int y) {
                for (Map.Entry<View, Rect> entry : hotAreas.entrySet()) {
                    if (entry.getValue().contains(x, y)) {
                        return entry.getKey();
                    }
                }
                return null;
            }

            private final Map<View, Rect> hotAreas = new LinkedHashMap();

            private View currentTarget;

            @Override
            public boolean onTouchEvent(MotionEvent motionEvent) {

                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();

                // The target is picked only on ACTION_DOWN, so the rest of the gesture goes to
                // that view even outside its rectangle. A down outside every rectangle leaves the
                // target null and the event unhandled.
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        currentTarget = findHotAreaAt(x, y);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }

                boolean wasEventHandled = false;
                final View target = currentTarget;
                if (target != null) {

                    // The event is moved to the target's centre in the target's own coordinates so
                    // the target sees it inside its bounds; for example, a 100x40 view receives
                    // (50, 20).
                    motionEvent.setLocation((float) target.getWidth() / 2, (float) target.getHeight() / 2);
                    wasEventHandled = target.dispatchTouchEvent(motionEvent);
                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                        currentTarget = null;
                    }

                }
                return wasEventHandled;
            }

            public final Map<View, Rect> getHotAreas() {
                return hotAreas;
            }
        }


        if (parent instanceof ViewGroup) {
            final ViewGroup parentGroup = (ViewGroup) parent;
            // An existing delegate is kept. If it is some other TouchDelegate, the check in the
            // posted task finds no ExpandTouchDelegate and registers nothing.
            if (parentGroup.getTouchDelegate() == null) {
                parentGroup.setTouchDelegate(new ExpandTouchDelegate(null, view));
            }
            view.post(new Runnable() {
                @Override
                public final void run() {
                    Rect bounds = new Rect();
                    // bounds of the view in the parent's coordinates
                    androidx.coordinatorlayout.widget.ViewGroupUtils.getDescendantRect(parentGroup, view, bounds);

                    // Negative insets grow the rectangle: (10,10,50,30) with horizontal 8 and
                    // vertical 4 becomes (2,6,58,34).
                    bounds.inset(-horizontal, -vertical);

                    TouchDelegate touchDelegate = parentGroup.getTouchDelegate();
                    if (!(touchDelegate instanceof ExpandTouchDelegate)) {
                        touchDelegate = null;
                    }

                    ExpandTouchDelegate expandTouchDelegate = (ExpandTouchDelegate) touchDelegate;
                    if (expandTouchDelegate != null) {
                        Map<View, Rect> hotAreas = expandTouchDelegate.getHotAreas();
                        if (hotAreas != null) {
                            // A second call for the same view replaces its rectangle and keeps the
                            // view's original place in the iteration order.
                            Rect oldBounds = hotAreas.put(view, bounds);
                        }
                    }
                }
            });
        }
    }

}
