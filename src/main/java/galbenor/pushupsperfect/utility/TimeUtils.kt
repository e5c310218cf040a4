package galbenor.pushupsperfect.utility

object TimeUtils {
    /**
     * Splits a duration in milliseconds into whole hours, minutes and seconds.
     */
    fun toHoursMinutesSeconds(millis: Long): Triple<Long, Long, Long> {
        val seconds = millis / 1000
        return Triple(seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
