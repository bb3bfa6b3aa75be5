package app.box.work

import shell.root.RootShell.runCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

const val BOX_PID_FILE = "/data/adb/box/run/box.pid"

/**
 * Returns the pid file's contents as given by runCommand, untrimmed; may be null.
 */
suspend fun readBoxPid(): String? {
    return withContext(Dispatchers.IO, runCommand("cat $BOX_PID_FILE"))
}
