package app.config.editor

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import app.home.bind.SubscriptionData
import com.box.app.ui.home.HomeFragment

/** The OK button of a dialog with one text field; kind picks what the text is applied to. */
class DialogActionListener(
    private val input: EditText,
    private val item: Any?,
    private val target: Any,
    private val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            // Rename a Home subscription card: the name is kept per URL hash in home_prefs.
            1 -> {
                val fragment = target as HomeFragment
                val subscription = item as SubscriptionData
                val name = input.text.toString().trim()
                if (name.isEmpty()) return
                val key = fragment.sanitizeSubscriptionName(subscription.url)
                fragment.requireContext().getSharedPreferences(fragment.prefsName, Context.MODE_PRIVATE).edit()
                    .putString("subscription_name_$key", name)
                    .putLong("subscription_name_ts_$key", System.currentTimeMillis())
                    .apply()
                subscription.name = name
                fragment.savePersistentCache(fragment.subscriptions)
                fragment.updateDynamicTrafficData(true)
            }
            // Kinds 0 (config files) and 2 (settings) come with those screens.
        }
    }
}
