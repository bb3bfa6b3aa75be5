package app.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.appList.FetchResult
import app.home.bind.Event
import kotlinx.coroutines.launch

class ConfigViewModel : ViewModel() {

    /**
     * The list state is sent straight to observers, so the latest value stays current.
     */
    val mutableStatus = MutableLiveData<FetchResult>()
    /**
     * status and mutableStatus are the same object.
     */
    val status: MutableLiveData<FetchResult> = mutableStatus

    /**
     * Results are wrapped in Event so each result can be handled once rather than again on every
     * re-observation.
     */
    val mutableActionResults = MutableLiveData<Event<FetchResult>>()
    val actionResults: MutableLiveData<Event<FetchResult>> = mutableActionResults

    fun listConfigFiles(coreName: String, activeConfigFile: String) {
        // This launch is tied to viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            ListConfigFiles(this@ConfigViewModel, coreName, activeConfigFile).run()
        }
    }

    /** Writes [fileName] as the core's config in settings.ini; the result arrives on [actionResults]. */
    fun setActiveConfig(coreName: String, fileName: String) {
        viewModelScope.launch { SetActiveConfigJob(this@ConfigViewModel, coreName, fileName).run() }
    }

    fun deleteFile(coreName: String, fileName: String) {
        viewModelScope.launch { DeleteFileJob(this@ConfigViewModel, coreName, fileName).run() }
    }

    fun createFile(coreName: String, fileName: String) {
        viewModelScope.launch { CreateFileJob(this@ConfigViewModel, coreName, fileName).run() }
    }
}
