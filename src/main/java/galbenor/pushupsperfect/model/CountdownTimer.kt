package galbenor.pushupsperfect.model

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Counts down on the main thread. While at least one interval is left it ticks once each
 * interval, then calls onFinish. With tickAtStart the first tick comes as soon as it is created.
 * pause and resume keep the time left and the time to the next tick; cancel stops it for good.
 */
abstract class CountdownTimer(
    private val millisInFuture: Long,
    private val countDownInterval: Long,
    private val tickAtStart: Boolean
) {
    private val handler = Handler(Looper.getMainLooper())
    private var stopAt = 0L
    private var nextStepAt = 0L
    private var millisLeft = 0L
    private var stepLeft = 0L
    private var running = false
    private var paused = false
    private var cancelled = false

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    private val step = object : Runnable {
        override fun run() {
            val left = stopAt - SystemClock.uptimeMillis()
            if (left <= 0) {
                running = false
                onFinish()
            } else if (left < countDownInterval) {
                post(left)
            } else {
                onTick(left)
                if (running) post(countDownInterval)
            }
        }
    }

    private fun post(delay: Long) {
        nextStepAt = SystemClock.uptimeMillis() + delay
        handler.postDelayed(step, delay)
    }

    fun create() {
        if (cancelled) return
        start(millisInFuture, if (tickAtStart) 0 else minOf(millisInFuture, countDownInterval))
    }

    private fun start(millis: Long, firstStep: Long) {
        handler.removeCallbacks(step)
        stopAt = SystemClock.uptimeMillis() + millis
        running = true
        paused = false
        if (firstStep <= 0) step.run() else post(firstStep)
    }

    fun pause() {
        if (!running) return
        handler.removeCallbacks(step)
        millisLeft = stopAt - SystemClock.uptimeMillis()
        stepLeft = nextStepAt - SystemClock.uptimeMillis()
        running = false
        paused = true
    }

    fun resume() {
        if (paused && !cancelled) start(millisLeft, stepLeft)
    }

    fun cancel() {
        handler.removeCallbacks(step)
        running = false
        paused = false
        cancelled = true
    }

    fun isPaused(): Boolean = paused

    fun isRunning(): Boolean = running
}
