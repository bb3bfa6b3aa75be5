package app.box.work

import app.box.shell.ShellCommand
import com.box.app.service.BoxTileService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun BoxTileService.tileStatePoller(startCommand: String, isStarting: Boolean) {
    try {
        withContext(Dispatchers.IO, ShellCommand(startCommand))
        // Checks up to five times, a second apart, until the running state differs from isStarting.
        for (i in 1..5) {
            val running = checkBoxRunning()
            // Leaving early skips the remaining checks; otherwise five checks, roughly five
            // seconds in all.
            if (isStarting && !running || !isStarting && running) {
                break
            }
            delay(1000)
        }
    } finally {
        // Refreshes the tile on Main even when the start command or a check throws.
        withContext(Dispatchers.Main, RefreshTile(this))
    }
}
