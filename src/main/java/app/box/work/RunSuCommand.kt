package app.box.work

import app.box.shell.ShellCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun runSuCommand(command: String): String? {
    // Runs via su -c on the IO dispatcher; returns ShellCommand's result, null included.
    return withContext(Dispatchers.IO, ShellCommand("su -c \"$command\""))
}
