/*
 * Immutable pair of a ClockTime and a finished flag that TimerObserver posts through LiveData on
 * every tick and at the end.
 */
package galbenor.pushupsperfect.observer;

public final class TimerState {

    private final ClockTime time;
    private final boolean isFinished;

    public TimerState(ClockTime time, boolean isFinished)
    {
        super();
        this.time = time;
        this.isFinished = isFinished;
    }

    public final ClockTime getTime() {
        return this.time;
    }

    public final boolean isFinished() {
        return this.isFinished;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof TimerState) {
                TimerState other = (TimerState)o;
                // Time is compared null-safely through ClockTime.equals, so two states holding
                // equal but separate ClockTime objects are equal.
                if ((this.time == null ? other.time == null : this.time.equals(other.time)) && this.isFinished == other.isFinished) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }


    @Override
    public int hashCode() {
        ClockTime time = this.time;
        // A null time hashes as 0, leaving a result of 0 or 1 from the flag alone.
        int timeHash = time != null ? time.hashCode() : 0;
        int result = timeHash * 31;
        int finishedHash = this.isFinished ? 1 : 0;
        return result + finishedHash;
    }


    @Override
    public String toString() {
        return "TimerData(time=" + this.time + ", isFinished=" + this.isFinished + ")";
    }
}
