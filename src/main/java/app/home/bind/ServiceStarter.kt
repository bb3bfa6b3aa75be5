package app.home.bind

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.box.app.R
import shell.root.RootShell.runCommand

/**
 * Starts the service and waits until the core reports [CoreActiveState].
 */
class ServiceStarter(private val viewModel: HomeViewModel) {

    suspend fun start() {
        val actionResults = viewModel.actionResults
        viewModel.getApplication<Application>().apply {
            val result = withContext(Dispatchers.IO) {
                // The && runs iptables enable only if start succeeds. A failure in either step
                // gives a nonzero exit code.
                runCommand("/data/adb/box/scripts/box.service start && /data/adb/box/scripts/box.iptables enable")
            }
            // Syncing on failure keeps the UI and tile matched to the real core state.
            if (result.exitCode != 0) {
                actionResults.postValue(Event(ErrorState(result.stderr)))
                viewModel.syncCoreState()
                viewModel.requestTileUpdate()
                return@apply
            }
            // Waits at most 10 seconds. Running out of time is logged as still waiting, not as
            // failure.
            val serviceReady = viewModel.awaitCoreState(CoreActiveState)
            viewModel.syncCoreState()
            viewModel.requestTileUpdate()
            if (serviceReady) {
                actionResults.postValue(Event(SuccessState("service_started")))
            } else {
                actionResults.postValue(Event(ErrorState(getString(R.string.core_state_start_waiting))))
            }
        }
    }
}
