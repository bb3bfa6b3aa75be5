package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * An expanding animation swaps visibility at its start; a collapsing one swaps at its end.
 */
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
			// 4 is INVISIBLE and 0 is VISIBLE, so the view keeps its layout space while hidden.
			fromView.setVisibility(4);
			toView.setAlpha(1.0f);
			toView.setVisibility(0);
		}
	}

	@Override
	public final void onAnimationStart(Animator animator) {
		if (expanding) {
			fromView.setVisibility(0);
			toView.setAlpha(0.0f);
			toView.setVisibility(4);
		}
	}
}
