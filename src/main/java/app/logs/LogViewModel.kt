package app.logs

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.preference.PreferenceManager
import java.io.File
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.appList.ErrorState
import app.appList.LoadingState
import app.appList.FetchResult
import app.appList.SuccessState
import app.home.bind.Event
import shell.root.RootShell.runCommand
import shell.root.ShellResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Wraps a value in single quotes so the shell treats it as one literal argument
internal fun shellQuote(value: String): String = "'" + value.replace("'", "'\\''") + "'"

class LogViewModel(application: Application) : AndroidViewModel(application) {
    val fileListSource = MutableLiveData<FetchResult>()
    val fileList: MutableLiveData<FetchResult> = fileListSource

    val contentSource = MutableLiveData<FetchResult>()
    val content: MutableLiveData<FetchResult> = contentSource

    val statusSource = MutableLiveData<Event<FetchResult>>()
    val status: MutableLiveData<Event<FetchResult>> = statusSource

    val polling = MutableLiveData(true)

    val scrollRequestSource = MutableLiveData<Event<Boolean>>()
    val scrollRequest: MutableLiveData<Event<Boolean>> = scrollRequestSource

    var pollJob: Job? = null
    /** The last read that [loadFile] started; polling waits for it, so two reads never share an offset. */
    var readJob: Job? = null
    var currentFileName: String? = null
    var offset: Long = 0
    var lastContent: String? = null

    /**
     * Keeps at most the last 1000 lines; 1500 lines become lines 501 to 1500 joined by newlines.
     */
    private fun trimToLastLines(str: String): String {
        val lines = str.lines()
        return if (lines.size > 1000) {
            lines.takeLast(1000).joinToString("\n")
        } else {
            str
        }
    }

    override fun onCleared() {
        pollJob?.cancel()
        pollJob = null
    }

    /**
     * A reset clears the offset and restarts polling; a non-reset call only appends new bytes or
     * re-reads the tail.
     */
    fun loadFile(fileName: String, reset: Boolean) {
        currentFileName = fileName
        readJob = viewModelScope.launch {
            if (reset) {
                contentSource.setValue(LoadingState)
                offset = 0
            }
            try {
                val path = shellQuote("/data/adb/box/run/$fileName")
                val sizeResult =
                    withContext(Dispatchers.IO) {
                      // A missing or unreadable file yields 0 rather than a failure, so the size
                      // falls back to 0.
                      runCommand("stat -c %s $path 2>/dev/null || echo 0")
                    }
                val fileSize = if (sizeResult.exitCode == 0 && sizeResult.stdout.isNotBlank()) sizeResult.stdout.trim().toLongOrNull() ?: 0L else 0L
                // Incremental only when a previous read set the offset and the file has grown
                // since.
                val isIncremental = !reset && offset > 0 && fileSize > offset
                // A file that has not changed size since the last read has nothing new to show.
                if (!reset && offset > 0 && fileSize == offset) return@launch

                val readResult = when {
                    // This branch is checked before the incremental one, so past 1 MiB polling
                    // re-reads the last 500 lines whenever the file changes, instead of appending.
                    fileSize > 1024 * 1024 && !reset -> {
                        // If file is large and we're not resetting, just read the last 500 lines
                        withContext(Dispatchers.IO) {
                          runCommand("tail -n 500 $path")
                        }
                    }
                    isIncremental -> {
                        // Caps one incremental read at 1 MiB; offset 100 and size 300 read 200
                        // bytes.
                        val readSize = minOf(fileSize - offset, 1024L * 1024)
                        if (readSize <= 0) {
                            // Nothing new to read
                            ShellResult(0, "", "")
                        } else {
                            withContext(Dispatchers.IO) {
                              // bs=1 makes skip and count byte counts, matching the offset taken
                              // from stat.
                              runCommand("dd if=$path bs=1 skip=$offset count=$readSize 2>/dev/null")
                            }
                        }
                    }
                    fileSize > 1024 * 1024 && reset -> {
                        // If file is large and we ARE resetting, read last 1000 lines
                        withContext(Dispatchers.IO) {
                          runCommand("tail -n 1000 $path")
                        }
                    }
                    else -> {
                        // Default: fetch the latest lines
                        withContext(Dispatchers.IO) {
                          runCommand("tail -n 500 $path")
                        }
                    }
                }

                if (readResult.exitCode == 0) {
                    val output = readResult.stdout
                    val previous = lastContent
                    val newContent = if (isIncremental && previous != null && output.isNotEmpty()) {
                        // Adds a newline only when neither side has one at the join, so lines do
                        // not merge or double-space.
                        val separator = if (!previous.endsWith("\n") && !output.startsWith("\n")) "\n" else ""
                        val combined = previous + separator + output
                        trimToLastLines(combined)
                    } else {
                        val contentStr = if (output.isNotBlank()) output else "Log file is empty or no new content."
                        trimToLastLines(contentStr)
                    }
                    // Unchanged content is not re-published, which keeps polling from redrawing
                    // the same text.
                    if (reset || newContent != lastContent) {
                        lastContent = newContent
                        // The offset moves to the stat size only when content is published, so
                        // bytes read in an unpublished cycle are read again.
                        offset = fileSize
                        contentSource.setValue(SuccessState(newContent))
                        scrollRequestSource.setValue(Event(true))
                    }
                } else {
                    contentSource.setValue(ErrorState("Failed to read log file: ${readResult.stderr}"))
                }
            } catch (e: Exception) {
                contentSource.setValue(ErrorState("Failed to read log file: ${e.message}"))
            }
        }
        // Polling is started only on reset, so the recursive non-reset calls never start a second
        // loop.
        if (reset && polling.value == true) {
            pollJob?.cancel()
            pollJob = null
            pollJob =
                viewModelScope.launch { logPollJob() }
        }
    }

