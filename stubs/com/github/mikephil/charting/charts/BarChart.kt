// Stand-in for the chart library (com.github.mikephil.charting), which is not served here:
// a View that draws one bar an entry, scaled to the largest value, labelled by the x axis'
// formatter, with each bar's value through the data set's formatter.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Draws only the one data set as fixed-colour bars scaled to the largest value, with no axes or
 * grid, where the library's BarChart draws every data set in its own colours; the setters only
 * record their arguments in settings, with no effect on drawing.
 */
class BarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var data: BarData? = null
    var description = Description()
    val legend = Legend()
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    val settings = HashMap<String, Any>()
    private val viewPortHandler = ViewPortHandler()
    private val barPaint = Paint().apply { color = Color.rgb(0, 150, 136) }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = 28f; textAlign = Paint.Align.CENTER }

    fun a(animationMillis: Int) = settings.put("a", animationMillis)
    fun b(left: Float, top: Float, right: Float, bottom: Float) = settings.put("b", listOf(left, top, right, bottom))
    fun setDrawGridBackground(enabled: Boolean) = settings.put("drawGridBackground", enabled)
    fun setScaleEnabled(enabled: Boolean) = settings.put("scaleEnabled", enabled)
    fun setPinchZoom(enabled: Boolean) = settings.put("pinchZoom", enabled)
    fun setDrawBarShadow(enabled: Boolean) = settings.put("drawBarShadow", enabled)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val set = data?.dataSet ?: return
        if (set.entries.isEmpty()) return
        val largest = maxOf(1f, set.entries.maxOf { it.y })
        val slot = width.toFloat() / set.entries.size
        val base = height - 40f
        set.entries.forEachIndexed { i, entry ->
            val centre = slot * i + slot / 2
            val top = base - (base - 40f) * entry.y / largest
            canvas.drawRect(centre - slot * 0.35f, top, centre + slot * 0.35f, base, barPaint)
            canvas.drawText(xAxis.formatter?.getFormattedValue(i.toFloat(), xAxis) ?: "", centre, height - 8f, textPaint)
            val text = set.formatter?.getFormattedValue(entry.y, entry, 0, viewPortHandler) ?: entry.y.toString()
            canvas.drawText(text, centre, top - 8f, textPaint)
        }
    }
}
