/*
 * Supplies a view-model factory: both caseId branches read the lazy owner, which forces its
 * creation, and return its default factory when it provides one, otherwise the fragment's own
 * default factory. The result therefore never depends on caseId.
 */
package app.settings

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.box.app.ui.settings.SettingsFragment

internal class ViewModelFactorySupplier(
    private val fragment: SettingsFragment,
    private val viewModelSource: Lazy<ViewModelStoreOwner>,
    private val caseId: Int,
) : () -> Any? {
    override fun invoke(): Any =
        when (caseId) {
            0 -> {
        val factoryOwner = viewModelSource.value
        (factoryOwner as? androidx.lifecycle.HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: (fragment as Fragment).defaultViewModelProviderFactory
    }
            else -> {
        val factoryOwner = viewModelSource.value
        (factoryOwner as? androidx.lifecycle.HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: (fragment as Fragment).defaultViewModelProviderFactory
    }
            }
}
