package app.appList

import android.view.View
import androidx.navigation.NavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.recyclerview.widget.RecyclerView
import app.util.performClickFeedback

/**
 * Shared click listener whose kind selects the branch; owner and arg are cast to the types that
 * branch expects, so a mismatched pair throws ClassCastException on click.
 */
class ClickHandler(private val owner: Any, private val kind: Int, private val arg: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> { // toggles the tapped app
                val self = owner as AppsAdapter
                val holder = arg as AppViewHolder

                performClickFeedback(view)
                // Read the position at click time rather than at bind time, because rows move
                // after applyFilter reorders the list.
                val position = holder.bindingAdapterPosition
                // A row being removed or rebound has no position, and nothing to toggle.
                if (position == RecyclerView.NO_POSITION) return
                val app = self.apps[position]

                self.onToggle?.invoke(app, position)
                return
            }
            else -> { // navigates up using the app bar configuration
                val self = owner as NavController
                val appBarConfig = arg as AppBarConfiguration

                self.navigateUp(appBarConfig)

            }
        }
    }
}
