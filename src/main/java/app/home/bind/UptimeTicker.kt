/*
 * Once per second, formats the time since the view model's startTime as hours:minutes:seconds and
 * posts it to uptime, until the scope stops being active.
 */
package app.home.bind

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Periodically updates the core uptime display.
 */
class UptimeTicker(private val viewModel: HomeViewModel) {

    suspend fun tick(scope: CoroutineScope) {
        while (scope.isActive) {
            val elapsed = (System.currentTimeMillis() - viewModel.startTime) / 1000
            // For example, 3725 s gives 01:02:05. Hours do not wrap at 24, so 100 hours shows as
            // 100.
            val hours = elapsed / 3600
            val minutes = (elapsed % 3600) / 60
            val seconds = elapsed % 60
            viewModel.uptime.postValue(String.format("%02d:%02d:%02d", hours, minutes, seconds))
            delay(1000)
        }
    }
}
