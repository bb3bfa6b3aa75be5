package app.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.appList.StateResult
import app.home.bind.Event
import kotlinx.coroutines.launch

class ConfigViewModel : ViewModel() {

    /**
     * The list state is sent straight to observers, so the latest value stays current.
     */
    val statusData = MutableLiveData<StateResult<List<ConfigFile>>>()
    /**
     * status and statusData are the same object.
     */
    val status: MutableLiveData<StateResult<List<ConfigFile>>> = statusData

    /**
     * Results are wrapped in Event so each result can be handled once rather than again on every
     * re-observation.
     */
    val configsData = MutableLiveData<Event<StateResult<String>>>()
    val configs: MutableLiveData<Event<StateResult<String>>> = configsData

    fun listConfigFiles(coreName: String, activeConfigFile: String) {
        // This launch is tied to viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            ListConfigFiles(this@ConfigViewModel, coreName, activeConfigFile).run()
        }
    }

    fun loadConfigs(coreName: String, activeConfigFile: String) = listConfigFiles(coreName, activeConfigFile)

    /** Writes [fileName] as the core's config in settings.ini; the result arrives on [configs]. */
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
