/*
 * Deletes one input row from the subscription settings screen: index 0 removes it from the config
 * container and any other index from the URL container. Each branch also drops the view from the
 * matching row list, which SubscriptionClickListener reads when saving, so removed rows are not
 * saved.
 */
package app.settings

import android.view.View
import android.widget.LinearLayout
import com.box.app.databinding.LayoutItemInterfaceBinding
import com.box.app.ui.settings.SubscriptionSettingsActivity

class RemoveRowClickListener(
    val activity: SubscriptionSettingsActivity,
    val row: LayoutItemInterfaceBinding,
    val index: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (this.index) {
            0 -> {
                val view = row.root as LinearLayout
                val layout = activity.binding.clashConfigContainer
                layout.removeView(view)
                activity.clashConfigRows.remove(view)
            }
            else -> {
                val view = row.root as LinearLayout
                val layout = activity.binding.clashUrlContainer
                layout.removeView(view)
                activity.clashUrlRows.remove(view)
            }
        }
    }
}
