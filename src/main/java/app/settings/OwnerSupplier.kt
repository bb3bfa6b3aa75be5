/*
 * Supplies view-model parts lazily for the settings fragment: caseId 0, 1 and 2 give the host
 * activity's store, creation extras and factory; any other id returns the fragment itself.
 */
package app.settings

import androidx.fragment.app.Fragment
import com.box.app.ui.settings.SettingsFragment

internal class OwnerSupplier(
    private val fragment: SettingsFragment,
    private val caseId: Int,
) : () -> Any? {
    override fun invoke(): Any =
        when (caseId) {
            0 -> (fragment as Fragment).requireActivity().viewModelStore
            1 -> (fragment as Fragment).requireActivity().defaultViewModelCreationExtras
            2 -> (fragment as Fragment).requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
}
