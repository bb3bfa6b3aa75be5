/*
 * Reads a file with a root cat and emits LoadingState, then either the text or an error, to a
 * LiveData scope; relative paths are resolved against boxDir.
 */
package app.config.editor

import androidx.lifecycle.LiveDataScope
import shell.root.RootShell.runCommand
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun readFile(
    scope: LiveDataScope<UiState>,
    viewModel: ConfigFileViewModel,
    path: String
) {
    scope.emit(LoadingState)
    val fullPath = if (!File(path).isAbsolute) {
        "${viewModel.boxDir}/$path"
    } else {
        path
    }
    val result = withContext(Dispatchers.IO) { runCommand("cat ${shellQuote(fullPath)}") }
    if (result.exitCode == 0) {
        scope.emit(SuccessResult(result.stdout))
        return
    }
    // An empty stderr is replaced by a generic message so the error is never blank.
    val msg = if (result.stderr.isBlank()) "File not found or permission denied." else result.stderr
    scope.emit(ErrorResult(msg))
}
