/*
 * Copies each checkbox change in a multi-choice dialog into the caller's checkedItems array,
 * indexed by row.
 */
package app.settings

import android.content.DialogInterface

internal class MultiChoiceListener(
    private val checkedItems: BooleanArray,
) : DialogInterface.OnMultiChoiceClickListener {
    override fun onClick(dialog: DialogInterface, which: Int, isChecked: Boolean) {
        checkedItems[which] = isChecked
    }
}
