// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves. Written from
// the app's callers: only the classes and members the app calls, under the library's names.
package com.github.mikephil.charting.data

/** One point of a data set; [data] is whatever the caller attaches to it. */
open class Entry @JvmOverloads constructor(var x: Float = 0f, var y: Float = 0f, var data: Any? = null) {
    override fun toString(): String = "Entry, x: $x y: $y"
}
