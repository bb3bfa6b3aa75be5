// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves. Written from
// the app's callers: only the classes and members the app calls, under the library's names.
package com.github.mikephil.charting.data

/** The data sets a LineChart draws, with the bounds over all of them. */
class LineData(vararg sets: LineDataSet) {

    val dataSets: MutableList<LineDataSet> = sets.toMutableList()

    var xMin = Float.MAX_VALUE
        private set
    var xMax = -Float.MAX_VALUE
        private set
    var yMin = Float.MAX_VALUE
        private set
    var yMax = -Float.MAX_VALUE
        private set

    init {
        notifyDataChanged()
    }

    val dataSetCount: Int get() = dataSets.size

    /** The number of entries in all data sets together. */
    val entryCount: Int get() = dataSets.sumOf { it.entryCount }

    fun getDataSetByIndex(index: Int): LineDataSet? = dataSets.getOrNull(index)

    fun addDataSet(set: LineDataSet) {
        dataSets.add(set)
        include(set)
    }

    /** Appends [e] to the data set at [dataSetIndex]; an index with no data set is ignored. */
    fun addEntry(e: Entry, dataSetIndex: Int) {
        val set = getDataSetByIndex(dataSetIndex) ?: return
        set.addEntry(e)
        include(set)
    }

    /** Recomputes the bounds from the data sets' own bounds. */
    fun notifyDataChanged() {
        xMin = Float.MAX_VALUE
        xMax = -Float.MAX_VALUE
        yMin = Float.MAX_VALUE
        yMax = -Float.MAX_VALUE
        dataSets.forEach(::include)
    }

    private fun include(set: LineDataSet) {
        if (set.entryCount == 0) return
        xMin = minOf(xMin, set.xMin)
        xMax = maxOf(xMax, set.xMax)
        yMin = minOf(yMin, set.yMin)
        yMax = maxOf(yMax, set.yMax)
    }
}
