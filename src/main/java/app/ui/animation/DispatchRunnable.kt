/*
 * A Runnable holding two untyped arguments, whose action is picked by type. Type 0 applies a
 * typeface to an editor binding, and 1 runs a fragment-state lambda and then fades in the logs
 * text. Type 2 restores a pending view's state, 3 runs a runnable and then calls a() on a result,
 * and any other value hands a comparator to CompletionPublisher. Each branch casts its arguments,
 * so they must match the type. The secondary constructor builds type 2.
 */
package app.ui.animation

import android.graphics.Typeface
import android.view.animation.DecelerateInterpolator
import app.appList.FragmentStateLambda
import app.logs.ScrollRunnable
import com.box.app.ui.logs.LogsFragment
import fragments.EffectsController
import fragments.PendingView
import tasks.Result
import util.MessageFormatKt
import io.github.rosemoe.sora.lang.completion.CompletionItem
import io.github.rosemoe.sora.lang.completion.CompletionPublisher
import java.util.ArrayList
import java.util.Comparator

class DispatchRunnable(private val arg1: Any, private val type: Int, private val arg2: Any?) : Runnable {

    constructor(savedStates: ArrayList<PendingView>, pendingView: PendingView, controller: EffectsController) :
        this(savedStates, 2, pendingView)

    override fun run() {
        when (type) {
            0 -> {
                (arg1 as EditorBinding).setTypeface(arg2 as Typeface?)
            }
            1 -> {
                val runnable = arg1 as FragmentStateLambda
                val logsFragment = arg2 as LogsFragment
                runnable.invoke()
                // After the lambda runs, logContentText fades to full opacity over 200 ms on a
                // decelerating curve, and ScrollRunnable(logsFragment, 0) runs when the fade ends.
                logsFragment.logContentText.animate().alpha(1.0f).setDuration(200L)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction(ScrollRunnable(logsFragment, 0))
                    .start()
            }
            2 -> {
                val savedStates = arg1 as ArrayList<PendingView>
                val pendingView = arg2 as PendingView
                // The view is removed from savedStates before its state is applied, so a second
                // run for the same view does nothing. The fragment's view must be non-null.
                if (savedStates.contains(pendingView)) {
                    savedStates.remove(pendingView)

                    val fragmentView = pendingView.fragment.view

                    MessageFormatKt.applyState(fragmentView!!, pendingView.importance)
                }
            }
            3 -> {
                val result = arg1 as Result<*>
                val runnable = arg2 as Runnable
                try {
                    runnable.run()
                } finally {
                    result.a()
                }
            }
            else -> {
                CompletionPublisher.a(arg1 as CompletionPublisher, arg2 as Comparator<CompletionItem>)
            }
        }
    }
}
