/*
 * Loads the log file named in a dialog result bundle, and reloads the selected file on a swipe
 * refresh.
 */
package app.logs

import android.os.Bundle
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.box.app.R
import com.box.app.ui.logs.LogsFragment

class LogsRestoreListener(private val fragment: LogsFragment) : SwipeRefreshLayout.OnRefreshListener {
    fun onLogFileSelected(bundle: Bundle) {
        val savedLogFile = bundle.getString("selectedLogFile")
        if (savedLogFile != null) {
            fragment.apply {
                logSelectorTitle.text = savedLogFile
                selectedLogFile = savedLogFile
                // autoScroll is forced on, so a newly chosen file opens at its bottom even if the
                // user had scrolled up.
                autoScroll = true
                viewModel.loadFile(savedLogFile, reset = true)
            }
        }
    }

    override fun onRefresh() {
        fragment.selectedLogFile?.let {
            fragment.viewModel.loadFile(it, reset = true)
        } ?: run {
            // With no selection there is no load result to stop the spinner, so it is stopped
            // here.
            fragment.swipeRefreshLayout.isRefreshing = false
            Toast.makeText(fragment.context, R.string.log_file_not_selected, Toast.LENGTH_SHORT).show()
        }
    }
}
