/*
 * Click listener whose action code picks a bulk operation on the apps screen: selecting or
 * deselecting the filtered apps, inverting their selection, or saving the configuration. The first
 * two delegate to the fragment's view model with the fragment's current filter, and saving runs as
 * a coroutine in the view model's scope.
 */
package app.appList

import android.view.View
import androidx.lifecycle.viewModelScope
import com.box.app.ui.apps.AppsFragment
import kotlinx.coroutines.launch
import app.util.performClickFeedback

class AppsActionListener(private val fragment: AppsFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> { // selects all filtered apps, or deselects them if all are already selected
                performClickFeedback(view)
                val apps = fragment.appsAdapter.apps
                // An empty list counts as not all selected, so the tap selects.
                val allSelected = apps.isNotEmpty() && apps.all { it.isSelected }
                fragment.getViewModel().setSelectedOnFiltered(fragment.getSelectedFilter(), !allSelected)
            }
            1 -> { // inverts the selection of the filtered apps
                performClickFeedback(view)
                fragment.getViewModel().toggleSelectedOnFiltered(fragment.getSelectedFilter())
            }
            else -> { // saves the selection
                performClickFeedback(view)
                val vm = fragment.getViewModel()
                val showSelectedOnly = fragment.showSelectedOnly
                val context = fragment.requireContext().applicationContext
                vm.viewModelScope.launch { saveConfig(vm, context, showSelectedOnly) }
            }
        }
    }
}
