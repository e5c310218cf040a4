package galbenor.pushupsperfect.model

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. The text
 * columns may hold NULL, so their fields are nullable.
 */
data class PushUpModel(var id: Int = 0,
                       var name: String? = "",
                       var thumb: Int = -1,
                       var video_folder: String? = "",
                       var description: String? = "",
                       var steps: String? = "",
                       var difficulty: Difficulty = Difficulty.EASY)
