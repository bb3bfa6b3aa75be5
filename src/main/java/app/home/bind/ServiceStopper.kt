/*
 * Disables the iptables rules and stops the service in one root shell command, then waits for the
 * core to report stopped. It refreshes the synced state and the tile, and posts one result to
 * actionResults.
 */
package app.home.bind

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.box.app.R
import shell.root.RootShell.runCommand

/**
 * Stops the service and waits until the core reports [CoreStoppedState].
 */
class ServiceStopper(private val viewModel: HomeViewModel) {

    suspend fun stop() {
        val actionResults = viewModel.actionResults
        viewModel.getApplication<Application>().apply {
            val result = withContext(Dispatchers.IO) {
                // With &&, the service stop runs only if the iptables disable succeeded, and the
                // exit code is that of the last command that ran.
                runCommand("/data/adb/box/scripts/box.iptables disable && /data/adb/box/scripts/box.service stop")
            }
            if (result.exitCode != 0) {
                actionResults.postValue(Event(ErrorState(result.stderr)))
                // State and tile are refreshed even on failure, so the UI matches whatever part of
                // the stop took effect.
                viewModel.syncCoreState()
                viewModel.requestTileUpdate()
                return@apply
            }
            // The stop counts as done once the core reports CoreStoppedState, within at most 10 seconds.
            val serviceStopped = viewModel.awaitCoreState(CoreStoppedState)
            viewModel.syncCoreState()
            viewModel.requestTileUpdate()
            if (serviceStopped) {
                actionResults.postValue(Event(SuccessState("service_stopped")))
            } else {
                actionResults.postValue(Event(ErrorState(getString(R.string.core_state_stop_waiting))))
            }
        }
    }
}
