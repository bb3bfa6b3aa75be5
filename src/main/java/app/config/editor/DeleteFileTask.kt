/*
 * Deletes a profile entry under boxDir with a root rm -rf and reports failure through deleteState
 * as a one-shot Event; on success it refreshes the list before signalling success.
 */
package app.config.editor

import app.home.bind.Event
import shell.root.RootShell.runCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteFile(viewModel: ConfigFileViewModel, item: ProfileItem) {
    val status = viewModel.deleteState
    val fullPath = "rm -rf " + shellQuote(viewModel.boxDir + "/" + item.path)
    val result = withContext(Dispatchers.IO) { runCommand(fullPath) }
    if (result.exitCode != 0) {
        val msg = "Failed to delete " + item.name + ": " + result.stderr
        status.value = Event(ErrorResult(msg))
        return
    }
    // Re-runs the active search if there is one, otherwise reloads the current folder, so the
    // removed entry disappears.
    viewModel.lastQuery?.let { query ->
        viewModel.search(query)
    } ?: viewModel.loadFiles(viewModel.relativePath)
    status.value = Event(SuccessResult(Unit))
}
