/*
 * Lists the direct subfolders and files of a folder under boxDir using two root find calls. Each
 * output line becomes an entry whose path is relative to boxDir. The combined, sorted list is
 * published to filesState. A non-zero exit from either call, or any thrown exception, publishes an
 * ErrorResult instead.
 */
package app.config.editor

import shell.root.RootShell.runCommand
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun listFiles(viewModel: ConfigFileViewModel, subDir: String) {
    val status = viewModel.filesState
    val base = viewModel.boxDir
    try {
        // An empty subDir lists boxDir itself; for example, subDir "a/b" lists "$base/a/b".
        val target = if (subDir.isEmpty()) base else "$base/$subDir"
        val folderCmd = "find ${shellQuote(target)} -maxdepth 1 -mindepth 1 -type d"
        val folderResult = withContext(Dispatchers.IO) { runCommand(folderCmd) }
        val fileCmd = "find ${shellQuote(target)} -maxdepth 1 -mindepth 1 -type f"
        val fileResult = withContext(Dispatchers.IO) { runCommand(fileCmd) }
        // If either find fails, the whole listing is abandoned, and the two stderr texts are
        // joined and trimmed into one message.
        if (folderResult.exitCode != 0 || fileResult.exitCode != 0) {
            val errMsg = "Failed to list files: ${(folderResult.stderr + "\n" + fileResult.stderr).trim()}"
            status.value = ErrorResult(errMsg)
            return
        }
        val folders = buildList<FolderEntry> {
            for (line in folderResult.stdout.lines()) {
                if (line.isBlank()) continue
                val name = File(line).name
                // find prints absolute paths, so "$base/x/y" becomes the relative path "x/y".
                val rel = line.removePrefix("$base/")
                add(FolderEntry(name, rel))
            }
        }
        val files = buildList<FileEntry> {
            for (line in fileResult.stdout.lines()) {
                if (line.isBlank()) continue
                val name = File(line).name
                val rel = line.removePrefix("$base/")
                // Files directly in boxDir have parent equal to base with no trailing slash, so that
                // parent becomes empty rather than staying whole.
                val parent = File(line).parent?.takeIf { it != base }?.removePrefix("$base/").orEmpty()
                val label = when {
                    // A parent ending in mihomo/provide is labelled mihomo/provider; any other
                    // non-empty parent is used as the label unchanged.
                    parent.endsWith("mihomo/provide") -> "mihomo/provider"
                    parent.isNotEmpty() -> parent
                    else -> ""
                }
                add(FileEntry(name, rel, label))
            }
        }
        val combined = (folders + files).sortedWith(
            compareBy(FileItemSortKey.notFolder, FileItemSortKey.itemName)
        )
        status.value = SuccessResult(combined)
    } catch (e: Exception) {
        status.value = ErrorResult("Failed to list config files: ${e.message}")
    }
}
