package app.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.flow.StateFlowKt;

/**
 * updateEvents and writeEvents reference the same holders as their mutable fields; they are not
 * copies.
 */
public final class UpdateTaskViewModel extends ViewModel {
    /**
     * Writers post through the mutable fields, and observers read the same objects through
     * updateEvents and writeEvents.
     */
    public final MutableLiveData<Object> mutableUpdateEvents = new MutableLiveData<>();
    public final MutableLiveData<Object> updateEvents = mutableUpdateEvents;
    public final MutableLiveData<Object> mutableWriteEvents = new MutableLiveData<>();
    public final MutableLiveData<Object> writeEvents = mutableWriteEvents;

    public UpdateTaskViewModel() {
        // these holders are created but not kept
        new MutableLiveData();
        StateFlowKt.MutableStateFlow(Boolean.FALSE);
    }
}
