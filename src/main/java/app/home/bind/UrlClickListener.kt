/*
 * Handles clicks on a subscription card's controls, identified by the subscription URL, with the
 * item looked up by that URL at click time and the first match used. Code 0 refreshes that
 * subscription in the fragment's lifecycleScope. Any other code opens a rename dialog whose OK
 * button is handled by DialogActionListener.
 */
package app.home.bind

import android.view.View
import android.widget.LinearLayout
import com.box.app.R
import com.box.app.ui.home.HomeFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.config.editor.DialogActionListener
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.util.performClickFeedback

class UrlClickListener(
    val fragment: HomeFragment,
    val targetUrl: String,
    val actionType: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (actionType) {
            0 -> {
                performClickFeedback(v)
                val idx = fragment.subscriptions.indexOfFirst { it.url == targetUrl }
                // indexOfFirst returns -1 when no subscription has the URL, so the click then does
                // nothing; otherwise the index is passed along with the item.
                if (idx >= 0 && idx < fragment.subscriptions.size) {
                    val profileData = fragment.subscriptions[idx]
                    fragment.lifecycleScope.launch { SubscriptionRefresher(profileData, fragment, idx).refresh() }
                }
            }
            else -> {
                // Edit Name
                val item = fragment.subscriptions.find { it.url == targetUrl } ?: return
                // A missing subscription ends the click above with no dialog; unlike code 0, this
                // branch gives no click feedback.
                val textInputLayout = TextInputLayout(fragment.requireContext(), null).apply {
                    hint = fragment.getString(R.string.sub_name)
                    boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_OUTLINE
                }
                val nameInput = TextInputEditText(fragment.requireContext(), null).apply {
                    // The current name is preselected, so typing replaces it.
                    setText(item.name)
                    selectAll()
                }
                textInputLayout.addView(nameInput)
                val container = LinearLayout(fragment.requireContext()).apply {
                    orientation = LinearLayout.VERTICAL
                    // These padding values are raw pixels, not dp.
                    setPadding(64, 32, 64, 0)
                    addView(textInputLayout)
                }
                val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                builder.setTitle(R.string.rename)
                builder.setView(container)
                builder.setPositiveButton(android.R.string.ok, DialogActionListener(nameInput, item, fragment, 1))
                // Cancel has no listener, so it only dismisses the dialog.
                builder.setNegativeButton(android.R.string.cancel, null)
                builder.show()
            }
        }
    }
}
