// Stand-in for the chart library (com.github.mikephil.charting), which is not served here:
// an axis, whose value formatter gives the labels.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.IAxisValueFormatter

open class AxisBase : ComponentBase() {
    var formatter: IAxisValueFormatter? = null
        private set

    fun setValueFormatter(formatter: IAxisValueFormatter) {
        this.formatter = formatter
    }
}
