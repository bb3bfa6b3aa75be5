/*
 * Routes clicks on the home screen's controls to view-model or fragment actions, chosen by the
 * integer given at construction; every branch first gives click feedback. Long-running work is
 * launched in viewModelScope. The stop and restart branches set coreState synchronously before
 * launching, so their guards see the new state on the next tap. The subscription toggle changes
 * fragment state, its views and a saved preference together.
 */
package app.home.bind

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.box.app.R
import com.box.app.ui.home.HomeFragment
import androidx.core.content.ContextCompat
import app.util.performClickFeedback
import kotlinx.coroutines.launch

/**
 * One listener class for several home buttons; actionType picks the action, and any unlisted value
 * refreshes the IP.
 */
class StatsActionListener(
    val fragment: HomeFragment, 
    val actionType: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                performClickFeedback(view)
                val vm = fragment.viewModel
                // The probes run in viewModelScope, so they outlive this view as long as the view
                // model does.
                vm.viewModelScope.launch { 
                    RunProbesCoroutine(vm)
                }
            }
            // Toggle subscription expand/collapse
            1 -> {
                performClickFeedback(view)
                // The flag is flipped first; the view changes and the saved preference below both
                // read the new value.
                fragment.isSubscriptionExpanded = !fragment.isSubscriptionExpanded
                
                val binding = fragment.binding!!
                val subExpandable = binding.subscriptionHeader.subscriptionExpandable as LinearLayout
                val subArrow = binding.subscriptionHeader.subscriptionArrow as ImageButton
                
                if (fragment.isSubscriptionExpanded) {
                    // Expand
                    subExpandable.visibility = View.VISIBLE
                    // The rotation is reset to its start angle before animating, so the arrow
                    // always turns through 180 degrees from a fixed position.
                    subArrow.clearAnimation()
                    subArrow.rotation = 0f
                    subArrow.animate().rotation(180f).setDuration(200).start()
                    fragment.updateSubscriptionCards(false)
                } else {
                    // Collapse
                    subExpandable.visibility = View.GONE
                    subArrow.clearAnimation()
                    subArrow.rotation = 180f
                    subArrow.animate().rotation(0f).setDuration(200).start()
                }
                
                // The expanded state is saved under "subscription_dropdown_expanded"; apply writes
                // it asynchronously.
                fragment.requireContext().getSharedPreferences(fragment.prefsName, Context.MODE_PRIVATE)
                    .edit().putBoolean("subscription_dropdown_expanded", fragment.isSubscriptionExpanded).apply()
            }
            2 -> {
                performClickFeedback(view)
                // From API 33 posting notifications needs a runtime permission. Without it, the
                // permission request is launched instead of starting the core; older versions
                // start the core directly.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    val hasNotificationPermission = ContextCompat.checkSelfPermission(
                        fragment.requireContext(), android.Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED
                    if (hasNotificationPermission) {
                        fragment.viewModel.startCore()
                    } else {
                        fragment.notificationPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                    }
                } else {
                    fragment.viewModel.startCore()
                }
            }
            3 -> {
                performClickFeedback(view)
                val vm = fragment.viewModel
                val current = vm.coreState
                // Setting CoreStoppingState before the job launches makes repeated taps no-ops while
                // loading or in progress.
                if (current.value !is CoreStoppedState && current.value !is CoreStoppingState) {
                    current.value = CoreStoppingState
                    vm.viewModelScope.launch { ServiceStopper(vm).stop() }
                }
            }
            4 -> {
                performClickFeedback(view)
                val vm = fragment.viewModel
                val current = vm.coreState
                // Only a restart already in progress blocks another one; stopped, stopping and
                // active states all allow a restart.
                if (current.value !is CoreRestartingState) {
                    current.value = CoreRestartingState
                    vm.viewModelScope.launch { ServiceRestarter(vm).restart() }
                }
            }
            5 -> {
                performClickFeedback(view)
                // The action runs only when the core reports CoreActiveState; otherwise a toast asks to
                // start it first.
                if (fragment.viewModel.coreState.value is CoreActiveState) {
                    fragment.viewModel.let { vm ->
                        vm.viewModelScope.launch { DashboardUrlLoader(vm).load() }
                    }
                } else {
                    Toast.makeText(fragment.requireActivity(), R.string.start_core_first, Toast.LENGTH_SHORT).show()
                }
            }
            // Switch access (LAN/WAN)
            6 -> {
                performClickFeedback(view)
                val mode = fragment.viewModel.accessMode
                // Any value other than LAN, including null, switches to LAN; only LAN switches to
                // WAN.
                mode.value = if (mode.value == AccessMode.LAN) AccessMode.WAN else AccessMode.LAN
            }
            else -> {
                performClickFeedback(view)
                fragment.viewModel.refreshIp()
            }
        }
    }
}
