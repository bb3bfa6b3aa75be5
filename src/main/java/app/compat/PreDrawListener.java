/*
 * Pre-draw listener whose index picks the target. Index 0 makes a CoordinatorLayout run
 * onChildViewsChanged with the pre-draw event. Any other value treats the object as a
 * RotatingViewHelper and reports a rotation change. Both branches return true, so drawing
 * proceeds.
 */
package app.compat;

import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.motion.RotatingViewHelper;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final int i;
    public final Object o;

    public PreDrawListener(int i, Object o) {
        this.i = i;
        this.o = o;
    }

    @Override
    public boolean onPreDraw() {
        switch (i) {
            case 0:
                CoordinatorLayout p = (CoordinatorLayout) o;
                // Event type for a pre-draw pass
                p.onChildViewsChanged(CoordinatorLayout.EVENT_PRE_DRAW);
                return true;
            default:
                RotatingViewHelper helper = (RotatingViewHelper) o;
                float currentRotation = helper.view.getRotation();
                // Comparing with the last seen rotation fires onRotationChanged only on a change,
                // such as 0 to 90, and not on every frame.
                if (helper.rotation != currentRotation) {
                    helper.rotation = currentRotation;
                    helper.onRotationChanged();
                }
                return true;
        }
    }
}
