/*
 * Routes Animator start, end, cancel and repeat callbacks to one of several unrelated targets,
 * choosing the behaviour by an integer kind fixed at construction. Each branch casts target to the
 * type it expects, so kind and target must be paired correctly or the first matching callback
 * throws ClassCastException. When a kind has no branch for a callback, that callback falls through
 * to the adapter's empty default.
 */
package app.ui.animation

import app.listener.NetworkMode
import app.motion.AnimationHolder
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.appcompat.widget.ActionBarOverlayLayout
import app.logs.ScrollRunnable
import com.box.app.ui.logs.LogsFragment
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.transformation.ExpandableTransformationBehavior
import app.transition.TransitionHost
import app.indicator.FrameAnimator
import app.graphics.ChangeSource

/**
 * Shared [AnimatorListenerAdapter] whose callbacks are selected by [kind].
 */
internal class AnimatorDispatchListener(val kind: Int, val target: Any) : AnimatorListenerAdapter() {

	/**
	 * The View argument is not used; this form always builds kind 3 for a NetworkMode target.
	 */
	constructor(listener: NetworkMode, view: View) : this(3, listener)
	
	override fun onAnimationStart(animator: Animator) {
		when (kind) {
			3 -> {
				val b = target as NetworkMode
				b.onStart()
			}

			9 -> {
				val b = target as ChangeSource
				// Observers are copied first, so an observer that adds or removes observers during
				// its callback does not disturb the loop.
				val list = ArrayList(b.observers)
				val size = list.size
				for (i in 0 until size) {
					list[i].onAnimationStart(b)
				}
			}

			else -> super.onAnimationStart(animator)
		}
	}
	
	override fun onAnimationEnd(animator: Animator) {
		when (kind) {
			0 -> {
				val b = target as FadeController
				// Kind 0 calls prepare() and then restarts the controller's animator, so each
				// finished run begins another.
				b.prepare()
				b.animator.start()
			}

			1 -> {
				val b = target as LogsFragment
				b.scrollView.post(ScrollRunnable(b, 3))
			}

			2 -> {
				val b = target as ExpandableTransformationBehavior
				b.currentAnimation = null
			}

			3 -> {
				val b = target as NetworkMode
				b.onEnd()
			}

			4 -> {
				val b = target as HideBottomViewOnScrollBehavior
				b.currentAnimator = null
			}

			5 -> {
				val b = target as ActionBarOverlayLayout
				b.mCurrentActionBarTopAnimator = null
				// End and cancel reset the same two fields, so a cancelled fling leaves the layout
				// in the same state as a finished one.
				b.mAnimatingForFling = false
			}

			6 -> {
				val b = target as AnimationHolder
				// The identity check stops an older animator that ends late from clearing a newer
				// one already stored on the holder.
				if (b.currentAnimator === animator) {
					b.currentAnimator = null
				}
			}

			7 -> {
				val b = target as TransitionHost
				b.finish()
				// The listener detaches itself, so a reused animator does not call finish() again.
				animator.removeListener(this)
			}

			9 -> {
				val b = target as ChangeSource
				val list = ArrayList(b.observers)
				val size = list.size
				for (i in 0 until size) {
					list[i].onAnimationEnd(b)
				}
			}

			else -> super.onAnimationEnd(animator)
		}
	}
	
	override fun onAnimationCancel(animator: Animator) {
		when (kind) {
			3 -> {
				val b = target as NetworkMode
				b.onCancel()
			}

			5 -> {
				val b = target as ActionBarOverlayLayout
				b.mCurrentActionBarTopAnimator = null
				b.mAnimatingForFling = false
			}

			else -> super.onAnimationCancel(animator)
		}
	}
	
	override fun onAnimationRepeat(animator: Animator) {
		when (kind) {
			8 -> {
				super.onAnimationRepeat(animator)
				val b = target as FrameAnimator
				// Each repeat advances one frame and wraps: with 4 frames, index 3 goes to 0.
				// frames must not be empty, or the modulo throws. The holder is then flagged
				// dirty.
				b.index = (b.index + 1) % b.config.frames.size
				b.dirty = true
			}

			else -> super.onAnimationRepeat(animator)
		}
	}
}
