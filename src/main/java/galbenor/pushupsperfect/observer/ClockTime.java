/*
 * Holds a time both as raw milliseconds and as hour, minute and second parts, which TimerObserver
 * fills in and wraps in TimerState. The parts are set independently, so nothing here keeps them in
 * step with millis.
 */
package galbenor.pushupsperfect.observer;

public final class ClockTime
{
    private long millis;
    private int second;
    private int minute;
    private int hour;

    public ClockTime(long millis, int hour, int minute, int second)
    {
        this.millis = millis;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public final long getMillis() {
        return this.millis;
    }

    public final void setHour(int hour) {
        this.hour = hour;
    }

    public final void setMillis(long millis) {
        this.millis = millis;
    }

    public final int getHour() {
        return this.hour;
    }

    public final void setMinute(int minute) {
        this.minute = minute;
    }

    public final int getMinute() {
        return this.minute;
    }

    public final void setSecond(int second) {
        this.second = second;
    }

    public final int getSecond() {
        return this.second;
    }


    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ClockTime) {
                ClockTime other = (ClockTime)o;
                // Equal only when millis and all three parts match, so the same millis with
                // different parts compares unequal.
                if (this.millis == other.millis && this.hour == other.hour && this.minute == other.minute && this.second == other.second) {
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
        long millis = this.millis;
        // Folds the 64-bit millis into an int by XORing its high and low halves, then mixes in
        // hour, minute and second with factor 31; since every field has a setter, changing one
        // after the object is stored in a hash-based collection changes its hash.
        int result = (int)(millis ^ millis >>> 32);
        result = (result * 31 + this.hour) * 31 + this.minute;
        result = result * 31 + this.second;
        return result;
    }


    @Override
    public String toString() {
        return "Time(miliseconds=" + this.millis + ", hour=" + this.hour + ", min=" + this.minute + ", sec=" + this.second + ")";
    }

}
