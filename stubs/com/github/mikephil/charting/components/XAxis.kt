// Stand-in for the chart library (com.github.mikephil.charting), which is not served here:
// the x axis, whose formatter labels the bars.
package com.github.mikephil.charting.components

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM }

    fun setPosition(position: XAxisPosition) = keep("position", position)
}
