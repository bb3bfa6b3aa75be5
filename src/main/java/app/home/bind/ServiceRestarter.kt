package app.home.bind

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.box.app.R
import shell.root.RootShell.runCommand

/**
 * Restarts the service and waits until the core reports [CoreActiveState].
 */
class ServiceRestarter(private val viewModel: HomeViewModel) {

    suspend fun restart() {
        val actionResults = viewModel.actionResults
        viewModel.getApplication<Application>().apply {
            val result =
                withContext(Dispatchers.IO) { runCommand("/data/adb/box/scripts/box.service restart") }
            // Core state and the tile are still synced on failure, so the UI reflects whatever
            // state the failed restart left.
            if (result.exitCode != 0) {
                actionResults.postValue(Event(ErrorState(result.stderr)))
                viewModel.syncCoreState()
                viewModel.requestTileUpdate()
                return@apply
            }
            // Waits at most 10 seconds. Running out of time is logged as still waiting, not as a
            // failed restart.
            val serviceReady = viewModel.awaitCoreState(CoreActiveState)
            viewModel.syncCoreState()
            viewModel.requestTileUpdate()
            if (serviceReady) {
                actionResults.postValue(Event(SuccessState("service_restarted")))
            } else {
                actionResults.postValue(Event(ErrorState(getString(R.string.core_state_restart_waiting))))
            }
        }
    }
}
