package app.box.work

import shell.root.RootShell.runCommand
import com.box.app.service.BoxTileService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun BoxTileService.tileStatePoller(command: String, wasRunning: Boolean) {
    try {
        withContext(Dispatchers.IO) { runCommand(command) }
        // Checks up to five times, a second apart, until the running state differs from wasRunning.
        for (i in 1..5) {
            val running = checkBoxRunning()
            // Leaving early skips the remaining checks; otherwise five checks, roughly five
            // seconds in all.
            if (wasRunning && !running || !wasRunning && running) {
                break
            }
            delay(1000)
        }
    } finally {
        // Refreshes the tile on Main even when the start command or a check throws.
        withContext(Dispatchers.Main) {
            // The update is launched on the tile's scope, and clicks count again at once.
            scope.launch { TileStateUpdater.update(this@tileStatePoller) }
            busy = false
        }
    }
}

/**
 * The name the tile calls: runs [cmd] (start or stop), waits for the core to leave the state
 * [wasRunning] (the tile's state at the click), then refreshes the tile and clears busy.
 */
object TileStatePoller {
    suspend fun poll(cmd: String, service: BoxTileService, wasRunning: Boolean) =
        service.tileStatePoller(cmd, wasRunning)
}
