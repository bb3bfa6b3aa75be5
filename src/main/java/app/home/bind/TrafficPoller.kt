package app.home.bind

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Periodically refreshes traffic statistics.
 */
class TrafficPoller(private val viewModel: HomeViewModel) {

    /**
     * Runs until [scope] is no longer active, refreshing traffic and then waiting 1 second.
     */
    suspend fun poll(scope: CoroutineScope) {
        // Waits after each update, so each cycle is 1 second plus the update time.
        while (scope.isActive) {
            // The first update runs at once; a scope that is already inactive gets none.
            viewModel.updateTraffic()
            // delay throws if the calling coroutine is cancelled, which ends the loop.
            delay(1000)
        }
    }
}
