package app.startup

import android.animation.Animator
import android.util.Log
import android.view.MenuItem

import androidx.core.os.CancellationSignal
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.SpecialEffectsController
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI

import app.editor.TooltipState
import app.util.ViewUtils

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView

import io.github.rosemoe.sora.event.Event
import io.github.rosemoe.sora.event.EventManager
import io.github.rosemoe.sora.widget.component.EditorDiagnosticTooltipWindow

/**
 * Each callback reinterprets view and operation: a nav view and controller, an animator and
 * operation, or a tooltip window and its state.
 */
class OperationCallbacks(
        val view: Any,
        val operation: Any,
    ) : CancellationSignal.OnCancelListener, NavigationBarView.OnItemSelectedListener, EventManager.NoUnsubscribeReceiver<Event> {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            val navView = view as BottomNavigationView
            val navController = operation as NavController
            // The tap is reported before navigation, so it runs even when the destination does not
            // change.
            ViewUtils.onNavigationItemTapped(navView)
            return NavigationUI.onNavDestinationSelected(item, navController)
        }

        override fun onCancel() {
            val animator = view as Animator
            val operation = this.operation as SpecialEffectsController.Operation
            // Ending rather than cancelling moves the animator to its final state.
            animator.end()
            // Level 2 is verbose, matching the Log.v call.
            if (FragmentManager.isLoggingEnabled(2)) {
                Log.v("FragmentManager", "Animator from operation $operation has been canceled.")
            }
        }

        override fun onEvent(event: io.github.rosemoe.sora.event.Event) {
            EditorDiagnosticTooltipWindow.c(
                view as EditorDiagnosticTooltipWindow,
                operation as TooltipState,
                event as io.github.rosemoe.sora.event.HoverEvent,
            )
        }
    }
