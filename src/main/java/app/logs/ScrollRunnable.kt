/*
 * Scrolls the LogsFragment's scroll view toward its bottom, with type picking how. Types 0 and 1
 * check autoScroll and post type 2, and type 2 scrolls only when more than 10 px away. Type 3
 * jumps with scrollTo, and any other value calls scrollDown whenever there is room to scroll.
 */
package app.logs

import com.box.app.ui.logs.LogsFragment

class ScrollRunnable(private val fragment: LogsFragment, private val type: Int) : Runnable {
    override fun run() {
        when (type) {
            1, 0 -> {
                if (fragment.autoScroll) {
                    // Posting runs type 2 as a separate message, so heights are read when it runs
                    // rather than now.
                    fragment.scrollView.post(ScrollRunnable(fragment, 2))
                }
            }
            2 -> {
                val child = fragment.scrollView.getChildAt(0)
                val totalHeight = child.height
                val viewSize = fragment.scrollView.height
                val currentScroll = fragment.scrollView.scrollY
                // maxScroll is 0 or negative when the content fits the view, and the measuring
                // branches treat that as nothing to scroll.
                val maxScroll = totalHeight - viewSize
                // Only scroll when the view is not already within 10px of the bottom
                if (maxScroll > 0 && currentScroll < maxScroll - 10) {
                    fragment.scrollDown(maxScroll)
                }
            }
            3 -> {
                val child = fragment.scrollView.getChildAt(0)
                val totalHeight = child.height
                val viewSize = fragment.scrollView.height
                val maxScroll = totalHeight - viewSize
                if (maxScroll > 0) fragment.scrollView.scrollTo(0, maxScroll)
            }
            else -> {
                val child = fragment.scrollView.getChildAt(0)
                val totalHeight = child.height
                val viewSize = fragment.scrollView.height
                val maxScroll = totalHeight - viewSize
                if (maxScroll > 0) fragment.scrollDown(maxScroll)
            }
        }
    }
}
