package app.home.bind

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shell.root.ShellCommand

/**
 * Starts the service and waits until the core reports [CoreState.READY].
 */
class ServiceStarter(private val viewModel: StatsViewModel) {

    suspend fun start() {
        val vm = viewModel
        val logFlow = vm.connectionLogs
        vm.appContext().apply {
            val result = withContext(Dispatchers.IO) {
                // The && runs iptables enable only if start succeeds. A failure in either step
                // gives a nonzero exit code.
                ShellCommand("/data/adb/box/scripts/box.service start && /data/adb/box/scripts/box.iptables enable")
            }
            // Syncing on failure keeps the UI and tile matched to the real core state.
            if (result.exitCode != 0) {
                logFlow.i(Event2(ErrorState(result.stderr)))
                vm.syncCoreState()
                vm.requestTileUpdate()
                return@apply
            }
            // Waits at most 6 seconds. Running out of time is logged as still waiting, not as
            // failure.
            val serviceReady = vm.awaitCoreStateDefault(CoreState.READY, maxWaitSeconds = 6)
            vm.syncCoreState()
            vm.requestTileUpdate()
            if (serviceReady) {
                logFlow.i(Event2(SuccessState("service_started")))
            } else {
                logFlow.i(Event2(ErrorState(getString(R.string.core_state_start_waiting))))
            }
        }
    }
}
