package app.home.bind

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.state.ClearingState
import app.state.LoadingState2
import app.state.ProgressState
import app.state.ReadyState
import com.box.app.R
import com.box.app.ui.home.HomeFragment
import androidx.core.content.ContextCompat
import app.util.performClickFeedback
import kotlinx.coroutines.launch

/**
 * One listener class for several home buttons; actionType picks the action, and any unlisted value
 * refreshes the core version.
 */
class StatsActionListener(
    val fragment: com.box.app.ui.home.HomeFragment, 
    val actionType: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                performClickFeedback(view)
                val vm = fragment.viewModel
                vm.viewModelScope.launch { 
                    RunProbesCoroutine(vm)
                }
            }
            // Toggle subscription expand/collapse
            1 -> {
                performClickFeedback(view)
                fragment.isSubscriptionExpanded = !fragment.isSubscriptionExpanded
                
                val b = fragment.binding!!
                val subExpandable = b.subscriptionHeader.subscriptionExpandable as LinearLayout
                val subArrow = b.subscriptionHeader.subscriptionArrow as ImageButton
                
                if (fragment.isSubscriptionExpanded) {
                    // Expand
                    subExpandable.visibility = View.VISIBLE
                    // The rotation is reset to its start value before animating, so a tap during a
                    // running animation still ends at 180 or 0 degrees.
                    subArrow.clearAnimation()
                    subArrow.rotation = 0f
                    subArrow.animate().rotation(180f).setDuration(200).start()
                    fragment.refreshSubscriptionList(false)
                } else {
                    // Collapse
                    subExpandable.visibility = View.GONE
                    subArrow.clearAnimation()
                    subArrow.rotation = 180f
                    subArrow.animate().rotation(0f).setDuration(200).start()
                }
                
                // The expanded state is saved on every toggle so it can be restored on later
                // launches.
                fragment.requireContext().getSharedPreferences(fragment.prefsName, Context.MODE_PRIVATE)
                    .edit().putBoolean("subscription_dropdown_expanded", fragment.isSubscriptionExpanded).apply()
            }
            2 -> {
                performClickFeedback(view)
                // From Android 13 posting notifications needs a runtime permission, so the core
                // starts only once it is granted; otherwise the permission request is launched.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    val hasNotificationPermission = ContextCompat.checkSelfPermission(
                        fragment.requireContext(), android.Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED
                    if (hasNotificationPermission) {
                        fragment.viewModel.startCore()
                    } else {
                        fragment.notificationPermissionLauncher.a(android.Manifest.permission.POST_NOTIFICATIONS)
                    }
                } else {
                    fragment.viewModel.startCore()
                }
            }
            3 -> {
                performClickFeedback(view)
                val vm = fragment.viewModel
                val current = vm.coreState
                // Setting LoadingState2 before the job launches makes repeated taps no-ops while
                // loading or in progress.
                if (current.value !is ProgressState && current.value !is LoadingState2) {
                    current.value = LoadingState2
                    vm.viewModelScope.launch { CoreLoadingJob(vm) }
                }
            }
            4 -> {
                performClickFeedback(view)
                val vm = fragment.viewModel
                val current = vm.coreState
                // Same guard for clearing: a second tap while clearing starts no second job.
                if (current.value !is ClearingState) {
                    current.value = ClearingState
                    vm.viewModelScope.launch { CoreClearingJob(vm) }
                }
            }
            5 -> {
                performClickFeedback(view)
                // The action runs only when the core reports ReadyState; otherwise a toast asks to
                // start it first.
                if (fragment.viewModel.coreStateLive.value is ReadyState) {
                    fragment.viewModel.let { vm ->
                        vm.viewModelScope.launch { CoreReadyJob(vm) }
                    }
                } else {
                    Toast.makeText(fragment.requireActivity(), R.string.start_core_first, Toast.LENGTH_SHORT).show()
                }
            }
            // Switch access (LAN/PUBLIC)
            6 -> {
                performClickFeedback(view)
                val mode = fragment.viewModel.accessMode
                // Any value other than LAN, including null, switches to LAN.
                mode.value = if (mode.value == AccessMode.LAN) AccessMode.PUBLIC else AccessMode.LAN
            }
            else -> {
                performClickFeedback(view)
                fragment.viewModel.refreshIp()
            }
        }
    }
}
