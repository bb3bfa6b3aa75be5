package app.settings

import app.startup.CompatWrapper
import com.box.app.ui.settings.NetworkControlSettingsActivity

/**
 * Renders every state the view model emits; the collection never completes
 * on its own.
 */
suspend fun NetworkControlSettingsActivity.observeSettings() {
    // States are rendered in emission order; cancel the caller to stop.
    viewModel.value.uiState.collect(CompatWrapper(6, this))
}
