// Stand-in for the chart library (com.github.mikephil.charting), which is not served here:
// the formatter the left axis gets: whole numbers.
package com.github.mikephil.charting.d

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

class f : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String = value.toInt().toString()
}
