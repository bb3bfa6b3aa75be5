// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves. Written from
// the app's callers: only the classes and members the app calls, under the library's names.
package com.github.mikephil.charting.components

import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import java.lang.ref.WeakReference

/**
 * A view inflated from [layoutResource] that the chart draws next to the touched entry. Subclasses
 * fill it in [refreshContent] and place it with [getOffset].
 */
open class MarkerView(context: Context, layoutResource: Int) : RelativeLayout(context) {

    private var chartView: WeakReference<LineChart>? = null

    init {
        val inflated = LayoutInflater.from(context).inflate(layoutResource, this)
        inflated.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        measureAndLayout()
    }

    fun setChartView(chart: LineChart) {
        chartView = WeakReference(chart)
    }

    fun getChartView(): LineChart? = chartView?.get()

    /** Where the view's top-left corner goes, relative to the entry's point. */
    open fun getOffset(): MPPointF = MPPointF()

    /** Called before each draw with the entry to show; sizes the view to its content. */
    open fun refreshContent(e: Entry, highlight: Highlight) {
        measureAndLayout()
    }

    /** [getOffset], moved so the view stays inside the chart. */
    fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        // Here the point getOffset returned is changed in place; the library works on a copy, so
        // an offset a subclass keeps stays unchanged.
        val offset = getOffset()
        val chart = getChartView() ?: return offset
        if (posX + offset.x < 0) offset.x = -posX
        else if (posX + width + offset.x > chart.width) offset.x = chart.width - posX - width
        if (posY + offset.y < 0) offset.y = -posY
        else if (posY + height + offset.y > chart.height) offset.y = chart.height - posY - height
        return offset
    }

    open fun draw(canvas: Canvas, posX: Float, posY: Float) {
        val offset = getOffsetForDrawingAtPoint(posX, posY)
        val saveId = canvas.save()
        canvas.translate(posX + offset.x, posY + offset.y)
        draw(canvas)
        canvas.restoreToCount(saveId)
    }

    private fun measureAndLayout() {
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        measure(unspecified, unspecified)
        layout(0, 0, measuredWidth, measuredHeight)
    }
}
