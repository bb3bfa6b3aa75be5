package app.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.flow.StateFlowKt;

/**
 * enabled and log reference the same holders as their mutable fields; they are not copies.
 */
public final class NetworkControlViewModel extends ViewModel {
    public final MutableLiveData<Object> mutableEnabled = new MutableLiveData<>();
    public final MutableLiveData<Object> enabled = mutableEnabled;
    public final MutableLiveData<Object> mutableLog = new MutableLiveData<>();
    public final MutableLiveData<Object> log = mutableLog;

    public NetworkControlViewModel() {
        // these holders are created but not kept
        new MutableLiveData();
        StateFlowKt.MutableStateFlow(Boolean.FALSE);
    }
}
