/*
 * Returns the host activity's ViewModel store (kind 0), default creation extras (1) or default
 * factory (2), or the fragment itself for other kinds; requireActivity throws when detached.
 */
package app.settings

import com.box.app.ui.settings.ConfigManagerFragment

class ActivityOwnerGetter(val fragment: ConfigManagerFragment, val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> return fragment.requireActivity().viewModelStore
            1 -> return fragment.requireActivity().defaultViewModelCreationExtras
            2 -> return fragment.requireActivity().defaultViewModelProviderFactory
            else -> return fragment
        }
    }
}
