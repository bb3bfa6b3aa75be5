package app.home.bind

import com.box.app.ui.home.HomeFragment

/**
 * kind picks which of three values is read from the fragment's activity.
 */
class ActivityStoreProvider(
    private val fragment: HomeFragment,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}
