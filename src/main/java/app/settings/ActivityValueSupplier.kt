/*
 * Lazily supplies the network-control settings activity's default view-model factory (kind 0), its
 * view-model store (kind 1), or its default creation extras (any other kind).
 */
package app.settings

import com.box.app.ui.settings.NetworkControlSettingsActivity

class ActivityValueSupplier(private val activity: NetworkControlSettingsActivity, private val kind: Int): Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
