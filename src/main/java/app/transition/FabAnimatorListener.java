/*
 * One animator listener serves three kinds of target, and the constructor used fixes mode. A View
 * has its visibility set at start or end. A FadingOverlay has its cancellation tracked and, at the
 * end, its fade state set from the animator's final value. A VisibilityAnimationState records the
 * running animator at start and clears it at end. cancelled is a flag passed in for modes 0 and 2,
 * but a live cancel marker for mode 1.
 */
package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import anim.VisibilityAnimationState;
import overlay.FadingOverlay;

public final class FabAnimatorListener extends AnimatorListenerAdapter {
	public final Object target;
	public boolean cancelled;
	// 0: target is a View, 1: a FadingOverlay, 2: a VisibilityAnimationState
	public final int mode;

	public FabAnimatorListener(FadingOverlay extendedFAB) {
		this.mode = 1;
		this.target = extendedFAB;
		this.cancelled = false;
	}

	@Override
	public void onAnimationCancel(Animator animator) {
		switch (this.mode) {
			case 1:
				this.cancelled = true;
				break;
			default:
				super.onAnimationCancel(animator);
				break;
		}
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		switch (this.mode) {
			case 0:
				if (!this.cancelled) {
					((View) this.target).setVisibility(View.INVISIBLE);
				}
				break;
			case 1:
				FadingOverlay extendedFAB = (FadingOverlay) this.target;
				if (this.cancelled) {
					// Clearing the flag lets a later run of the same listener end normally.
					this.cancelled = false;
				} else {
					// A final animated value of exactly 0.0 sets fade state 0 and also calls
					// setFadeState(0); any other value sets state 2 and only invalidates the host
					// view.
					if (((Float) extendedFAB.fadeAnimator.getAnimatedValue()).floatValue() == 0.0f) {
						extendedFAB.fadeState = 0;
						extendedFAB.setFadeState(0);
					} else {
						extendedFAB.fadeState = 2;
						extendedFAB.hostView.invalidate();
					}
				}
				break;
			// Only mode 2 reaches here: the state returns to 0 and the animator reference is
			// dropped.
			default:
				VisibilityAnimationState controller = (VisibilityAnimationState) this.target;
				controller.animState = 0;
				controller.currentAnimator = null;
				break;
		}
	}

	@Override
	public void onAnimationStart(Animator animator) {
		switch (this.mode) {
			case 0:
				if (this.cancelled) {
					((View) this.target).setVisibility(View.VISIBLE);
					break;
				}
				break;
			case 2:
				VisibilityAnimationState controller = (VisibilityAnimationState) this.target;
				controller.view.a(0, this.cancelled);
				controller.animState = 2;
				controller.currentAnimator = animator;
				break;
			default:
				super.onAnimationStart(animator);
				break;
		}
	}

	public FabAnimatorListener(VisibilityAnimationState extendedFAB, boolean z) {
		this.mode = 2;
		this.target = extendedFAB;
		this.cancelled = z;
	}

	public FabAnimatorListener(View view, boolean z) {
		this.mode = 0;
		this.cancelled = z;
		this.target = view;
	}
}
