/*
 * Immutable app record keyed by package and user; selection changes need a new instance.
 */
package app.appList

import android.graphics.drawable.Drawable

data class AppInfo(
        val name: String,
        val packageName: String,
        val userId: Int,
        val isSystemApp: Boolean,
        val isSelected: Boolean,
        val icon: Drawable? = null,
)
