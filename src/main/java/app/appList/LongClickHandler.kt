/*
 * Long-click listener dispatched on kind: kind 0 opens the system settings page for an app, kind 1
 * passes a profile item to its adapter, and other kinds pass the pressed config file to the config
 * adapter's handler. Every branch reports the long click as consumed.
 */
package app.appList

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.config.editor.ProfileAdapter
import app.config.editor.ProfileItem
import app.settings.ConfigAdapter
import app.settings.ConfigViewHolder
import app.util.performClickFeedback

@Suppress("UNCHECKED_CAST") class LongClickHandler(private val owner: RecyclerView.Adapter<*>, private val target: Any, private val kind: Int) :
        View.OnLongClickListener {

	override fun onLongClick(view: View): Boolean {
		when (kind) {
			0 -> {// opens the app's system settings page
				val self = owner as AppsAdapter
				val app = target as AppInfo

				performClickFeedback(view)
				val context = view.context
				// Builds a package URI naming the app, which the application details settings
				// action expects.
				val uri = Uri.fromParts("package", app.packageName, null)

				val primary = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
					data = uri
					// Pins the platform settings component explicitly; if no such activity exists,
					// the first catch falls back to the generic app list.
					component = ComponentName("com.android.settings", "com.android.settings.applications.InstalledAppDetails")
					addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				}

				try {
					context.startActivity(primary)
				} catch (_: ActivityNotFoundException) {
					// ActivityNotFoundException is a RuntimeException, so it must be caught before
					// the broader clause below.
					try {
						val fallback = Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
						fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						context.startActivity(fallback)
					} catch (_: Exception) {
						Toast.makeText(context, "Could not open app settings", Toast.LENGTH_SHORT).show()
					}
				} catch (_: RuntimeException) {
					try {
						val fallback = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
						fallback.data = uri
						fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						context.startActivity(fallback)
					} catch (_: Exception) {
						Toast.makeText(context, "Unable to open app details", Toast.LENGTH_SHORT).show()
					}
				}
				return true
			}
			1 -> { // profile item long click
				val self = owner as ProfileAdapter
				val item = target as ProfileItem

				self.onLongClick(item)
			}
			else -> { // config file long press
				val self = owner as ConfigAdapter
				val holder = target as ConfigViewHolder

				self.longPressHandler(self.files[holder.bindingAdapterPosition])
			}
		}
		return true
	}
}
