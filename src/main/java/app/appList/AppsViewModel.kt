package app.appList

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.box.app.R
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The Apps tab's state: every app with its selection ([all], read by [AppListViewModel.loadApps]) and the
 * package list's mode; [apps] shows the ones that pass the filter and the search text. Changes stay in
 * memory until [flush] writes package.list.cfg ([WritePackageListCoroutine]).
 */
@HiltViewModel
class AppsViewModel @Inject constructor() : ViewModel() {
    private val shown = MutableLiveData<List<AppInfo>>()
    val apps: LiveData<List<AppInfo>> = shown
    val isLoading = MutableLiveData(false)
    var all: List<AppInfo> = emptyList()
    var blacklistMode = true
    /**
     * Set after the first completed load.
     */
    var loaded = false

    private var filter: (AppInfo) -> Boolean = { true }
    private var query = ""

    /** The application context of the last change not yet written, or null when nothing is pending. */
    private var unsaved: Context? = null

    /** Keeps a read of the package list from overtaking a write still under way. */
    private val fileLock = Mutex()

    /** Re-reads the apps and the package list, after writing pending changes; a load under way is not repeated. */
    fun load(context: Context) {
        // isLoading is read and set directly, so load must be called on the main thread.
        if (isLoading.value == true) return
        isLoading.value = true
        // Flushing first lets the pending write take fileLock ahead of this read, so the reload
        // sees the written file.
        flush()
        viewModelScope.launch {
            fileLock.withLock {
                val (list, mode) = AppListViewModel.loadApps(context)
                all = list
                blacklistMode = mode
                loaded = true
            }
            // Runs after all and the mode are replaced, outside the lock.
            publish()
            isLoading.value = false
        }
    }

    /** Shows the apps [filter] passes whose name or package contains [query], ignoring case. */
    fun filter(filter: (AppInfo) -> Boolean, query: String) {
        this.filter = filter
        this.query = query
        publish()
    }

    fun toggleApp(app: AppInfo, context: Context) = change(context) {
        // Matches package and user, so the same package under another user keeps its selection.
        if (it.packageName == app.packageName && it.userId == app.userId) it.copy(isSelected = !it.isSelected) else it
    }

    /** Selects the apps of the given package names, or clears their selection when [selected] is false. */
    fun selectAll(packageNames: List<String>, context: Context, selected: Boolean = true) = change(context) {
        // Matches by package name only, so every user's copy of a listed package changes.
        if (it.packageName in packageNames) it.copy(isSelected = selected) else it
    }

    fun clearAll(context: Context) = change(context) { it.copy(isSelected = false) }

    /** Writes pending changes to package.list.cfg with the loaded mode, then toasts the outcome. */
    fun flush() {
        // With nothing pending there is no write and no toast.
        val context = unsaved ?: return
        // Cleared before the launch, so a second flush does not queue the same write again.
        unsaved = null
        viewModelScope.launch {
            // The write completes even when the screen closes and clears this view model.
            withContext(NonCancellable) {
                fileLock.withLock {
                    val message = try {
                        withContext(Dispatchers.IO) {
                            WritePackageListCoroutine(this@AppsViewModel, context, blacklistMode).invoke()
                        }
                        context.getString(R.string.save_success)
                    } catch (e: Exception) {
                        // A failed write shows the load_config_error text with the exception's
                        // message.
                        context.getString(R.string.load_config_error, e.message)
                    }
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun change(context: Context, update: (AppInfo) -> AppInfo) {
        // Every change rebuilds all; the context passed last is the one the write uses.
        all = all.map(update)
        unsaved = context
        publish()
    }

    /** Publishes only a list that differs, since the screen filters again on every list it receives. */
    private fun publish() {
        // lowercase() uses the invariant locale, so matching does not depend on the device
        // language.
        val q = query.lowercase()
        val list = all.filter(filter).filter { it.name.lowercase().contains(q) || it.packageName.lowercase().contains(q) }
        if (list != shown.value) shown.value = list
    }
}
