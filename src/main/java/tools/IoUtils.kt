package tools

import android.view.View

object IoUtils {
    /** A tap the app handles itself: a short haptic tick. */
    fun handleClick(view: View) {
        util.performClickFeedback(view)
    }
}
