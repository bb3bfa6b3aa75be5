/*
 * Backs a config file browser and editor rooted at boxDir. Listing and search post into the shared
 * items LiveData, also reached as filesState, while relativePath and lastQuery track the current
 * folder and the search in progress. Search, save and create run root shell commands through
 * runCommand; listing, reading, deleting and renaming go to same-named functions that receive this
 * view model. saveFile and openFile return new LiveData that start their work only when observed.
 */
package app.config.editor

import app.home.bind.Event
import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import shell.root.RootShell.runCommand
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConfigFileViewModel(application: Application) : AndroidViewModel(application) {
    
    private val mutableItems = MutableLiveData<UiState>()
    val items: LiveData<UiState> = mutableItems
    private val mutableStatus = MutableLiveData<UiState>()
    val status: LiveData<UiState> = mutableStatus
    private val mutableDirs = MutableLiveData<UiState>()
    val dirs: LiveData<UiState> = mutableDirs
    private val mutableHistory = MutableLiveData<UiState>()
    val history: LiveData<UiState> = mutableHistory
    
    val boxDir = "/data/adb/box"
    /**
     * The current folder relative to boxDir; empty means boxDir itself.
     */
    var relativePath: String = ""
    /**
     * loadFiles resets this to null, so a search that finishes after a newer listing or search
     * drops its result.
     */
    var lastQuery: String? = null
    
    init {
        loadFiles(relativePath)
    }
    
    fun loadFiles(relativePath: String) {
        // The folder is recorded and lastQuery is cleared before launching, so any search still
        // running discards its result.
        this.relativePath = relativePath
        lastQuery = null
        viewModelScope.launch {
            listFiles(this@ConfigFileViewModel, relativePath)
        }
    }

    fun search(query: String) {
        lastQuery = query
        // A blank query falls back to listing the current folder. Otherwise two find runs search
        // all of boxDir, not just the current folder, ignoring case.
        if (query.isBlank()) {
            loadFiles(relativePath)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Quote the query for the single-quoted shell argument
                val escapedQuery = query.replace("'", "'\\''")
                // For the query a'b, the argument becomes '*a'\''b*', which the shell reads as the
                // pattern *a'b*.
                val folders = withContext(Dispatchers.IO) { runCommand("find '$boxDir' -type d -iname '*$escapedQuery*'") }
                val files = withContext(Dispatchers.IO) { runCommand("find '$boxDir' -type f -iname '*$escapedQuery*'") }
                
                val errorOutput = (folders.stderr + "\n" + files.stderr).trim()
                // An error is posted only when there is stderr text and at least one find exited
                // non-zero; either condition alone lets the results through.
                if (errorOutput.isNotEmpty() && (folders.exitCode != 0 || files.exitCode != 0)) {
                    mutableItems.postValue(ErrorResult("Search failed: $errorOutput"))
                    return@launch
                }

                // boxDir itself is returned by find -type d when its name matches, so it is
                // dropped. Paths are made relative by cutting the boxDir/ prefix.
                val folderEntries = folders.stdout.lines().filter { it.isNotBlank() && it != boxDir }.map { path ->
                    FolderEntry(File(path).name, path.removePrefix("$boxDir/"))
                }
                
                val fileEntries = files.stdout.lines().filter { it.isNotBlank() }.map { path ->
                    val name = File(path).name
                    val relPath = path.removePrefix("$boxDir/")
                    // The description is the parent folder with the boxDir/ prefix removed. For
                    // example, /data/adb/box/mihomo/provide/x.yaml gives mihomo/provide, which is
                    // shown as mihomo/provider.
                    val parentDirName = File(path).parent?.removePrefix("$boxDir/")
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { dir ->
                            when {
                                dir.endsWith("mihomo/provide") -> "mihomo/provider"
                                else -> dir
                            }
                        }
                        ?: ""
                    FileEntry(name, relPath, parentDirName)
                }
                
                // Folders come first, because false sorts before true; each group is then ordered
                // by name.
                val combined = (folderEntries + fileEntries).sortedWith(compareBy({ it !is FolderEntry }, { it.name }))
                // A newer search or listing has started meanwhile: its result is the one to show.
                if (lastQuery != query) return@launch
                mutableItems.postValue(SuccessResult(combined))
            } catch (e: Exception) {
                // Exceptions from the shell or from parsing are posted as an error instead of
                // being thrown.
                mutableItems.postValue(ErrorResult("Search failed: ${e.message}"))
            }
        }
    }

    
    /**
     * Emits LoadingState first, writes the content to a temp file in the app cache, then copies it
     * with cat through the root shell. A relative path such as a/b.yaml resolves to
     * /data/adb/box/a/b.yaml.
     */
    fun saveFile(content: String, filePath: String): LiveData<UiState> = liveData(Dispatchers.IO) {
        emit(LoadingState)
        try {
            val tempFile = File.createTempFile("config_temp_", ".tmp", getApplication<Application>().cacheDir)
            tempFile.writeText(content)
            
            val targetPath = if (!File(filePath).isAbsolute) "$boxDir/$filePath" else filePath
            // The > redirect truncates the target, so shorter content leaves no trailing text from
            // the old file.
            val catCommand = "cat '${tempFile.absolutePath}' > '${targetPath.replace("'", "'\\''")}'"
            
            val result = try {
                withContext(Dispatchers.IO) {
                    runCommand(catCommand)
                }
            } finally {
                // The temp file is deleted before the exit code is checked, also when the command throws.
                tempFile.delete()
            }
            
            if (result.exitCode == 0) {
                emit(SuccessResult(Unit))
            } else {
                // A non-zero exit from cat is reported together with its stderr.
                emit(ErrorResult("Failed to save file: ${result.stderr}"))
            }
        } catch (e: Exception) {
            emit(ErrorResult("Failed to save file: ${e.message}"))
        }
    }

    /** The listing the tasks write; a getter, as init's first listing reads it before the fields below are set. */
    val filesState get() = mutableItems
    val context: Context get() = getApplication()
    val deleteState = MutableLiveData<Event<UiState>>()
    val renameState = MutableLiveData<Event<UiState>>()
    val createState = MutableLiveData<Event<UiState>>()

    /** Lists the folder above the current one; at the box directory itself nothing changes. */
    fun backDir() {
        // For example, a/b becomes a, and a becomes the empty path, which is boxDir.
        if (relativePath.isNotEmpty()) loadFiles(relativePath.substringBeforeLast('/', ""))
    }

    fun deleteFile(item: ProfileItem) {
        viewModelScope.launch { deleteFile(this@ConfigFileViewModel, item) }
    }

    fun renameFile(item: ProfileItem, newName: String) {
        viewModelScope.launch { renameFile(this@ConfigFileViewModel, item, newName) }
    }

    /** The file's text (a path relative to the box directory, or absolute), read when observed. */
    fun openFile(path: String): LiveData<UiState> = liveData { readFile(this, this@ConfigFileViewModel, path) }

    /** Makes an empty file, or a folder, named [name] in the current folder, then lists the folder again. */
    fun createEntry(name: String, folder: Boolean) {
        viewModelScope.launch {
            val dir = if (relativePath.isEmpty()) boxDir else "$boxDir/$relativePath"
            val target = shellQuote("$dir/$name")
            val result = runCommand(if (folder) "mkdir $target" else "touch $target")
            // The outcome is published before the folder is listed again, and the new listing runs
            // even when the command failed.
            createState.value = Event(if (result.exitCode == 0) SuccessResult(Unit) else ErrorResult(result.stderr))
            loadFiles(relativePath)
        }
    }

}
