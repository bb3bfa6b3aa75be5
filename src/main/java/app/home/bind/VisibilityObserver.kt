/*
 * Reacts to observed values by kind. Kind 0 switches the home screen between LAN and WAN display:
 * it rebinds addressView to either localIp or publicIp, shows or hides the flag, and requests a
 * refresh if the address is still "-". Any other kind checks whether fragment.D is already the
 * first element of a pair in holder.g. If it is not, the owner is non-null and the lifecycle state
 * is at least CREATED, it passes holder.i's result to lifecycle.a.
 */
package app.home.bind

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.appList.DelegatingObserver
import app.binding.HomeBinding
import com.box.app.R
import com.box.app.ui.home.HomeFragment

class VisibilityObserver(
    private val state: Any?,
    private val fragment: d0.u_2,
    private val viewModel: Any?,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            val accessMode = value as AccessMode?
            val fragment = fragment as HomeFragment
            val vm = viewModel as HomeViewModel
            val localIp = vm.localIp
            val publicIp = vm.publicIp
            val binding = state as HomeBinding
            val refreshButton = binding.refreshButton as ImageButton
            val flagView = binding.flagView as TextView
            val modeView = binding.modeView as TextView
            // Any other value, including null, leaves every view untouched.
            when (accessMode) {
                AccessMode.LAN -> {
                    modeView.text = fragment.n(R.string.proxy_lan)
                    val owner = fragment.q()
                    // FlagTextUpdater kinds 1 and 2 do the same thing, setting the address text
                    // and selecting the view. Kind 0 would instead expect a country code.
                    val updater = FlagTextUpdater(binding, 1)
                    val observer = DelegatingObserver(updater, 3)
                    // The other mode's address, and this mode's from an earlier switch, stop showing.
                    publicIp.removeObservers(owner)
                    localIp.removeObservers(owner)
                    // Removing before observing keeps a single address observer under this owner,
                    // so repeated LAN events do not stack observers.
                    localIp.observe(owner, observer)
                    // Only WAN shows the flag view.
                    flagView.visibility = View.GONE
                    refreshButton.visibility = View.VISIBLE
                    // A refresh is requested only while the address still holds "-". An address
                    // that is already known reaches the new observer without a refresh.
                    if (localIp.value == "-") vm.refreshIp()
                    Unit
                }

                AccessMode.WAN -> {
                    modeView.text = fragment.n(R.string.proxy_wan)
                    val owner = fragment.q()
                    val updater = FlagTextUpdater(binding, 2)
                    val observer = DelegatingObserver(updater, 3)
                    // Same order as the LAN branch with the two sources swapped, so switching back
                    // and forth never leaves both addresses bound.
                    localIp.removeObservers(owner)
                    publicIp.removeObservers(owner)
                    publicIp.observe(owner, observer)
                    flagView.visibility = View.VISIBLE
                    refreshButton.visibility = View.VISIBLE
                    if (publicIp.value == "-") vm.refreshIp()
                    Unit
                }

                else -> Unit
            }
            Unit
        }

        else -> {
            val lifecycleOwner = value as androidx.lifecycle.z_2?
            val holder = state as k0.f_2
            val observer = holder.g
            var contains = false
            if (!observer.isEmpty()) {
                val iterator = observer.iterator()
                while (iterator.hasNext()) {
                    // Only the first element of each pair is compared with fragment.D.
                    if ((iterator.next() as Pair<*, *>).first == fragment.D) {
                        contains = true
                        break
                    }
                }
            }
            // A null owner or a D already present in holder.g skips registration.
            if (lifecycleOwner != null && !contains) {
                val owner = fragment.q()
                owner.c()
                val lifecycle = owner.j
                // The result of holder.i is passed to lifecycle.a only when state d compares at or
                // above CREATED.
                if (lifecycle.d.compareTo(androidx.lifecycle.s_2.CREATED) >= 0) {
                    lifecycle.a(holder.i.invoke(viewModel as i0.h) as androidx.lifecycle.y_2)
                }
            }
            Unit
        }
    }
}
