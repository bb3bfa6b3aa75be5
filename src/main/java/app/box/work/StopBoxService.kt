package app.box.work

import app.box.shell.ShellCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun stopBoxService() {
    // Runs the box service stop script on the IO dispatcher; output discarded.
    withContext(Dispatchers.IO, ShellCommand("/data/adb/box/scripts/box.service stop"))
}
