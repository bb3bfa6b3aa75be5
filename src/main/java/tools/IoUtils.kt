package tools

import android.view.HapticFeedbackConstants
import android.view.View

object IoUtils {
    /** A tap the app handles itself: a short haptic tick. */
    fun handleClick(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }
}
