// Stand-in for the chart library (com.github.mikephil.charting), which is not served here:
// turns a position on an axis into its label.
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.components.AxisBase

interface IAxisValueFormatter {
    fun getFormattedValue(value: Float, axis: AxisBase?): String
}
