package app.config.editor

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.ui.animation.AnimationController
import app.ui.animation.PasswordToggle
import app.ui.animation.SearchPanel
import com.box.app.ui.config.ConfigFragment
import com.box.app.ui.settings.SettingsFragment
import com.box.app.ui.web.WebPanelActivity
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.github.rosemoe.sora.widget.component.EditorDiagnosticTooltipWindow
import kotlinx.coroutines.launch

/**
 * The kind decides which type target is cast to. A wrong pairing throws ClassCastException when
 * the click happens.
 */
internal class ConfigClickListener2(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val fragment = target as ConfigFragment
                val options = arrayOf(fragment.getString(2131820617), fragment.getString(2131820618))
                val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                builder.setTitle(2131820619)
                builder.setItems(options, DialogChoiceListener(0, fragment))
                builder.show()
            }
            1 -> {
                val panel = target as SearchPanel
                val input = panel.searchInput
                if (input != null) {
                    // Clearing the text fires the search watcher, which stops any search before
                    // the panel state is updated.
                    input.text?.clear()
                    panel.updateState()
                }
            }
            2 -> (target as AnimationController).reset()
            3 -> {
                val toggle = target as PasswordToggle
                val input = toggle.input
                if (input != null) {
                    // Changing the transformation method moves the cursor, so the old position is
                    // saved and put back afterwards.
                    val selection = input.selectionEnd
                    if (input.transformationMethod is PasswordTransformationMethod) {
                        input.transformationMethod = null
                    } else {
                        input.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // selectionEnd is -1 when there is no selection, and setSelection would reject
                    // that value.
                    if (selection >= 0) {
                        input.setSelection(selection)
                    }
                    toggle.updateState()
                }
            }
            4 -> {
                val fragment = target as SettingsFragment
                Toast.makeText(fragment.context, 2131820610, Toast.LENGTH_SHORT).show()
                val viewModel = fragment.updateViewModel()
                val url = fragment.getString(2131820687)
                // The launch runs in the view model's scope, so the load continues even if the
                // fragment is destroyed.
                viewModel.viewModelScope.launch {
                    viewModel.loadWorkflowRuns(url)
                }
            }
            5 -> {
                val activity = target as WebPanelActivity
                val tag = WebPanelActivity.INITIAL_COUNT
                activity.finish()
            }
            6 -> {
                val dialog = target as MaterialDatePicker<*>
                dialog.getSelection()
                throw NullPointerException()
            }
            else -> EditorDiagnosticTooltipWindow.handleClick(target as EditorDiagnosticTooltipWindow, view)
        }
    }
}
