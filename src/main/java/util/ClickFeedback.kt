package util

import android.view.HapticFeedbackConstants
import android.view.View

/** The haptic tick a tapped or long-pressed row gives. */
fun performClickFeedback(view: View) {
    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
}
