/*
 * Writes the list mode and selected apps to a config file and copies it into /data/adb/box through
 * a root shell. The text goes to a temporary file in the cache directory. One command then
 * remounts / read-write, creates the directory, copies the file, sets mode 644 and remounts
 * read-only.
 */
package app.appList

import android.content.Context
import shell.root.RootShell.runCommand
import kotlinx.coroutines.Dispatchers
import java.io.File

class WritePackageListCoroutine(
    val appsViewModel: AppsViewModel,
    val context: Context,
    val blacklistMode: Boolean,
) {
    suspend fun invoke() {
        val modeLine = if (blacklistMode) "mode:blacklist" else "mode:whitelist"
        val configBuilder = StringBuilder()
        // For blacklist mode with user 0 and package pkg.a selected, the text is
        // "mode:blacklist\n0:pkg.a\n".
        configBuilder.append(modeLine).append("\n")
        appsViewModel.all
            .filter { it.isSelected }
            .forEach { app ->
                configBuilder.append("${app.userId}:${app.packageName}").append("\n")
            }

        val temporaryFile = File.createTempFile("package.list", ".cfg", context.cacheDir)
        temporaryFile.writeText(configBuilder.toString())

        // Copies the temporary config into the module directory through the shell.
        val shellCommand =
            "mount -o remount,rw /; mkdir -p /data/adb/box; cat " +
                temporaryFile.absolutePath +
                " > /data/adb/box/package.list.cfg; chmod 644 /data/adb/box/package.list.cfg; mount -o remount,ro /"
        val commandResult = try {
            kotlinx.coroutines.withContext(Dispatchers.IO) {
                runCommand(shellCommand)
            }
        } finally {
            // The temporary file is deleted whether the shell command succeeded, failed or threw.
            temporaryFile.delete()
        }
        // A non-zero exit code throws with stdout, or a fixed message when stdout is blank.
        if (commandResult.exitCode != 0) {
            throw Exception(commandResult.stdout.ifBlank { "Failed to save config file." })
        }
    }
}
