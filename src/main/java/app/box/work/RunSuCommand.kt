package app.box.work

import shell.root.RootShell
import shell.root.ShellResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun runSuCommand(command: String): ShellResult {
    // Runs in the root shell on the IO dispatcher; returns exit code, stdout and stderr.
    return withContext(Dispatchers.IO) { RootShell.runCommand(command) }
}
