/*
 * Runs one shell command through RootShell.runCommand on the IO dispatcher; the download job calls
 * it.
 */
package app.settings

import shell.root.RootShell.runCommand
import shell.root.ShellResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RunCommandPlain(private val command: String) {
    suspend fun run(): ShellResult = withContext(Dispatchers.IO) {
        runCommand(command)
    }
}
