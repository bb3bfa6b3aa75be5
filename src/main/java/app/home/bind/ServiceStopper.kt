package app.home.bind

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shell.root.ShellCommand

/**
 * Stops the service and waits until the core reports [CoreState.PROGRESS].
 */
class ServiceStopper(private val viewModel: StatsViewModel) {

    suspend fun stop() {
        val vm = viewModel
        val logFlow = vm.connectionLogs
        vm.appContext().apply {
            val result = withContext(Dispatchers.IO) {
                // Traffic redirection is disabled before the core stops, and stop runs only if
                // disable succeeds.
                ShellCommand("/data/adb/box/scripts/box.iptables disable && /data/adb/box/scripts/box.service stop")
            }
            if (result.exitCode != 0) {
                logFlow.i(Event2(ErrorState(result.stderr)))
                vm.syncCoreState()
                vm.requestTileUpdate()
                return@apply
            }
            // The stop counts as done once the core reports PROGRESS, within at most 6 seconds.
            val serviceStopped = vm.awaitCoreStateDefault(CoreState.PROGRESS, maxWaitSeconds = 6)
            // Synced whether or not the wait succeeded, so the UI shows the actual state.
            vm.syncCoreState()
            vm.requestTileUpdate()
            if (serviceStopped) {
                logFlow.i(Event2(SuccessState("service_stopped")))
            } else {
                logFlow.i(Event2(ErrorState(getString(R.string.core_state_stop_waiting))))
            }
        }
    }
}
