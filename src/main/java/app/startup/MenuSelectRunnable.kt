/*
 * Deferred task that, when run, selects a menu item in the activity's bottom navigation view; kind
 * picks the action, and only kind 0 does anything.
 */
package app.startup

import android.view.Menu
import com.box.app.MainActivity

// Menu selection runnable; kind selects which deferred action runs
class MenuSelectRunnable : Runnable {
    val itemId: Int
    val kind: Int
    val target: Any
    val host: Any

    constructor(itemId: Int, kind: Int, target: Any, host: Any) {
        this.itemId = itemId
        this.kind = kind
        this.target = target
        this.host = host
    }

    override fun run() {
        when (kind) {
            0 -> {
                val menu = target as Menu
                val activity = host as MainActivity
                val menuItem = menu.findItem(itemId)
                // Selection happens only if the item exists in the menu and is visible; otherwise
                // the run does nothing.
                if (menuItem != null) {
                    if (menuItem.isVisible) {
                        val binding = activity.binding
                        val bottomNav = binding.navView
                        bottomNav.setSelectedItemId(itemId)
                    }
                }
            }
        }
    }
}
