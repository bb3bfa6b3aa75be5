/*
 * Sends an observed value to one of eight handlers chosen by kind, casting target and owner to the
 * types that kind expects. The handlers redraw the chart for a new event, redraw the status when
 * the version changes, and spin the refresh button while busy. Others show a settings text for a
 * fetch state, save a chosen theme, remove a pending callback, and adjust options or a back stack
 * entry. A kind paired with the wrong objects fails with ClassCastException. Every kind except the
 * last returns Unit.
 */
package app.home.bind

import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.TextView
import androidx.preference.Preference
import app.appList.ErrorState
import app.appList.FetchResult
import app.appList.LoadingState
import app.appList.SuccessState
import app.binding.HomeBinding
import com.box.app.R
import com.box.app.ui.home.HomeFragment
import com.box.app.ui.settings.SettingsFragment
import com.github.mikephil.charting.charts.LineChart
import com.google.crypto.tink.shaded.protobuf.r0_2

class ObservedCallback(
    private val target: Any?,
    private val kind: Int,
    private val owner: Any?,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            val resource = value as Event<*>
            // Only a not-yet-handled event gets past here. A null content skips the chart update
            // entirely.
            val profile = resource.getContentIfNotHandled() as Triple<*, *, *>?
            if (profile != null) {
                val chart = target as LineChart
                val fragment = owner as HomeFragment
                val chartData = chart.data as O0.e_2
                chartData.b()
                chart.d()
                chart.setVisibleXRangeMaximum(fragment.viewModel.maxVisibleRange)
                // Scroll to the last x value; the job is queued until the chart has its dimensions
                val xMax = chartData.c
                val viewPortHandler = chart.w
                val job = T0.a_2.l.b() as T0.a_2
                job.h = viewPortHandler
                job.i = xMax
                job.j = chart.g0
                job.k = chart
                if (viewPortHandler.d > 0.0f && viewPortHandler.c > 0.0f) {
                    chart.post(job)
                } else {
                    chart.H.add(job)
                }
            }
            Unit
        }

        1 -> {
            val version = value as String?
            val status = (target as HomeViewModel).combinedStatus.value as Triple<*, *, *>?
            if (status != null) HomeFragment.updateStatus(owner as HomeFragment, status.first as VpnStatus?, status.second as String?, status.third as String?, version)
            Unit
        }

        2 -> {
            val busy = value as Boolean
            val connectButton = (target as HomeBinding).refreshButton as ImageButton
            // The true and false branches mirror each other. While busy, the button is disabled
            // and spins indefinitely. Only a later false clears the animation and enables the
            // button again.
            if (busy) {
                connectButton.isEnabled = false
                val animation = AnimationUtils.loadAnimation((owner as HomeFragment).j(), R.anim.rotate)
                animation.repeatCount = Animation.INFINITE
                connectButton.startAnimation(animation)
            } else {
                connectButton.clearAnimation()
                connectButton.isEnabled = true
            }
            Unit
        }

        3 -> {
            val fetchResult = value as FetchResult<*>?
            val fragment = owner as SettingsFragment
            val processing = target as TextView
            // Any other result, including null, leaves the text as it was.
            when (fetchResult) {
                is LoadingState -> processing.text = fragment.n(R.string.processing)
                is SuccessState -> processing.text = fetchResult.value as CharSequence?
                is ErrorState -> processing.text = fragment.n(R.string.failed_to_check)
                else -> Unit
            }
            Unit
        }

        4 -> {
            // The index selects from the target's theme names, so an index outside the array
            // throws before anything is saved.
            val index = (value as Number).toInt()
            val themeName = (target as Array<String>)[index]
            (owner as Preference).f()?.edit()?.putString("theme", themeName)?.apply()
            Unit
        }

        // The observed value is ignored here. Only the pending owner callback is taken off
        // target's h.
        5 -> { (target as P2.d_2).h.removeCallbacks(owner as D.b_2); Unit }

        6 -> {
            val options = value as i0.F_2
            val controller = owner as i0.C_2
            val destination = target as i0.y_2
            options.a.a = 0
            options.a.b = 0
            if (destination is i0.A_2) {
                // Pop up to the start destination unless the current destination's parent is in this hierarchy
                var found = false
                for (current in M2.f_2.m0(destination, i0.b_2.k)) {
                    val currentDestination: i0.y_2? = controller.g()
                    if (current == currentDestination?.g) {
                        found = true
                        break
                    }
                }
                // found stays false when no element of the m0 walk equals g of the destination
                // currently returned by controller.g(). Only in that case are d and e set.
                if (!found) {
                    options.d = r0_2.r(controller.i()).m
                    options.e = true
                }
            }
            Unit
        }

        else -> {
            // The result is null when the entry has no destination or navigator.c returns null. It
            // is the same entry when c keeps the destination unchanged. Otherwise it is whatever
            // Z1.e_2.h builds from the new destination, its args and the controller's fields.
            val backStackEntry = value as i0.h
            val navigator = target as i0.O_2
            val navOptions = owner as i0.E_2?
            val destination: i0.y_2? = backStackEntry.g
            var result: i0.h? = null
            if (destination != null) {
                val newDestination: i0.y_2? = navigator.c(destination, backStackEntry.b(), navOptions)
                if (newDestination != null) {
                    result = if (newDestination == destination) {
                        backStackEntry
                    } else {
                        val state = navigator.b()
                        val args: Bundle? = newDestination.g(backStackEntry.b())
                        val controller = state.h
                        Z1.e_2.h(controller.a, newDestination, args, controller.j(), controller.o)
                    }
                }
            }
            result
        }
    }
}
