/*
 * Waits for the anchor view's next pre-draw pass and removes itself so that it runs once. Then,
 * only if the behavior's field a still equals the stored component id, it passes the target, the
 * anchor and a value read from the target to the behavior's method s with false.
 */
package app.transition;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

import widget.Expandable;

public final class ExpandOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	public final ExpandableBehavior behavior;
	public final View anchorView;
	public final int expandedComponentId;
	public final Expandable target;

	public ExpandOnPreDrawListener(
		ExpandableBehavior expandableBehavior, View view, int id, Expandable expandable) {
		behavior = expandableBehavior;
		anchorView = view;
		expandedComponentId = id;
		target = expandable;
	}

	@Override
	public final boolean onPreDraw() {
        View anchor = this.anchorView;
        // Removing first keeps the listener one-shot, even when the id check fails.
        anchor.getViewTreeObserver().removeOnPreDrawListener(this);
        ExpandableBehavior expandBehavior = this.behavior;
        if (expandBehavior.a == this.expandedComponentId) {
            Expandable targetView = this.target;
            // The target must be a FloatingActionButton as well as an Expandable, or this cast
            // throws.
            expandBehavior.s((View) targetView, anchor, ((FloatingActionButton) targetView).t_3.a, false);
        }
        // Returning false cancels the current drawing pass.
        return false;
	}
}
