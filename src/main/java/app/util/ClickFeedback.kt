package app.util

import android.view.HapticFeedbackConstants
import android.view.View

/** The short haptic tick the app gives for a tap or long-press it handles itself. */
fun performClickFeedback(view: View) {
    // The view's own haptic-feedback setting can still suppress this tick.
    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
}
