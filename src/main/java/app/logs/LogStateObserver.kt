/*
 * Applies fetch results and one-shot events from the logs view model to the LogsFragment's views.
 * The type picks the stream: 0 for the list of log files, 1 for the content of the chosen file, 2
 * for the outcome of clearing a log, and any other value for a scroll request. The list branch
 * picks a file and hands it to loadFile, and a successful clear calls refreshFiles. Both event
 * branches read their payload through getContentIfNotHandled and return when it is null.
 */
package app.logs

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.preference.PreferenceManager
import app.home.bind.Event
import app.appList.ErrorState
import app.appList.FetchResult
import app.appList.FragmentStateLambda
import app.appList.LoadingState
import app.appList.SuccessState
import com.box.app.R
import com.box.app.ui.logs.LogsFragment
import ui.DispatchRunnable

class LogStateObserver(private val fragment: LogsFragment, private val type: Int) : (Any?) -> Unit {
    override fun invoke(event: Any?) {
        when (type) {
            0 -> {
                val state = event as FetchResult
                if (state == LoadingState) {
                    fragment.loadingProgress.visibility = View.VISIBLE
                    fragment.emptyText.visibility = View.GONE
                    fragment.logSelectorCard.isClickable = false
                } else if (state is SuccessState) {
                    fragment.loadingProgress.visibility = View.GONE
                    fragment.logSelectorCard.isClickable = true
                    @Suppress("UNCHECKED_CAST")
                    fragment.logFiles = state.value as List<String>
                    if (fragment.logFiles.isNotEmpty()) {
                        val fileList = fragment.logFiles
                        val context = fragment.requireContext()
                        val defaultKeyword = PreferenceManager.getDefaultSharedPreferences(context)
                            .getString("default_log_keyword", "")
                        // Prefer the last file matching the configured keyword
                        val fileToLoad = if (!defaultKeyword.isNullOrBlank()) {
                            // lastOrNull takes the last match in list order and falls back to the
                            // first file. Example: with files [a.log, box_1.log, box_2.log],
                            // keyword box loads box_2.log and keyword xyz loads a.log.
                            fileList.filter { it.contains(defaultKeyword, ignoreCase = true) }.lastOrNull() ?: fileList.first()
                        } else {
                            fileList.first()
                        }
                        // The title, selectedLogFile and the load are set together, because delete
                        // later reads the title and swipe refresh reads selectedLogFile.
                        fragment.logSelectorTitle.text = fileToLoad
                        fragment.selectedLogFile = fileToLoad
                        fragment.viewModel.loadFile(fileToLoad, true)
                        fragment.emptyText.visibility = View.GONE
                    } else {
                        LogsFragment.showEmpty(fragment, fragment.emptyText)
                        fragment.logSelectorTitle.text = fragment.getString(R.string.no_log_files_available)
                        fragment.logContentText.text = ""
                    }
                } else if (state is ErrorState) {
                    // Failure re-enables the card so a file can be picked again. It shows the same
                    // empty state as an empty list, plus the error in a toast.
                    fragment.loadingProgress.visibility = View.GONE
                    fragment.logSelectorCard.isClickable = true
                    LogsFragment.showEmpty(fragment, fragment.emptyText)
                    fragment.logSelectorTitle.text = fragment.getString(R.string.no_log_files_available)
                    fragment.logContentText.text = ""
                    Toast.makeText(fragment.context, state.message, Toast.LENGTH_LONG).show()
                }
            }
            1 -> {
                val state = event as FetchResult
                // The refresh spinner is stopped on every state, including loading, because a
                // swipe refresh only calls loadFile and depends on this result to end.
                fragment.swipeRefreshLayout.isRefreshing = false
                if (state == LoadingState) {
                    // The spinner hides the text only on a first load. A reload over existing text
                    // leaves that text on screen.
                    if (fragment.logContentText.text.isBlank()) {
                        fragment.loadingProgress.visibility = View.VISIBLE
                        fragment.logContentText.visibility = View.INVISIBLE
                    }
                } else if (state is SuccessState) {
                    fragment.loadingProgress.visibility = View.GONE
                    val rawContent = state.value as CharSequence
                    val displayText = if (rawContent.isBlank()) "Log file is empty." else rawContent as String
                    val updateUiTask = FragmentStateLambda(fragment, 1, displayText)
                    // With no earlier text, the update runs at once and the text fades in from 0
                    // to 1 over 300 ms, then ScrollRunnable type 1 scrolls down if autoScroll is
                    // still on. With earlier text, it dims to 0.7 over 150 ms and DispatchRunnable
                    // runs the update when the dimming ends.
                    if (fragment.logContentText.text.isBlank()) {
                        updateUiTask.invoke()
                        fragment.logContentText.alpha = 0f
                        fragment.logContentText.animate().alpha(1f).setDuration(300).setInterpolator(DecelerateInterpolator())
                            .withEndAction(ScrollRunnable(fragment, 1)).start()
                    } else {
                        fragment.logContentText.animate().alpha(0.7f).setDuration(150).setInterpolator(AccelerateDecelerateInterpolator())
                            .withEndAction(DispatchRunnable(updateUiTask, 1, fragment)).start()
                    }
                    // Undoes the INVISIBLE set by the loading branch, so text from a first load
                    // becomes visible.
                    if (fragment.logContentText.visibility != View.VISIBLE) {
                        fragment.logContentText.visibility = View.VISIBLE
                        fragment.logContentText.alpha = 1f
                    }
                    // The scroll waits for the next layout through a one-shot LayoutListener,
                    // because heights read now would not yet include the new text.
                    if (fragment.autoScroll) {
                        fragment.scrollView.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(0, fragment))
                    }
                } else if (state is ErrorState) {
                    fragment.loadingProgress.visibility = View.GONE
                    fragment.logContentText.text = state.message
                    if (fragment.logContentText.visibility != View.VISIBLE) {
                        fragment.logContentText.visibility = View.VISIBLE
                        fragment.logContentText.alpha = 1f
                    }
                    Toast.makeText(fragment.context, state.message, Toast.LENGTH_LONG).show()
                }
            }
            2 -> {
                val event2 = event as Event<*>
                // A null from getContentIfNotHandled ends the branch, so the same clear result is
                // not acted on twice.
                val state = event2.getContentIfNotHandled() as FetchResult? ?: return
                if (state == LoadingState) {
                    fragment.loadingProgress.visibility = View.VISIBLE
                } else if (state is SuccessState) {
                    fragment.loadingProgress.visibility = View.GONE
                    Toast.makeText(fragment.context, fragment.getString(R.string.log_cleared_toast), Toast.LENGTH_SHORT).show()
                    fragment.viewModel.refreshFiles()
                } else if (state is ErrorState) {
                    fragment.loadingProgress.visibility = View.GONE
                    Toast.makeText(fragment.context, state.message, Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                val event2 = event as Event<*>
                // The payload is a Boolean. Scrolling happens only when it is true and autoScroll
                // is on; ScrollChangeListener turns autoScroll off when the user scrolls up.
                val shouldScroll = event2.getContentIfNotHandled() as Boolean? ?: return
                if (shouldScroll && fragment.autoScroll) {
                    fragment.scrollView.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(0, fragment))
                }
            }
        }
    }
}
