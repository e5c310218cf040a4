/*
 * Draws a circular progress control and turns touches into progress values. A touch point becomes
 * an angle measured clockwise from the top, and that angle is scaled to max. update then stores
 * the value, redraws and tells the listener. onDraw turns current back into an arc and a thumb at
 * the same angle, so drawing and touch agree.
 */
package galbenor.pushupsperfect.utility

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * A round seek bar: a track, the arc up to the progress from the top clockwise, and a thumb.
 * Dragging around the circle sets the progress from the angle.
 */
class CircularSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnSeekBarChangeListener {
        fun onProgressChanged(seekBar: CircularSeekBar?, progress: Int, fromUser: Boolean)
        fun onStartTrackingTouch(seekBar: CircularSeekBar?)
        fun onStopTrackingTouch(seekBar: CircularSeekBar?)
    }

    private var listener: OnSeekBarChangeListener? = null
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 16f; color = Color.LTGRAY }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 16f; color = Color.rgb(0, 150, 136) }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0, 105, 92) }

    /**
     * Changing max redraws but leaves current as it is, so the arc covers a different share.
     */
    var max: Int = 100
        set(value) {
            field = value
            invalidate()
        }

    private var current = 0

    /**
     * Setting progress from code also notifies the listener, with fromUser false. The value is not
     * limited to 0..max.
     */
    var progress: Int
        get() = current
        set(value) = update(value, false)

    fun setOnSeekBarChangeListener(l: OnSeekBarChangeListener) {
        listener = l
    }

    private fun update(value: Int, fromUser: Boolean) {
        current = value
        invalidate()
        listener?.onProgressChanged(this, value, fromUser)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                listener?.onStartTrackingTouch(this)
                update(progressAt(event.x, event.y), true)
            }
            MotionEvent.ACTION_MOVE -> update(progressAt(event.x, event.y), true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onStopTrackingTouch(this)
        }
        // Returning true claims the gesture, so MOVE and UP keep arriving after DOWN.
        return true
    }

    /**
     * The angle from the top, clockwise, as a share of the full circle.
     */
    private fun progressAt(x: Float, y: Float): Int {
        // atan2 takes the x offset first and the upward y offset second, so the top gives 0 and
        // the right gives 90. On a 200 by 200 view, a touch at (200, 100) gives 90 degrees, which
        // is 25 of max 100.
        var degrees = Math.toDegrees(atan2((x - width / 2f).toDouble(), (height / 2f - y).toDouble()))
        // Touches on the left half come back negative, so -90 becomes 270.
        if (degrees < 0) degrees += 360.0
        return (degrees / 360.0 * max).roundToInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The 24 px margin leaves room for the 20 px thumb drawn on the circle.
        val radius = min(width, height) / 2f - 24f
        val cx = width / 2f
        val cy = height / 2f
        canvas.drawCircle(cx, cy, radius, trackPaint)
        val sweep = if (max > 0) 360f * current / max else 0f
        canvas.drawArc(RectF(cx - radius, cy - radius, cx + radius, cy + radius), -90f, sweep, false, arcPaint)
        // Canvas angles start at three o'clock, so 90 is taken off. A sweep of 90 puts the thumb
        // at the right.
        val angle = Math.toRadians((sweep - 90f).toDouble())
        canvas.drawCircle(cx + radius * cos(angle).toFloat(), cy + radius * sin(angle).toFloat(), 20f, thumbPaint)
    }
}
