/*
 * Supplies the arguments a ViewModel lookup needs, chosen by kind, from a Lazy that yields the
 * ViewModelStoreOwner.
 */
package app.appList

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

// Even kinds give the lazily resolved owner's ViewModelStore, odd kinds its default CreationExtras.
class ViewModelOwnerLambda(
    val kind: Int,
    val source: Any,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            // Reading value forces the Lazy, so the owner is resolved when this lambda runs rather
            // than when it is built; kinds 2, 4, 6 and 8 repeat this branch.
            0 -> ((source as Lazy<*>).value as ViewModelStoreOwner).viewModelStore
            1 -> {
                // An owner that has no default factory yields CreationExtras.Empty rather than
                // null; kinds 3, 5, 7 and 9 behave the same way.
                val owner = (source as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            }
            2 -> ((source as Lazy<*>).value as ViewModelStoreOwner).viewModelStore
            3 -> {
                val owner = (source as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            }
            4 -> ((source as Lazy<*>).value as ViewModelStoreOwner).viewModelStore
            5 -> {
                val owner = (source as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            }
            6 -> ((source as Lazy<*>).value as ViewModelStoreOwner).viewModelStore
            7 -> {
                val owner = (source as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            }
            8 -> ((source as Lazy<*>).value as ViewModelStoreOwner).viewModelStore
            9 -> {
                val owner = (source as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            }
            else -> source
        }
    }
}
