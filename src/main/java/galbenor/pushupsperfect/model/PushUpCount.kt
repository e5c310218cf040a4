/*
 * Holds a count and two time values tied to one pushup_id.
 */
package galbenor.pushupsperfect.model

data class PushUpCount(var pushup_id: Int, var count: Int, var time: Long, var time_taken: Long) {

    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it.
     */
    var id: Int = 0
}
