package app.startup

import android.view.MenuItem

import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI

import app.util.performClickFeedback

import com.google.android.material.navigation.NavigationBarView


/** The bottom bar's item listener: a haptic tick on the bar, then navigation to the tapped item. */
class BottomNavItemListener(
        val navView: NavigationBarView,
        val navController: NavController,
    ) : NavigationBarView.OnItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            // The tap is reported before navigation, so it runs even when the destination does not
            // change.
            performClickFeedback(navView)
            // Returns whether navigation happened; false leaves the tapped item unselected in the
            // bar.
            return NavigationUI.onNavDestinationSelected(item, navController)
        }
    }
