/*
 * Drives a CountdownTimer with a one-second interval from the owner's lifecycle and turns each
 * tick into a TimerState posted to LiveData. Ticks are converted to hour, minute and second
 * through toClockTime, and the final state carries isFinished true. Pausing the owner pauses the
 * timer, and resuming either resumes it or creates it the first time. cancelTimer stops it so that
 * later resumes leave it alone.
 */
package galbenor.pushupsperfect.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.MutableLiveData;

import galbenor.pushupsperfect.model.CountdownTimer;

public final class TimerObserver implements LifecycleObserver {

    private final boolean countUp;
    private final MutableLiveData<TimerState> timerState;
    private final CountdownTimer countDownTimer;
    private ClockTime currentTime;
    private boolean cancelled;
    private long durationMillis;

    public TimerObserver(long durationMillis, boolean countUp) {
        super();
        this.countUp = countUp;
        // The stored duration is padded by 1000 ms, so getDurationMillis returns it too: 60000
        // becomes 61000.
        // one extra second so the final tick is still reported
        this.durationMillis = durationMillis + 1000;
        timerState = new MutableLiveData<TimerState>();
        currentTime = new ClockTime(0, 0, 0, 0);
        this.countDownTimer = new CountdownTimer(this.durationMillis, 1000L, true) {
            @Override
            public void onTick(long millis) {
                // Count-up mode shows the tick's millis as given; otherwise it shows the padded
                // duration minus the tick plus one second, e.g. 61000 - 61000 + 1000 = 1000, shown
                // as 0 h 0 min 1 s.
                if (TimerObserver.this.isCountUp())
                    TimerObserver.this.getTimerState().setValue(new TimerState(formatTime(TimerObserver.this, millis), false));
                else
                    TimerObserver.this.getTimerState().setValue(new TimerState(formatTime(TimerObserver.this, TimerObserver.this.getDurationMillis() - millis + 1000), false));
            }

            @Override
            public void onFinish() {
                // The finished state shows the padded duration, so 60000 passed in shows as 61000,
                // which is 0 h 1 min 1 s.
                TimerObserver.this.getTimerState().setValue(new TimerState(formatTime(TimerObserver.this, TimerObserver.this.getDurationMillis()), true));
            }
        };
    }

    public static final ClockTime formatTime(TimerObserver observer, long timeMillis) {
        return observer.toClockTime(timeMillis);
    }

    /**
     * Sets and returns a new currentTime, so an emitted TimerState keeps its time when later
     * ticks come. For example, 3725000 ms gives 3725 s, which is 1 h 2 min 5
     * s.
     */
    private ClockTime toClockTime(long timeMillis) {
        // Integer division truncates, so 1999 ms gives 1 s; the sub-second part is kept only in
        // millis, and hours are not wrapped at 24.
        long seconds = timeMillis / 1000L;
        long minutes = seconds / 60L;
        long hours = minutes / 60L;
        long leftMinutes = minutes % 60L;
        long leftSeconds = seconds % 60L;
        currentTime = new ClockTime(0, 0, 0, 0);
        currentTime.setMillis(timeMillis);
        currentTime.setHour((int) hours);
        currentTime.setMinute((int) leftMinutes);
        currentTime.setSecond((int) leftSeconds);
        return currentTime;
    }

    public final MutableLiveData<TimerState> getTimerState() {
        return this.timerState;
    }

    public final void cancelTimer() {
        countDownTimer.cancel();
        // Keeps restartTimer from starting the timer again on the next ON_RESUME.
        cancelled = true;
    }

    public final long getDurationMillis() {
        return this.durationMillis;
    }

    public final boolean isCountUp() {
        return this.countUp;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void pause() {
        if (!countDownTimer.isPaused()) {
            countDownTimer.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void restartTimer() {
        if (!cancelled) {
            // A paused timer continues; otherwise create is called, which on the first ON_RESUME
            // starts it.
            if (countDownTimer.isPaused()) {
                countDownTimer.resume();
            } else {
                countDownTimer.create();
            }
        }
    }
}
