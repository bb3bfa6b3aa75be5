/*
 * Syncs the core state right away, then again after each interval pause, until the scope stops
 * being active.
 */
package app.home.bind

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Periodically synchronizes the core state.
 * Waits [HomeViewModel.statusCheckInterval] seconds between syncs.
 */
class CoreStatePoller(private val viewModel: HomeViewModel) {

    suspend fun poll(scope: CoroutineScope) {
        if (!scope.isActive) return
        viewModel.syncCoreState()
        while (true) {
            // statusCheckInterval is in seconds and is read on every pass, so a value of 5 gives a
            // 5000 ms pause.
            delay(viewModel.statusCheckInterval * 1000L)
            if (!scope.isActive) break
            viewModel.syncCoreState()
        }
    }
}
