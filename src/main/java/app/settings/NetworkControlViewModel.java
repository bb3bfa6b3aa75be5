package app.settings;

import androidx.lifecycle.K_2;
import androidx.lifecycle.d0_2;

import state.StateHolders;

/**
 * enabled and log reference the same holders as their mutable fields; they are not copies.
 */
public final class NetworkControlViewModel extends d0_2 {
    public final K_2 mutableEnabled = new K_2();
    public final K_2 enabled = mutableEnabled;
    public final K_2 mutableLog = new K_2();
    public final K_2 log = mutableLog;

    public NetworkControlViewModel() {
        // these holders are created but not kept
        new K_2();
        StateHolders.create(Boolean.FALSE);
    }
}
