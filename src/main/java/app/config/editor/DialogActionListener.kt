package app.config.editor

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.widget.EditText
import app.home.bind.SubscriptionData
import com.box.app.ui.config.ConfigFragment
import com.box.app.ui.home.HomeFragment

/**
 * A text dialog's OK handler; kind picks what the entered text is for and how item and target are
 * cast. Kind 0: renames a config list item to the typed name. Kind 1: renames a Home subscription
 * card. Kind 2: Settings' default log keyword, stored in the default preferences (item).
 */
class DialogActionListener(
    private val input: EditText,
    private val item: Any?,
    private val target: Any,
    private val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            // Kind 0 passes the text untrimmed, even when empty.
            0 -> (target as ConfigFragment).viewModel.renameFile(item as ProfileItem, input.text.toString())
            // A null item skips the write; apply saves in the background.
            2 -> (item as SharedPreferences?)?.edit()?.putString("default_log_keyword", input.text.toString())?.apply()
            // Rename a Home subscription card: the name is kept per URL hash in home_prefs.
            1 -> {
                val fragment = target as HomeFragment
                val subscription = item as SubscriptionData
                val name = input.text.toString().trim()
                // A blank name leaves both the stored name and the card unchanged.
                if (name.isEmpty()) return
                val key = fragment.hashSubscriptionUrl(subscription.url)
                // The timestamp is stored beside the name under the same hash key.
                fragment.requireContext().getSharedPreferences(fragment.prefsName, Context.MODE_PRIVATE).edit()
                    .putString("subscription_name_$key", name)
                    .putLong("subscription_name_ts_$key", System.currentTimeMillis())
                    .apply()
                subscription.name = name
                // The name is set in memory first, so both the saved cache and the redrawn cards
                // show it.
                fragment.savePersistentCache(fragment.subscriptions)
                fragment.updateSubscriptionCards(true)
            }
        }
    }
}
