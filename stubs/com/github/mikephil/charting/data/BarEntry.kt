// Stand-in for the chart library (com.github.mikephil.charting), which is not served here:
// one bar.
package com.github.mikephil.charting.data

class BarEntry(x: Float, y: Float) : Entry(x, y)
