package app.home.bind

import android.content.Context
import android.widget.TextView
import com.box.app.R
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.utils.MPPointF

class SpeedMarkerView(context: Context) : MarkerView(context, R.layout.layout_speed_marker) {

    companion object {
        /**
         * Each unit is 1024 of the one below: 1536 gives "1.5 KB/s".
         */
        fun formatSpeed(bytesPerSecond: Double): String {
            return when {
                // Below 1024 the raw bytes are shown, e.g. 512 gives "512.0 B/s".
                bytesPerSecond < 1024 -> String.format("%.1f B/s", bytesPerSecond)
                bytesPerSecond < 1024 * 1024 -> String.format("%.1f KB/s", bytesPerSecond / 1024)
                // String.format uses the default locale, so the decimal mark may be a comma.
                bytesPerSecond < 1024 * 1024 * 1024 -> String.format("%.1f MB/s", bytesPerSecond / (1024 * 1024))
                else -> String.format("%.1f GB/s", bytesPerSecond / (1024 * 1024 * 1024))
            }
        }
    }

    val titleView: TextView = findViewById(R.id.stats_title)
    val valueView: TextView = findViewById(R.id.stats_value)
    val timeView: TextView = findViewById(R.id.stats_time)
    /**
     * Formats in the device's default time zone.
     */
    val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    private val byteFormat = DecimalFormat("#.##")

    /**
     * Places the view centred horizontally and its full height plus 20 px above the anchor point.
     */
    override fun getOffset(): MPPointF {
        return MPPointF(-(width / 2f), -height.toFloat() - 20f)
    }

    /**
     * Fills the marker for the touched entry: the series' name (the data set's label, e.g.
     * "Download"), its speed, and the time of the sample. HomeViewModel.updateTraffic attaches the
     * sample `Triple(rx, tx, timeMillis)` to each entry; an entry without one shows no time.
     */
    override fun refreshContent(e: Entry, highlight: Highlight) {
        // A missing data set or label gives an empty title.
        titleView.text = getChartView()?.data?.getDataSetByIndex(highlight.dataSetIndex)?.label ?: ""
        valueView.text = formatSpeed(e.y.toDouble())
        val time = (e.data as? Triple<*, *, *>)?.third as? Long
        timeView.text = if (time != null) timeFormat.format(Date(time)) else ""
        // Called last, so the marker is measured with the new texts.
        super.refreshContent(e, highlight)
    }
}
