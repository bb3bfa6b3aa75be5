// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves. Written from
// the app's callers: only the classes and members the app calls, under the library's names.
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.drawable.Drawable

/** The entries of one line, kept in the order they were added, with their bounds and the line's style. */
class LineDataSet(entries: MutableList<Entry>?, val label: String) {

    /**
     * Only two of the library's modes; it also has STEPPED and HORIZONTAL_BEZIER.
     */
    enum class Mode { LINEAR, CUBIC_BEZIER }

    val values: MutableList<Entry> = entries ?: ArrayList()

    var xMin = Float.MAX_VALUE
        private set
    var xMax = -Float.MAX_VALUE
        private set
    var yMin = Float.MAX_VALUE
        private set
    var yMax = -Float.MAX_VALUE
        private set

    var color = Color.rgb(140, 234, 255)
    /** In dp. */
    var lineWidth = 2.5f
    var mode = Mode.LINEAR
    var cubicIntensity = 0.2f
        set(value) { field = value.coerceIn(0.05f, 1f) }
    /** Drawn inside the area under the line when filling is on; null fills with [color] at [fillAlpha]. */
    var fillDrawable: Drawable? = null
    var fillAlpha = 85
    var isDrawCirclesEnabled = true
        private set
    /** Kept for the callers; value labels are not drawn by this stand-in. */
    var isDrawValuesEnabled = true
        private set
    var isDrawFilledEnabled = false
        private set

    init {
        calcMinMax()
    }

    fun setDrawCircles(enabled: Boolean) { isDrawCirclesEnabled = enabled }

    fun setDrawValues(enabled: Boolean) { isDrawValuesEnabled = enabled }

    fun setDrawFilled(enabled: Boolean) { isDrawFilledEnabled = enabled }

    val entryCount: Int get() = values.size

    fun getEntryForIndex(index: Int): Entry? = values.getOrNull(index)

    fun addEntry(e: Entry): Boolean {
        values.add(e)
        calcMinMax(e)
        return true
    }

    /** Recomputes the bounds, e.g. after entries were removed from [values]. */
    fun calcMinMax() {
        xMin = Float.MAX_VALUE
        xMax = -Float.MAX_VALUE
        yMin = Float.MAX_VALUE
        yMax = -Float.MAX_VALUE
        values.forEach(::calcMinMax)
    }

    private fun calcMinMax(e: Entry) {
        xMin = minOf(xMin, e.x)
        xMax = maxOf(xMax, e.x)
        yMin = minOf(yMin, e.y)
        yMax = maxOf(yMax, e.y)
    }
}
