/*
 * Hands a link string from the about dialog to a shared callback: caseId 0 picks the docs link, 1
 * the repo link, and any other id the exit message.
 */
package app.settings

import android.view.View
import com.box.app.R
import com.box.app.ui.settings.SettingsFragment

internal class AboutLinkClickListener(
    private val callback: SettingsStateCallback,
    private val fragment: SettingsFragment,
    private val caseId: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (caseId) {
            0 -> callback.invoke(fragment.getString(R.string.about_link_docs))
            1 -> callback.invoke(fragment.getString(R.string.about_link_repo))
            else -> callback.invoke(fragment.getString(R.string.exit_message))
        }
    }
}
