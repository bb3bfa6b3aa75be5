package app.settings

import app.shell.ShellCommand2
import app.shell.ShellResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs on the IO dispatcher so the calling thread is not blocked by the shell.
 */
suspend fun runShellCommand(command: String): ShellResult {
    return withContext(Dispatchers.IO) { ShellCommand2(command).invoke() }
}
