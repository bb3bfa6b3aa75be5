// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves. Written from
// the app's callers: only the classes and members the app calls, under the library's names.
package com.github.mikephil.charting.highlight

/** The entry at ([x], [y]) of the data set at [dataSetIndex] that the user touched. */
class Highlight(val x: Float, val y: Float, val dataSetIndex: Int)
