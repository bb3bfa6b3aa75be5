/*
 * Hierarchy listener for a CoordinatorLayout that forwards child add and remove events to the user
 * listener stored in the layout's mOnHierarchyChangeListener. On removal, it first calls
 * onChildViewsChanged with the removed-view event and only then forwards the event.
 */
package app.compat;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class HierarchyChangeForwarder implements ViewGroup.OnHierarchyChangeListener {
    public final CoordinatorLayout layout;

    public HierarchyChangeForwarder(CoordinatorLayout layout) {
        this.layout = layout;
    }

    /**
     * An added child triggers no layout update here, only the forward.
     */
    @Override
    public void onChildViewAdded(View parent, View child) {
        ViewGroup.OnHierarchyChangeListener userListener = layout.mOnHierarchyChangeListener;
        if (userListener != null) {
            userListener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        // Event type for a removed child
        layout.onChildViewsChanged(CoordinatorLayout.EVENT_VIEW_REMOVED);
        // The user listener is read at call time, so a listener set later still gets the event.
        ViewGroup.OnHierarchyChangeListener listener = layout.mOnHierarchyChangeListener;
        if (listener != null) {
            listener.onChildViewRemoved(parent, child);
        }
    }
}
