package app.box.work

import app.box.shell.ShellCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

const val BOX_PID_FILE = "/data/adb/box/run/box.pid"

/**
 * Returns the pid file's contents as given by ShellCommand, untrimmed; may be null.
 */
suspend fun readBoxPid(): String? {
    return withContext(Dispatchers.IO, ShellCommand("cat $BOX_PID_FILE"))
}
