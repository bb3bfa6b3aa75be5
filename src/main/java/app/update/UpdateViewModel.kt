package app.update

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.appList.FetchResult
import app.home.bind.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The about dialog's state: the module version ([moduleVersionState]) and the latest build found by
 * the update check ([versionInfoState], one event per check); [prefs] holds the update-check token.
 */
@HiltViewModel
class UpdateViewModel @Inject constructor(application: Application) : AndroidViewModel(application) {
    val context: Context get() = getApplication()
    /**
     * Built on first read, so constructing the view model does not open the preferences.
     */
    val prefs: Lazy<SharedPreferences> = lazy { createPreferences(this) }
    var moduleVersion = ""
    val moduleVersionState = MutableLiveData<FetchResult>()
    val versionInfoState = MutableLiveData<Event<FetchResult>>()

    fun loadModuleVersion() {
        // Runs in viewModelScope, so a load still in progress is cancelled when the view model is
        // cleared.
        viewModelScope.launch { loadModuleVersion(this@UpdateViewModel) }
    }

    suspend fun loadWorkflowRuns(url: String) = loadWorkflowRun(url, this)
}
