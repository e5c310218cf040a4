// Stand-in for the chart library (com.github.mikephil.charting), which is not served here:
// the legend; its placement is kept without drawing effect.
package com.github.mikephil.charting.components

class Legend : ComponentBase() {
    enum class LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    enum class LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    enum class LegendOrientation { HORIZONTAL, VERTICAL }

    fun setVerticalAlignment(alignment: LegendVerticalAlignment) = keep("vertical", alignment)
    fun setHorizontalAlignment(alignment: LegendHorizontalAlignment) = keep("horizontal", alignment)
    fun setOrientation(orientation: LegendOrientation) = keep("orientation", orientation)
}
