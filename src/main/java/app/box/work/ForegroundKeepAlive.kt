package app.box.work

import com.box.app.service.BoxForegroundService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Refreshes the service every 15 seconds for as long as the scope stays active.
suspend fun BoxForegroundService.keepForegroundAlive(scope: CoroutineScope) {
    while (scope.isActive) {
        refreshNotification()
        // delay throws if this coroutine is cancelled, ending the loop even while the passed scope
        // stays active.
        delay(15_000)
    }
}
