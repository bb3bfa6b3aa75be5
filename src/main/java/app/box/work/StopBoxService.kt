/*
 * Stops the box core by running its service script with the stop argument in the root shell, off
 * the main thread.
 */
package app.box.work

import shell.root.RootShell
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun stopBoxService() {
    withContext(Dispatchers.IO) { RootShell.runCommand("/data/adb/box/scripts/box.service stop") }
}
