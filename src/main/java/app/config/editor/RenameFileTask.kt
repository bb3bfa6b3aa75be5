/*
 * Quotes shell arguments and renames a profile entry within its own folder using root ls and mv.
 * The outcome is reported through renameState as a one-shot Event, and the list is refreshed on
 * success.
 */
package app.config.editor

import app.home.bind.Event
import shell.root.RootShell.runCommand
import com.box.app.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Wraps a value in single quotes for the shell, escaping any single quotes inside it.
internal fun shellQuote(value: String): String = "'" + value.replace("'", "'\\''") + "'"

suspend fun renameFile(viewModel: ConfigFileViewModel, item: ProfileItem, newName: String) {
    val status = viewModel.renameState
    val sourcePath = viewModel.boxDir + "/" + item.path
    // The new name is joined to the source's parent, so item a/b.yaml renamed to c.yaml becomes
    // boxDir/a/c.yaml.
    val parentDir = File(sourcePath).parent
    val targetPath = "$parentDir/$newName"
    // ls -d exits 0 when the target exists, so an existing name is refused before mv could
    // overwrite it or move into it.
    val existsResult = withContext(Dispatchers.IO) { runCommand("ls -d ${shellQuote(targetPath)}") }
    if (existsResult.exitCode == 0) {
        status.value = Event(ErrorResult(viewModel.context.getString(R.string.conf_file_already_exists)))
        return
    }
    val mvResult = withContext(Dispatchers.IO) { runCommand("mv ${shellQuote(sourcePath)} ${shellQuote(targetPath)}") }
    if (mvResult.exitCode != 0) {
        val msg = "Failed to rename ${item.name}: ${mvResult.stderr}"
        status.value = Event(ErrorResult(msg))
        return
    }
    viewModel.lastQuery?.let { query ->
        viewModel.search(query)
    } ?: viewModel.loadFiles(viewModel.relativePath)
    status.value = Event(SuccessResult(Unit))
}
