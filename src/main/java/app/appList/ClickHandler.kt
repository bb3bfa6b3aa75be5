package app.appList

import android.content.SharedPreferences
import android.view.View
import android.widget.LinearLayout
import androidx.navigation.NavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import app.config.editor.ProfileAdapter
import app.config.editor.ProfileItem
import com.box.app.ui.home.HomeFragment
import com.box.app.ui.settings.NetworkControlSettingsActivity
import io.github.rosemoe.sora.widget.CodeEditor
import io.github.rosemoe.sora.widget.component.EditorDiagnosticTooltipWindow
import util.performClickFeedback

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
                val app = self.apps[position]

                self.onToggle?.invoke(app, position)
                return
            }
            1 -> { // profile item click
                val self = owner as ProfileAdapter
                val item = arg as ProfileItem

                self.onClick(item)
            }
            2 -> { // expand/collapse status dropdown
                val self = owner as HomeFragment
                val prefs = arg as SharedPreferences

                // The current visibility is the source of truth, so the saved preference and the
                // icon rotation always follow the container's state.
                val expanded = self.binding!!.systemStatsContainer.visibility == View.VISIBLE
                self.binding!!.systemStatsContainer.visibility = if (expanded) View.GONE else View.VISIBLE
                prefs.edit().putBoolean("status_dropdown_expanded", !expanded).apply()
                // The icon points down at 0 degrees when collapsed and is flipped 180 degrees when
                // expanded, animated over 200 ms.
                self.binding!!.expandIcon.animate().rotation(if (expanded) 0f else 180f).setDuration(200).start()
                return

            }
            3 -> { // removes a settings row
                val self = owner as NetworkControlSettingsActivity
                val rowView = (arg as RowHolder).view as LinearLayout

                self.binding.container.removeView(rowView)
                // Removal from both the layout and rows keeps the two in step.
                self.rows.remove(rowView)
            }
            4 -> { // forwards to the tooltip window's click handler
                val self = owner as EditorDiagnosticTooltipWindow
                val editor = arg as CodeEditor

                EditorDiagnosticTooltipWindow.d(self, editor, view)
            }
            else -> { // navigates up using the app bar configuration
                val self = owner as NavController
                val appBarConfig = arg as AppBarConfiguration

                self.navigateUp(appBarConfig)

            }
        }
    }
}
