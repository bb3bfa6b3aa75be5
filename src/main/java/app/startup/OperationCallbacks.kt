package app.startup

import android.view.MenuItem

import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI

import app.util.performClickFeedback

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView


/**
 * Each callback reinterprets view and operation: a nav view and controller, an animator and
 * operation, or a tooltip window and its state.
 */
class OperationCallbacks(
        val view: Any,
        val operation: Any,
    ) : NavigationBarView.OnItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            val navView = view as BottomNavigationView
            val navController = operation as NavController
            // The tap is reported before navigation, so it runs even when the destination does not
            // change.
            performClickFeedback(navView)
            return NavigationUI.onNavDestinationSelected(item, navController)
        }
    }
