/*
 * Applies each ValueAnimator frame to one of several targets chosen by an integer kind. Depending
 * on kind, it sets a view's alpha, a log scroll position, a parent invalidation, or an integer
 * alpha for any other kind. The animated value must have the type each branch casts to.
 */
package app.ui.animation

import android.animation.ValueAnimator
import android.view.View
import app.startup.CompatWrapper
import app.widget.ValueHolder
import app.drawable.AlphaHolder
import com.box.app.ui.logs.LogsFragment

/**
 * Shared [ValueAnimator.AnimatorUpdateListener] whose behaviour is selected by [kind].
 */
internal class UpdateListener(val kind: Int, val target: Any) : ValueAnimator.AnimatorUpdateListener {

	/**
	 * The View argument is unused; this form always creates kind 2.
	 */
	constructor(wrapper: CompatWrapper, view: View) : this(2, wrapper)

	override fun onAnimationUpdate(animator: ValueAnimator) {
		when (kind) {
			0 -> {
				val b = target as FadeController
				val alpha = animator.animatedValue as Float
				b.view.alpha = alpha
			}

			1 -> {
				val b = target as LogsFragment
				val y = animator.animatedValue as Int
				b.scrollView.scrollTo(0, y)
			}

			2 -> {
				val b = target as CompatWrapper
				val view = (b.value as ValueHolder).view
				(view.parent as View).invalidate()
			}

			else -> {
				val b = target as AlphaHolder
				val fraction = animator.animatedValue as Float
				// The 0–1 fraction is scaled to 0–255 and truncated, so 0.5 becomes 127, while the
				// raw fraction is stored unchanged.
				val alphaInt = (fraction * 255f).toInt()
				b.view.setAlpha(alphaInt)
				b.alpha = fraction
			}
		}
	}
}