    private val files = MediatorLiveData<List<File>>().apply {
        addSource(fileListSource) { state ->
            if (state != LoadingState) {
                @Suppress("UNCHECKED_CAST")
                val names = (state as? SuccessState)?.value as List<String>? ?: emptyList()
                show(names, (state as? ErrorState)?.message)
                value = names.map { File(it) }
            }
        }
    }

    /** The log files, each time they are listed ([listLogFiles]); empty when none are found. */
    val logFiles: LiveData<List<File>> = files

    /** The shown file's text, or what went wrong reading, listing or deleting; a deletion lists the files again. */
    val logStatusText: LiveData<CharSequence> = MediatorLiveData<CharSequence>().apply {
        addSource(contentSource) { state ->
            if (state is SuccessState) value = state.value as String else if (state is ErrorState) value = state.message
        }
        addSource(statusSource) { event ->
            when (val state = event.getContentIfNotHandled()) {
                is SuccessState -> refreshLogFiles()
                is ErrorState -> value = state.message
                else -> {}
            }
        }
    }

    val isLoading: LiveData<Boolean> = contentSource.map { it == LoadingState }

    /** The scroll position of the log text, as the screen last reported it. */
    var scrollPosition = 0

    /**
     * Shows the listed file that was shown before, else the last one whose name contains the
     * default_log_keyword preference, else the first; with no files, stops reading and shows [error].
     */
    private fun show(names: List<String>, error: String?) {
        if (names.isEmpty()) {
            pollJob?.cancel()
            currentFileName = null
            lastContent = null
            contentSource.value = ErrorState(error ?: "No log files found.")
            return
        }
        val keyword = PreferenceManager.getDefaultSharedPreferences(getApplication()).getString("default_log_keyword", "")
        val name = currentFileName?.takeIf { it in names }
            ?: names.lastOrNull { !keyword.isNullOrBlank() && it.contains(keyword, ignoreCase = true) }
            ?: names.first()
        loadFile(name, true)
    }

    suspend fun loadLogFiles() = listLogFiles(this)

    fun refreshLogFiles() {
        viewModelScope.launch { listLogFiles(this@LogViewModel) }
    }

    /** Shows [name] from its last lines, and the file list again so that its title follows. */
    fun selectLogFile(name: String) {
        loadFile(name, true)
        files.value = files.value
    }

    fun deleteLog(name: String) {
        viewModelScope.launch { deleteLogFile(this@LogViewModel, name) }
    }

    fun toggleAutoRefresh() {
        polling.value = polling.value != true
        pollJob?.cancel()
        pollJob = null
        if (polling.value == true && currentFileName != null) pollJob = viewModelScope.launch { logPollJob() }
    }

    /** Reads what the shown file gained every 2 s while polling is on. */
    suspend fun logPollJob() {
        while (polling.value == true && currentFileName != null) {
            // Re-checks polling after the delay, so turning it off skips the pending read.
            readJob?.join()
            delay(2000)
            if (polling.value == true) currentFileName?.let { loadFile(it, false) }
        }
    }

    fun saveScrollPosition(y: Int) {
        scrollPosition = y
    }
}
