/*
 * Plain data holder for the views that show one subscription entry, from the name and refresh
 * button through the traffic figures and progress bar to the containers of the stats and progress
 * rows.
 */
package app.home.bind

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.progressindicator.LinearProgressIndicator

data class SubscriptionViewHolder(
    val nameView: TextView,
    val refreshBtn: ImageButton,
    val expiryView: TextView,
    val lastRefreshView: TextView,
    val uploadView: TextView,
    val downloadView: TextView,
    val remainingView: TextView,
    val usedView: TextView,
    val totalView: TextView,
    val progressView: LinearProgressIndicator,
    val dividerView: View,
    val statsContainer: LinearLayout,
    val progressContainer: LinearLayout
)
