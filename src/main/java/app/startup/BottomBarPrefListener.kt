/*
 * Refreshes the activity's bottom bar whenever the bottom_bar_items preference key changes.
 */
package app.startup

import android.content.SharedPreferences
import com.box.app.MainActivity

// Bottom bar preference listener
class BottomBarPrefListener(val activity: MainActivity) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        // Any other key, or a null key, is ignored.
        if (key == "bottom_bar_items") {
            activity.updateBottomBarItems()
        }
    }
}
