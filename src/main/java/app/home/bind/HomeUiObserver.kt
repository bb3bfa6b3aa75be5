/*
 * Reacts to values pushed into it and redraws part of the home screen, with the `branch` fixed at
 * construction deciding which value type is expected and which views change. Each call casts the
 * value to that branch's type and reads views through `fragment.binding!!`, so it must run only
 * while the binding is set. It then writes text, colours, enabled flags, visibility or animations,
 * and returns Unit. Branches 0 and 6 unwrap a one-shot Event first. Branch 5 also reads the view
 * model's selected URL and a SharedPreferences flag.
 */
package app.home.bind

import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.appList.ErrorState
import app.appList.FetchResult
import app.appList.LoadingState
import app.appList.SuccessState
import com.box.app.R
import com.box.app.ui.home.HomeFragment
import com.box.app.ui.web.WebPanelActivity
import com.google.android.material.R as MaterialR
import com.google.android.material.color.MaterialColors

// One observer class shared by all home screen bindings; `branch` selects which one it serves.
class HomeUiObserver(val fragment: HomeFragment, val branch: Int) : kotlin.jvm.functions.Function1<Any?, Any> {
    /**
     * A value of the wrong type for the branch throws ClassCastException. Every branch number
     * other than 0 to 11 lands in the final else branch and is treated as download text.
     */
    override fun invoke(value: Any?): Any {
        when (branch) {
            0 -> {
                // An event already handled is ignored, so the button keeps whatever enabled
                // state it had before.
                val resource = value as Event<FetchResult>
                val send = resource.getContentIfNotHandled()
                if (send != null) {
                    val button = fragment.binding!!.button
                    // A loading result disables the button so it can't be tapped while the fetch
                    // runs. Success and error both enable it again.
                    if (send is LoadingState) {
                        button.isEnabled = false
                    } else if (send is SuccessState) {
                        button.isEnabled = true
                        val intent = Intent(fragment.requireContext(), WebPanelActivity::class.java)
                        // The receiving activity must read the URL under this same "extra_url"
                        // key.
                        intent.putExtra("extra_url", (send as SuccessState).url)
                        fragment.startActivity(intent)
                    } else if (send is ErrorState) {
                        button.isEnabled = true
                        Toast.makeText(fragment.context, (send as ErrorState).message, Toast.LENGTH_SHORT).show()
                    }
                }
                return Unit
            }
            1 -> {
                // Branches 1 to 3 differ only in the target TextView; all formatting is left to
                // fragment.showLatency.
                val latency = value as LatencyResult
                val textView = fragment.binding!!.latency.latencyBaidu as TextView
                fragment.showLatency(textView, latency)
                return Unit
            }
            2 -> {
                val latency = value as LatencyResult
                val textView = fragment.binding!!.latency.latencyCloudflare as TextView
                fragment.showLatency(textView, latency)
                return Unit
            }
            3 -> {
                val latency = value as LatencyResult
                val textView = fragment.binding!!.latency.latencyGoogle as TextView
                fragment.showLatency(textView, latency)
                return Unit
            }
            4 -> {
                val loading = value as Boolean
                val button = fragment.binding!!.latency.refreshButton as ImageButton
                if (loading) {
                    button.isEnabled = false
                    val rotation = AnimationUtils.loadAnimation(fragment.context, R.anim.rotate)
                    // INFINITE makes the spin loop until clearAnimation is called when
                    // the value becomes false.
                    rotation.repeatCount = Animation.INFINITE
                    button.startAnimation(rotation)
                } else {
                    // Clearing the animation stops the infinite spin started in the true case, so
                    // every true must be followed by a false to stop it.
                    button.clearAnimation()
                    button.isEnabled = true
                }
                return Unit
            }
            5 -> {
                // The triple holds a nullable core state, a version string and a profile string.
                val status = value as kotlin.Triple<VpnStatus?, String, String>
                val state = status.first
                val version = status.second as String
                val profile = status.third as String
                // The selected URL is read from the view model at this moment; it does not travel
                // with the triple.
                fragment.applyVpnState(state, version, profile, fragment.viewModel().selectedUrl.value)
                // Everything is first reset: spinner hidden, icon shown and all three buttons
                // disabled. Each state branch then turns on only what it allows, so in the active
                // state connect stays disabled.
                fragment.binding!!.progress.visibility = View.GONE
                fragment.binding!!.statusIcon.visibility = View.VISIBLE
                fragment.binding!!.connectButton.isEnabled = false
                fragment.binding!!.disconnectButton.isEnabled = false
                fragment.binding!!.restartButton.isEnabled = false
                val color: Int
                val icon: Int
                if (state is CoreActiveState) {
                    // With a String as the third argument, MaterialColors.getColor throws if the
                    // theme does not define the attribute.
                    color = MaterialColors.getColor(fragment.requireContext(), MaterialR.attr.colorPrimary, "default")
                    fragment.binding!!.disconnectButton.isEnabled = true
                    fragment.binding!!.restartButton.isEnabled = true
                    fragment.binding!!.expandGroup.visibility = View.VISIBLE
                    fragment.binding!!.expandArrow.visibility = View.VISIBLE
                    // The expanded flag is reread from "home_ui_state" on every active update and
                    // defaults to false. The panel and arrow (turned 180 degrees when open)
                    // therefore follow the saved choice.
                    val expanded = fragment.requireContext().getSharedPreferences("home_ui_state", android.content.Context.MODE_PRIVATE).getBoolean("status_dropdown_expanded", false)
                    fragment.binding!!.dropdownPanel.visibility = if (expanded) View.VISIBLE else View.GONE
                    fragment.binding!!.expandArrow.rotation = if (expanded) 180f else 0f
                    icon = R.drawable.ic_status_running
                } else if (state is CoreStoppedState || state is CoreRestartingState) {
                    color = MaterialColors.getColor(fragment.requireContext(), MaterialR.attr.colorError, "default")
                    fragment.binding!!.connectButton.isEnabled = true
                    fragment.binding!!.expandGroup.visibility = View.GONE
                    fragment.binding!!.expandArrow.visibility = View.GONE
                    fragment.binding!!.dropdownPanel.visibility = View.GONE
                    icon = R.drawable.ic_status_stopped
                } else if (state is CoreUnknownState || state is CoreStartingState || state is CoreStoppingState) {
                    color = MaterialColors.getColor(fragment.requireContext(), MaterialR.attr.colorTertiary, "default")
                    fragment.binding!!.progress.visibility = View.VISIBLE
                    fragment.binding!!.statusIcon.visibility = View.GONE
                    fragment.binding!!.expandGroup.visibility = View.GONE
                    fragment.binding!!.expandArrow.visibility = View.GONE
                    fragment.binding!!.dropdownPanel.visibility = View.GONE
                    icon = R.drawable.ic_status_idle
                } else {
                    // Only a null state reaches the code below, which uses the outline colour and
                    // the idle icon with no buttons enabled. Any other state type throws.
                    if (state != null) {
                        throw NoWhenBranchMatchedException()
                    }
                    color = MaterialColors.getColor(fragment.requireContext(), MaterialR.attr.colorOutline, "default")
                    fragment.binding!!.expandGroup.visibility = View.GONE
                    fragment.binding!!.expandArrow.visibility = View.GONE
                    fragment.binding!!.dropdownPanel.visibility = View.GONE
                    icon = R.drawable.ic_status_idle
                }
                // The same colour tints both the icon and the spinner, so whichever one is visible
                // matches the state.
                fragment.binding!!.statusIcon.setImageResource(icon)
                fragment.binding!!.statusIcon.imageTintList = ColorStateList.valueOf(color)
                fragment.binding!!.progress.setIndicatorColor(color)
                return Unit
            }
            6 -> {
                val stats = value as Event<StatsResult>
                val send = stats.getContentIfNotHandled()
                if (send != null) {
                    if (send is StatsMessage) {
                        val res = fragment.resources
                        val message = (send as StatsMessage).message
                        // The message may be a string resource name; fall back to the raw text otherwise.
                        val identifier = res.getIdentifier(message, "string", fragment.requireContext().packageName)
                        // getIdentifier returns 0 when no string resource has that name.
                        if (identifier != 0) {
                            Toast.makeText(fragment.context, fragment.getString(identifier), Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show()
                        }
                    } else if (send is StatsError) {
                        // Errors stay on screen longer than messages and are wrapped in the
                        // operation_failed format.
                        Toast.makeText(fragment.context, fragment.getString(R.string.operation_failed, (send as StatsError).message), Toast.LENGTH_LONG).show()
                    }
                }
                return Unit
            }
            7 -> {
                val args = arrayOf<Any>(value as String)
                val binding = fragment.binding!!
                // The value is passed as the single format argument of format_pid.
                binding.detailsText.text = fragment.getString(R.string.format_pid, *args)
                return Unit
            }
            8 -> {
                val text = value as String
                val binding = fragment.binding!!
                binding.percentText.text = text
                // Example: "12.5 %" becomes "12.5 ", then 12.5, which is medium because it is not
                // under 10 but is under 30. "N/A" gives null and falls back to colorOnSurface.
                val percent = text.replace("%", "").trim().toFloatOrNull()
                val color = if (percent == null) {
                    MaterialColors.getColor(fragment.requireContext(), MaterialR.attr.colorOnSurface, "")
                } else if (percent < 10.0f) {
                    ContextCompat.getColor(fragment.requireContext(), R.color.value_good)
                } else if (percent < 30.0f) {
                    ContextCompat.getColor(fragment.requireContext(), R.color.value_medium)
                } else {
                    ContextCompat.getColor(fragment.requireContext(), R.color.value_bad)
                }
                fragment.binding!!.percentText.setTextColor(color)
                return Unit
            }
            9 -> {
                val text = value as String
                val binding = fragment.binding!!
                binding.trafficText.text = text
                // Example: "250 MB" gives 250, which is medium. "1.5 MB" or "2 GB" fails
                // toLongOrNull and gets the neutral colour.
                val megabytes = text.replace("MB", "").trim().toLongOrNull()
                val color = if (megabytes == null) {
                    MaterialColors.getColor(fragment.requireContext(), MaterialR.attr.colorOnSurface, "")
                } else if (megabytes < 100) {
                    ContextCompat.getColor(fragment.requireContext(), R.color.value_good)
                } else if (megabytes < 300) {
                    ContextCompat.getColor(fragment.requireContext(), R.color.value_medium)
                } else {
                    ContextCompat.getColor(fragment.requireContext(), R.color.value_bad)
                }
                fragment.binding!!.trafficText.setTextColor(color)
                return Unit
            }
            10 -> {
                val text = value as String
                val binding = fragment.binding!!
                binding.scoreText.text = text
                // Both limits are inclusive: 2 is good, 5 is medium, 6 is bad. A decimal such as
                // "3.0" does not parse and gets the neutral colour.
                val score = text.trim().toIntOrNull()
                val color = if (score == null) {
                    MaterialColors.getColor(fragment.requireContext(), MaterialR.attr.colorOnSurface, "")
                } else if (score <= 2) {
                    ContextCompat.getColor(fragment.requireContext(), R.color.value_good)
                } else if (score <= 5) {
                    ContextCompat.getColor(fragment.requireContext(), R.color.value_medium)
                } else {
                    ContextCompat.getColor(fragment.requireContext(), R.color.value_bad)
                }
                fragment.binding!!.scoreText.setTextColor(color)
                return Unit
            }
            11 -> {
                val text = value as String
                val binding = fragment.binding!!
                (binding.trafficRow.uploadText as TextView).text = text
                return Unit
            }
            else -> {
                val text = value as String
                val binding = fragment.binding!!
                (binding.trafficRow.downloadText as TextView).text = text
                return Unit
            }
        }
    }
}
