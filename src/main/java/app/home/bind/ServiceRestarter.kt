package app.home.bind

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shell.root.ShellCommand

/**
 * Restarts the service and waits until the core reports [CoreState.READY].
 */
class ServiceRestarter(private val viewModel: StatsViewModel) {

    suspend fun restart() {
        val vm = viewModel
        val logFlow = vm.connectionLogs
        vm.appContext().apply {
            val result =
                withContext(Dispatchers.IO) { ShellCommand("/data/adb/box/scripts/box.service restart") }
            // Core state and the tile are still synced on failure, so the UI reflects whatever
            // state the failed restart left.
            if (result.exitCode != 0) {
                logFlow.i(Event2(ErrorState(result.stderr)))
                vm.syncCoreState()
                vm.requestTileUpdate()
                return@apply
            }
            // Waits at most 4 seconds. Running out of time is logged as still waiting, not as a
            // failed restart.
            val serviceReady = vm.awaitCoreStateDefault(CoreState.READY, maxWaitSeconds = 4)
            vm.syncCoreState()
            vm.requestTileUpdate()
            if (serviceReady) {
                logFlow.i(Event2(SuccessState("service_restarted")))
            } else {
                logFlow.i(Event2(ErrorState(getString(R.string.core_state_restart_waiting))))
            }
        }
    }
}
