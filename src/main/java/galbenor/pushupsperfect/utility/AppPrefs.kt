package galbenor.pushupsperfect.utility

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own preferences, where the "IS_SKIP" and "isShown" flags live.
 */
object AppPrefs {
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("pushups_perfect_prefs", Context.MODE_PRIVATE)
}
