/*
 * Makes a chip group single-choice: checking a chip unchecks the others and reapplies the adapter
 * filter, while a chip that ended up unchecked is checked again.
 */
package app.appList

import android.view.View
import com.box.app.ui.apps.AppsFragment
import com.google.android.material.chip.Chip

class ChipFilterClickListener(private val chip: Chip, private val chips: List<Chip>, private val fragment: AppsFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (chip.isChecked) {
            chips.filter { it != chip }.forEach { it.isChecked = false }
            val adapter = fragment.appsAdapter
            adapter.filter = fragment.getSelectedFilter()
            adapter.applyFilter()
            fragment.updateSelectAllIcon()
        } else {
            chip.isChecked = true
        }
    }
}
