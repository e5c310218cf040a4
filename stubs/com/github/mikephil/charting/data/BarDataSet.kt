// Stand-in for the chart library (com.github.mikephil.charting), which is not served here:
// the bars, their label, and the formatter of each bar's value.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.components.ComponentBase
import com.github.mikephil.charting.formatter.IValueFormatter

class BarDataSet(val entries: List<BarEntry>, val label: String) : ComponentBase() {
    var formatter: IValueFormatter? = null
        private set

    fun setValueFormatter(formatter: IValueFormatter) {
        this.formatter = formatter
    }
}
