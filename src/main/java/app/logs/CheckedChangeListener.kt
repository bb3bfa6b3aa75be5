/*
 * Routes a checked-state change by type: nonzero forwards it to the Chip's n, if set, and 0 stores
 * the flag in the LogsFragment's polling and starts or stops its poll job.
 */
package app.logs

import android.widget.CompoundButton
import androidx.lifecycle.viewModelScope
import com.box.app.ui.logs.LogsFragment
import com.google.android.material.chip.Chip
import kotlinx.coroutines.launch

class CheckedChangeListener(private val type: Int, private val targetObj: Any?) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (type != 0) {
            (targetObj as Chip).n?.onCheckedChanged(buttonView, isChecked)
            return
        }
        val viewModel = (targetObj as LogsFragment).viewModel
        viewModel.polling.value = isChecked
        // Polling starts only when a file is loaded. Otherwise any old job is cancelled and
        // cleared, even when checked. Cancelling before launching keeps a single job in pollJob.
        if (isChecked && viewModel.currentFileName != null) {
            viewModel.pollJob?.cancel()
            viewModel.pollJob = viewModel.viewModelScope.launch {
                viewModel.logPollJob()
            }
        } else {
            viewModel.pollJob?.cancel()
            viewModel.pollJob = null
        }
    }
}
