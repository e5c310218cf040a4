/*
 * Shows an animated splash screen, stores a fixed list of push-up variants in the local exercise
 * database, and after a short delay sends the user to the login screen or the landing screen.
 * onCreate starts the background animation, passes the list from buildExercises to the PushUpDB
 * DAO, and posts a LaunchThread to a Handler. When it runs, LaunchThread checks the saved skip
 * flag and the Firebase sign-in state, opens one of the two screens and closes the splash.
 */
package galbenor.pushupsperfect.activity

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import galbenor.pushupsperfect.R
import galbenor.pushupsperfect.model.Difficulty
import galbenor.pushupsperfect.model.PushUpModel
import galbenor.pushupsperfect.utility.AppPrefs
import galbenor.pushupsperfect.utility.PushUpDB
import com.google.firebase.auth.FirebaseAuth

class SplashActivity : AppCompatActivity() {
    val auth: FirebaseAuth = FirebaseAuth.getInstance()!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This cast succeeds only if the theme sets the window background to an AnimationDrawable;
        // start() then plays its frames behind the layout.
        val animationDrawable = window.decorView.background as AnimationDrawable
        animationDrawable.start()
        setContentView(R.layout.activity_splash)

        //insert the defaults on the app init
        PushUpDB.getInstance(baseContext).pushUpDao().insertAll(buildExercises())

        //wait for a bit
        Handler().postDelayed(LaunchThread(), 1500)
    }

    /**
     * Builds the default list with ids 1 to 13. Each entry has a display name, an image resource,
     * an identifier string, description and steps text read from string resources, and a
     * difficulty level.
     */
    private fun buildExercises(): ArrayList<PushUpModel> {
        return arrayListOf(
            PushUpModel(1, "Knees", R.drawable.pushup_knees, "knees_pushup", getString(R.string.knees_desc), getString(R.string.knees_steps), Difficulty.EASY),
            PushUpModel(2, "Basic", R.drawable.basic_pushup, "basic_pushup", getString(R.string.basic_desc), getString(R.string.basic_steps), Difficulty.EASY),
            PushUpModel(3, "Incline", R.drawable.pushup_incline, "incline_pushup", getString(R.string.incline_desc), getString(R.string.incline_steps), Difficulty.EASY),
            PushUpModel(4, "Decline", R.drawable.pushup_decline, "decline_pushup", getString(R.string.decline_desc), getString(R.string.decline_steps), Difficulty.Intermediate),
            PushUpModel(5, "Delt Tap", R.drawable.delt_tap_pushup, "delt_tap_pushup", getString(R.string.delt_desc), getString(R.string.delt_steps), Difficulty.EASY),
            PushUpModel(6, "Side to Side", R.drawable.side_to_side_pushup, "side_to_side_pushup", getString(R.string.side_to_side_desc), getString(R.string.side_to_side_steps), Difficulty.Intermediate),
            PushUpModel(7, "Side Kick", R.drawable.side_kick_pushup, "side_kick_pushup", getString(R.string.side_kick_desc), getString(R.string.side_kick_steps), Difficulty.Intermediate),
            PushUpModel(8, "Pike", R.drawable.pike_pushup, "pike_pushup", getString(R.string.pike_desc), getString(R.string.pike_steps), Difficulty.Intermediate),
            PushUpModel(9, "Hindu", R.drawable.hindu_pushup, "hindu_pushup", getString(R.string.hindu_desc), getString(R.string.hindu_steps), Difficulty.Expert),
            PushUpModel(10, "Power", R.drawable.power_pushup, "power_pushup", getString(R.string.power_desc), getString(R.string.power_steps), Difficulty.Expert),
            PushUpModel(11, "In and Out", R.drawable.in_and_out_pushup, "in_and_out_pushup", getString(R.string.in_out_desc), getString(R.string.in_out_steps), Difficulty.Expert),
            PushUpModel(12, "Clapping", R.drawable.clapping_pushup, "clapping_pushup", getString(R.string.clap_desc), getString(R.string.clap_steps), Difficulty.Expert),
            PushUpModel(13, "Close Grip", R.drawable.close_grip_pushup, "close_grip_pushup", getString(R.string.close_desc), getString(R.string.close_steps), Difficulty.Expert)
        )
    }

    /**
     * It extends Thread, but here it is only passed to Handler.postDelayed as a Runnable and never
     * started. So run() executes on the main thread after 1500 ms, not on a new thread.
     */
    inner class LaunchThread : Thread() {
        override fun run() {
            val isSkip = AppPrefs.getPreferences(baseContext).getBoolean("IS_SKIP", false)
            // Login is shown only when auth.currentUser is null and the skip flag is unset. A missing
            // flag reads as false.
            if (auth.currentUser == null && !isSkip) {
                startActivity(Intent(baseContext, LoginActivity::class.java))
            } else {
                startActivity(Intent(baseContext, LandingScreen::class.java))
            }
            // Finishing removes the splash from the back stack, so pressing back on the next
            // screen does not return here.
            finish()
        }
    }
}
