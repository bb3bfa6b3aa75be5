package app.home.bind

import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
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
import com.google.crypto.tink.shaded.protobuf.r0_2

// One observer class shared by all home screen bindings; `branch` selects which one it serves.
class HomeUiObserver(val fragment: HomeFragment, val branch: Int) : kotlin.jvm.functions.Function1<Any?, Any> {
    override fun invoke(value: Any?): Any {
        when (branch) {
            0 -> {
                // A Resource whose data is null is ignored, so the button keeps whatever enabled
                // state it had before.
                val resource = value as Resource<FetchResult>
                val send = resource.data
                if (send != null) {
                    val g1 = fragment
                    val button = g1.binding!!.button
                    if (send is LoadingState) {
                        // The button stays disabled while a fetch is in flight, so the user cannot
                        // start a second fetch. Both the success and the error outcome enable it
                        // again.
                        button.isEnabled = false
                    } else if (send is SuccessState) {
                        button.isEnabled = true
                        val intent = Intent(g1.requireContext(), WebPanelActivity::class.java)
                        // The activity receives the URL under the "extra_url" key, so the reading
                        // side must use the same key.
                        intent.putExtra("extra_url", (send as SuccessState).url)
                        g1.startActivity(intent)
                    } else if (send is ErrorState) {
                        button.isEnabled = true
                        Toast.makeText(g1.context, (send as ErrorState).message, Toast.LENGTH_SHORT).show()
                    }
                }
                return Unit
            }
            1 -> {
                val d0 = value as LatencyResult
                val g1 = fragment
                val a = g1.binding!!.latency.latencyBaidu as TextView
                g1.showLatency(a, d0)
                return Unit
            }
            2 -> {
                val d0 = value as LatencyResult
                val g1 = fragment
                val b = g1.binding!!.latency.latencyCloudflare as TextView
                g1.showLatency(b, d0)
                return Unit
            }
            3 -> {
                val d0 = value as LatencyResult
                val g1 = fragment
                val c = g1.binding!!.latency.latencyGoogle as TextView
                g1.showLatency(c, d0)
                return Unit
            }
            4 -> {
                val b = value as Boolean
                val g1 = fragment
                val d = g1.binding!!.latency.refreshButton as ImageButton
                if (b) {
                    d.isEnabled = false
                    val ttl = AnimationUtils.loadAnimation(g1.context, 2130772022)
                    // A repeat count of -1 makes the spin loop until clearAnimation is called when
                    // the value becomes false.
                    ttl.repeatCount = -1
                    d.startAnimation(ttl)
                } else {
                    d.clearAnimation()
                    d.isEnabled = true
                }
                return Unit
            }
            5 -> {
                val h1 = value as kotlin.Triple<VpnStatus?, String, String>
                val f1 = h1.first
                val g1 = h1.second as String
                val h2 = h1.third as String
                val g2 = fragment
                // Progress, the status icon and all three buttons are first reset to one baseline.
                // Each state below then turns on only what it needs, so no state is left over from
                // an earlier emission.
                g2.applyVpnState(f1, g1, h2, g2.viewModel().selectedUrl.value)
                g2.binding!!.progress.visibility = View.GONE
                g2.binding!!.statusIcon.visibility = View.VISIBLE
                g2.binding!!.connectButton.isEnabled = false
                g2.binding!!.disconnectButton.isEnabled = false
                g2.binding!!.restartButton.isEnabled = false
                val x: Int
                val i2: Int
                if (f1 is CoreActiveState) {
                    x = r0_2.x(g2.requireContext(), 2130968866, "default")
                    g2.binding!!.disconnectButton.isEnabled = true
                    g2.binding!!.restartButton.isEnabled = true
                    g2.binding!!.expandGroup.visibility = View.VISIBLE
                    g2.binding!!.expandArrow.visibility = View.VISIBLE
                    // The dropdown is restored from saved preferences only while the core is
                    // active, and it defaults to collapsed. An arrow rotated 180 degrees marks the
                    // expanded panel.
                    val z2 = g2.requireContext().getSharedPreferences("home_ui_state", android.content.Context.MODE_PRIVATE).getBoolean("status_dropdown_expanded", false)
                    g2.binding!!.dropdownPanel.visibility = if (z2) View.VISIBLE else View.GONE
                    g2.binding!!.expandArrow.rotation = if (z2) 180f else 0f
                    i2 = R.drawable.ic_status_running
                } else if (f1 is CoreStoppedState || f1 is CoreRestartingState) {
                    x = r0_2.x(g2.requireContext(), 2130968841, "default")
                    g2.binding!!.connectButton.isEnabled = true
                    g2.binding!!.expandGroup.visibility = View.GONE
                    g2.binding!!.expandArrow.visibility = View.GONE
                    g2.binding!!.dropdownPanel.visibility = View.GONE
                    i2 = R.drawable.ic_status_stopped
                } else if (f1 is CoreUnknownState || f1 is CoreStartingState || f1 is CoreStoppingState) {
                    x = r0_2.x(g2.requireContext(), 2130968890, "default")
                    g2.binding!!.progress.visibility = View.VISIBLE
                    g2.binding!!.statusIcon.visibility = View.GONE
                    g2.binding!!.expandGroup.visibility = View.GONE
                    g2.binding!!.expandArrow.visibility = View.GONE
                    g2.binding!!.dropdownPanel.visibility = View.GONE
                    i2 = R.drawable.ic_status_idle
                } else {
                    // A null status falls through to the neutral colour. Any status type not
                    // listed above throws, so a new state type must be added here.
                    if (f1 != null) {
                        throw NoWhenBranchMatchedException()
                    }
                    x = r0_2.x(g2.requireContext(), 2130968864, "default")
                    g2.binding!!.expandGroup.visibility = View.GONE
                    g2.binding!!.expandArrow.visibility = View.GONE
                    g2.binding!!.dropdownPanel.visibility = View.GONE
                    i2 = R.drawable.ic_status_idle
                }
                // The chosen colour tints both the icon and the progress indicator, which keeps
                // them matched.
                g2.binding!!.statusIcon.setImageResource(i2)
                g2.binding!!.statusIcon.imageTintList = ColorStateList.valueOf(x)
                g2.binding!!.progress.setIndicatorColor(x)
                return Unit
            }
            6 -> {
                val stats = value as Resource<StatsResult>
                val send = stats.data
                if (send != null) {
                    val g1 = fragment
                    if (send is StatsMessage) {
                        val r2 = g1.resources
                        val a = (send as StatsMessage).message
                        // The message may be a string resource name; fall back to the raw text otherwise.
                        val identifier = r2.getIdentifier(a, "string", g1.requireContext().packageName)
                        if (identifier != 0) {
                            Toast.makeText(g1.context, g1.getString(identifier), Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(g1.context, a, Toast.LENGTH_SHORT).show()
                        }
                    } else if (send is StatsError) {
                        // The error text is shown as a format argument with the long duration.
                        Toast.makeText(g1.context, g1.getString(R.string.operation_failed, (send as StatsError).message), Toast.LENGTH_LONG).show()
                    }
                }
                return Unit
            }
            7 -> {
                val args = arrayOf<Any>(value as String)
                val g1 = fragment
                val d01 = g1.binding!!
                d01.detailsText.text = g1.getString(R.string.format_pid, *args)
                return Unit
            }
            8 -> {
                val text = value as String
                val g1 = fragment
                val d01 = g1.binding!!
                d01.percentText.text = text
                // A trailing "%" is stripped before parsing. For example, "12.5%" becomes 12.5 and
                // falls in the middle band (at least 10 and under 30). Text that cannot be parsed
                // gets the theme attribute colour.
                val f1 = text.replace("%", "").trim().toFloatOrNull()
                val i1 = if (f1 == null) {
                    r0_2.x(g1.requireContext(), 2130968857, "")
                } else if (f1 < 10.0f) {
                    ContextCompat.getColor(g1.requireContext(), R.color.value_good)
                } else if (f1 < 30.0f) {
                    ContextCompat.getColor(g1.requireContext(), R.color.value_medium)
                } else {
                    ContextCompat.getColor(g1.requireContext(), R.color.value_bad)
                }
                g1.binding!!.percentText.setTextColor(i1)
                return Unit
            }
            9 -> {
                val text = value as String
                val g1 = fragment
                val d01 = g1.binding!!
                d01.trafficText.text = text
                // Only the literal "MB" suffix is removed, so a value such as "1.2 GB" fails to
                // parse and gets the fallback colour. For example, "150 MB" becomes 150, which is
                // in the middle band (at least 100 and under 300).
                val l1 = text.replace("MB", "").trim().toLongOrNull()
                val i1 = if (l1 == null) {
                    r0_2.x(g1.requireContext(), 2130968857, "")
                } else if (l1 < 100) {
                    ContextCompat.getColor(g1.requireContext(), R.color.value_good)
                } else if (l1 < 300) {
                    ContextCompat.getColor(g1.requireContext(), R.color.value_medium)
                } else {
                    ContextCompat.getColor(g1.requireContext(), R.color.value_bad)
                }
                g1.binding!!.trafficText.setTextColor(i1)
                return Unit
            }
            10 -> {
                val text = value as String
                val g1 = fragment
                val d01 = g1.binding!!
                d01.scoreText.text = text
                val i2 = text.trim().toIntOrNull()
                val i1 = if (i2 == null) {
                    r0_2.x(g1.requireContext(), 2130968857, "")
                } else if (i2 <= 2) {
                    ContextCompat.getColor(g1.requireContext(), R.color.value_good)
                } else if (i2 <= 5) {
                    ContextCompat.getColor(g1.requireContext(), R.color.value_medium)
                } else {
                    ContextCompat.getColor(g1.requireContext(), R.color.value_bad)
                }
                g1.binding!!.scoreText.setTextColor(i1)
                return Unit
            }
            11 -> {
                val text = value as String
                val d01 = fragment.binding!!
                (d01.trafficRow.uploadText as TextView).text = text
                return Unit
            }
            else -> {
                val text = value as String
                val d01 = fragment.binding!!
                (d01.trafficRow.downloadText as TextView).text = text
                return Unit
            }
        }
    }
}
