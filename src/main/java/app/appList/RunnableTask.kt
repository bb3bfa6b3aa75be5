/*
 * Runs one deferred call chosen by kind. Kind 0 scrolls a LinearLayoutManager to position
 * onStartTimeout with pixel offset onRestartTimeout. Any other kind passes the target and both
 * numbers to DefaultCompletionLayout.b.
 */
package app.appList

import androidx.recyclerview.widget.LinearLayoutManager
import io.github.rosemoe.sora.widget.component.DefaultCompletionLayout

class RunnableTask(private val target: Any, private val onStartTimeout: Int, private val onRestartTimeout: Int, private val kind : Int) : Runnable {
    override fun run() {
        when(kind){
            0 -> ((target) as LinearLayoutManager).scrollToPositionWithOffset(onStartTimeout, onRestartTimeout)
            else -> DefaultCompletionLayout.b(target as DefaultCompletionLayout, onStartTimeout, onRestartTimeout)
        }
    }
}
