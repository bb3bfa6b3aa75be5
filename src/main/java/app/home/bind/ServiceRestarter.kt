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
        val vm = viewModel
        val logFlow = vm.actionResults
        vm.getApplication<Application>().apply {
            val result =
                withContext(Dispatchers.IO) { runCommand("/data/adb/box/scripts/box.service restart") }
            // Core state and the tile are still synced on failure, so the UI reflects whatever
            // state the failed restart left.
            if (result.exitCode != 0) {
                logFlow.postValue(Event(ErrorState(result.stderr)))
                vm.syncCoreState()
                vm.requestTileUpdate()
                return@apply
            }
            // Waits at most 10 seconds. Running out of time is logged as still waiting, not as a
            // failed restart.
            val serviceReady = vm.awaitCoreState(CoreActiveState)
            vm.syncCoreState()
            vm.requestTileUpdate()
            if (serviceReady) {
                logFlow.postValue(Event(SuccessState("service_restarted")))
            } else {
                logFlow.postValue(Event(ErrorState(getString(R.string.core_state_restart_waiting))))
            }
        }
    }
}
