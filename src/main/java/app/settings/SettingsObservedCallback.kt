package app.settings

import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.Preference
import app.appList.ErrorState
import app.appList.FetchResult
import app.appList.LoadingState
import app.appList.SuccessState
import com.box.app.R
import com.box.app.ui.settings.SettingsFragment

/**
 * The Settings screen's observed callbacks: kind 3 shows the module version in the about dialog,
 * 4 stores the chosen theme and applies it. kind fixes how target and owner are cast.
 */
class SettingsObservedCallback(
    private val target: Any?,
    private val kind: Int,
    private val owner: Any?,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        3 -> {
            // The nullable cast accepts null, which falls to the else branch below.
            val fetchResult = value as FetchResult?
            val fragment = owner as SettingsFragment
            val processing = target as TextView
            // Any other result, including null, leaves the text unchanged.
            when (fetchResult) {
                is LoadingState -> processing.text = fragment.getString(R.string.processing)
                is SuccessState -> processing.text = fetchResult.value as CharSequence?
                is ErrorState -> processing.text = fragment.getString(R.string.failed_to_check)
                else -> Unit
            }
            Unit
        }

        else -> {
            // The index must lie within target's array or the lookup throws.
            val index = (value as Number).toInt()
            // The array entry is stored and applied as is, so only light and dark select a fixed
            // mode.
            val themeName = (target as Array<String>)[index]
            (owner as Preference).sharedPreferences?.edit()?.putString("theme", themeName)?.apply()
            // Changing the default night mode recreates started activities.
            applyTheme(themeName)
            Unit
        }
    }
}

/** Sets the app's night mode for a `theme` value: light, dark, or else the system's. */
fun applyTheme(theme: String?) {
    // Null follows the system too.
    AppCompatDelegate.setDefaultNightMode(
        when (theme) {
            "light" -> AppCompatDelegate.MODE_NIGHT_NO
            "dark" -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
    )
}
