/*
 * Runs a root shell command on the IO dispatcher, keeping the caller's thread unblocked.
 */
package app.settings

import shell.root.RootShell.runCommand
import shell.root.ShellResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun runShellCommand(command: String): ShellResult {
    return withContext(Dispatchers.IO) { runCommand(command) }
}
