// Stand-in for the chart library (com.github.mikephil.charting), which is not served here:
// one value at a position on the x axis.
package com.github.mikephil.charting.data

open class Entry(val x: Float, val y: Float)
