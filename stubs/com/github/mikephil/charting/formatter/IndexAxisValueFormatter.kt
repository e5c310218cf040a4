// Stand-in for the chart library (com.github.mikephil.charting), which is not served here:
// labels position i with the i-th label.
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.components.AxisBase

class IndexAxisValueFormatter(private val labels: List<String>) : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String = labels.getOrElse(value.toInt()) { "" }
}
