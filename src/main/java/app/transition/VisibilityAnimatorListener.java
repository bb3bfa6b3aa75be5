/*
 * Swaps visibility between two views around an animation. When expanding, the start shows fromView
 * and hides toView at zero alpha; otherwise, the end hides fromView and shows toView at full
 * alpha. Each direction acts in only one callback, so the other callback does nothing.
 */
package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
	public final boolean expanding;
	public final View toView;
	public final View fromView;

	public VisibilityAnimatorListener(boolean expanding, View fromView, View toView) {
		this.expanding = expanding;
		this.fromView = fromView;
		this.toView = toView;
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		if (!expanding) {
			// INVISIBLE, not GONE, so the view keeps its layout space while hidden.
			fromView.setVisibility(View.INVISIBLE);
			toView.setAlpha(1.0f);
			toView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onAnimationStart(Animator animator) {
		if (expanding) {
			fromView.setVisibility(View.VISIBLE);
			toView.setAlpha(0.0f);
			toView.setVisibility(View.INVISIBLE);
		}
	}
}
