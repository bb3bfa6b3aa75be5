/*
 * Keeps the LogsFragment's autoScroll flag in step with the user's scroll position.
 */
package app.logs

import android.view.View
import com.box.app.ui.logs.LogsFragment

class ScrollChangeListener(private val fragment: LogsFragment) : View.OnScrollChangeListener {
    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val child = fragment.scrollView.getChildAt(0)
        val totalHeight = child.height
        val viewSize = fragment.scrollView.height
        // Example: content 2000 px tall in an 800 px view gives maxScroll 1200, so any scrollY
        // from 1190 up turns autoScroll on.
        val maxScroll = totalHeight - viewSize
        val userScrolledManually = scrollY != oldScrollY
        // Near the bottom re-enables auto scroll, scrolling up disables it
        if (scrollY >= maxScroll - 10) {
            fragment.autoScroll = true
        } else if (userScrolledManually && scrollY < oldScrollY) {
            fragment.autoScroll = false
        }
    }
}
