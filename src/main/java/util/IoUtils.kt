package util

import android.view.View

/** Feedback for the Home screen's taps and long-presses. */
object IoUtils {
    /** A short haptic tick on the touched view. */
    fun performClickFeedback(view: View) {
        util.performClickFeedback(view)
    }
}
