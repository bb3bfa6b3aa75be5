package app.util

import android.view.View

/** Feedback for taps the app handles itself. */
object ViewUtils {
    /** A bottom-bar tab was tapped: a short haptic tick on the bar. */
    fun onNavigationItemTapped(view: View) {
        util.performClickFeedback(view)
    }
}
