// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves. Written from
// the app's callers: only the classes and members the app calls, under the library's names.
package com.github.mikephil.charting.components

/**
 * A part of the chart that can be switched off. The stand-in draws none of the parts below (the
 * app switches them all off); it keeps the switch.
 */
open class ComponentBase {
    var isEnabled = true
}

class Description : ComponentBase()

class Legend : ComponentBase()

class XAxis : ComponentBase()

class YAxis : ComponentBase()
