/*
 * Returns one activity-scoped view-model input per kind: 0 the store, 1 the creation extras, 2 the
 * factory. Any other kind returns the fragment's arguments and throws if they are null.
 */
package app.config.editor

import com.box.app.ui.config.ConfigFileFragment

internal class FragmentAccessor(private val fragment: ConfigFileFragment, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
        }
    }
}
