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
        val vm = viewModel
        val logFlow = vm.actionResults
        vm.getApplication<Application>().apply {
            val result = withContext(Dispatchers.IO) {
                // The && runs iptables enable only if start succeeds. A failure in either step
                // gives a nonzero exit code.
                runCommand("/data/adb/box/scripts/box.service start && /data/adb/box/scripts/box.iptables enable")
            }
            // Syncing on failure keeps the UI and tile matched to the real core state.
            if (result.exitCode != 0) {
                logFlow.postValue(Event(ErrorState(result.stderr)))
                vm.syncCoreState()
                vm.requestTileUpdate()
                return@apply
            }
            // Waits at most 10 seconds. Running out of time is logged as still waiting, not as
            // failure.
            val serviceReady = vm.awaitCoreState(CoreActiveState)
            vm.syncCoreState()
            vm.requestTileUpdate()
            if (serviceReady) {
                logFlow.postValue(Event(SuccessState("service_started")))
            } else {
                logFlow.postValue(Event(ErrorState(getString(R.string.core_state_start_waiting))))
            }
        }
    }
}
