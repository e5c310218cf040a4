/*
 * Robolectric tests of LandingScreen's tabs, exercise grid, details screen and own-challenge
 * dialog. Every test first runs installAndSkip; then open builds the activity and calls idle.
 * shown reads whichever fragment fills R.id.parent, and view, card and marked look inside it. Rows
 * inserted through PushUpDB before a screen is built change the texts it shows. openOwnChallenge
 * lays the seek bar out at 200 by 200 so that drag points map to known angles.
 */
package galbenor.pushupsperfect

import android.app.Dialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import galbenor.pushupsperfect.activity.LandingScreen
import galbenor.pushupsperfect.activity.LoginActivity
import galbenor.pushupsperfect.details.PushUpDetailsFragment
import galbenor.pushupsperfect.details.PushUpsFragment
import galbenor.pushupsperfect.details.TimerFragment
import galbenor.pushupsperfect.model.PushUpCount
import galbenor.pushupsperfect.utility.AppPrefs
import galbenor.pushupsperfect.utility.CircularSeekBar
import galbenor.pushupsperfect.utility.PushUpDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class LandingTest {
    /**
     * This is a getter, so each use fetches the running test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by open; the helpers below fail until open has run.
     */
    private lateinit var landing: LandingScreen

    @Before
    fun launchAfterSkip() {
        installAndSkip()
    }

    private fun open() {
        landing = Robolectric.buildActivity(LandingScreen::class.java).setup().get()
        idle()
    }

    /**
     * The !! fails the test when the container is empty.
     */
    private fun shown(): Fragment = landing.supportFragmentManager.findFragmentById(R.id.parent)!!

    private fun view(id: Int): View = shown().requireView().findViewById(id)

    private fun card(card: Int, child: Int): TextView = view(card).findViewById(child)

    private fun openDetails(position: Int = 0) {
        open()
        val grid = view(R.id.recycleViewPushups) as RecyclerView
        // The view holder exists only once the grid has laid out that position. Position 0 is the
        // Knees exercise.
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * Compares the resource the drawable was created from. A cell with no background counts as
     * unmarked.
     */
    private fun marked(id: Int) = view(id).background?.let { shadowOf(it).createdFromResId } == R.drawable.btn_selected

    /**
     * DOWN sets the progress from the touch point and UP only ends tracking, so each drag is a
     * single tap that picks one value.
     */
    private fun CircularSeekBar.drag(x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun openOwnChallenge(): Pair<Dialog, CircularSeekBar> {
        openDetails()
        card(R.id.createYourOwn, R.id.btnStart).performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // Without a layout, the view's width and height are 0 and every touch would be measured
        // from (0, 0). At 200 by 200 the centre is (100, 100).
        return dialog to dialog.findViewById<CircularSeekBar>(R.id.circularSeekBar).apply { layout(0, 0, 200, 200) }
    }

    @Test
    fun theGridShowsTheExercisesTheLoginButtonAndTheBanner() {
        open()
        val grid = view(R.id.recycleViewPushups) as RecyclerView
        assertEquals(13, grid.adapter!!.itemCount)
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertTrue(texts(grid).contains("Knees"))
        val button = view(R.id.floatingActionButton)
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals(View.VISIBLE, view(R.id.adViewFrontPage).visibility)
        button.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(landing).nextStartedActivity.component!!.className)
    }

    @Test
    fun theLoginButtonIsHiddenWhenSignedIn() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID().toString() + "@example.com", "secret1")
        // A created user with the skip flag off is the signed-in case.
        AppPrefs.getPreferences(app).edit().putBoolean("IS_SKIP", false).commit()
        open()
        assertEquals(View.GONE, view(R.id.floatingActionButton).visibility)
    }

    @Test
    fun choosingAnExerciseShowsItsDetailsAndClips() {
        openDetails()
        assertTrue(shown() is PushUpDetailsFragment)
        assertEquals("Knees Push up", (view(R.id.txtName) as TextView).text.toString())
        assertEquals(app.getString(R.string.knees_desc), (view(R.id.txtDescription) as TextView).text.toString())
        assertEquals(app.getString(R.string.knees_steps), (view(R.id.txtSteps) as TextView).text.toString())
        assertTrue(marked(R.id.btnIso))
        val clip = File(landing.cacheDir, ".data")
        val iso = clip.readBytes()
        // An MP4 file carries the box type ftyp in bytes 4 to 7, so this shows the cached file
        // holds a clip.
        assertEquals("ftyp", String(iso, 4, 4))
        val player = (view(R.id.playerView) as PlayerView).player!!
        assertNotEquals(Player.STATE_IDLE, player.playbackState)

        view(R.id.btnFront).performClick()
        assertTrue(marked(R.id.btnFront))
        assertFalse(marked(R.id.btnIso))
        // Choosing the front view rewrites the same cache file with another clip.
        assertFalse(iso.contentEquals(clip.readBytes()))

        // Back pops the details entry, and the grid returns.
        landing.onBackPressed()
        idle()
        assertTrue(shown() is PushUpsFragment)
    }

    @Test
    fun aTabLeavesTheDetailsBehind() {
        openDetails()
        landing.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_stats
        idle()
        // showTab pops the whole back stack before replacing, so the details entry is gone and
        // only one fragment sits in parent.
        assertEquals(0, landing.supportFragmentManager.backStackEntryCount)
        assertEquals(1, landing.supportFragmentManager.fragments.count { it.id == R.id.parent })
    }

    @Test
    fun thePersonalBestCardStartsACountSessionOnTheTimerTab() {
        openDetails()
        assertEquals("Let's see how many push ups you can do in one go.", card(R.id.asMany, R.id.txtDesc).text.toString())
        PushUpDB.getInstance(app).pushUpCountDao().insert(PushUpCount(1, 12, 1000, 5000))
        // The saved count of 12 only shows once the details screen is built again, hence the
        // second openDetails.
        openDetails()
        assertEquals("Beat your own previous best of 12 push ups in one go.", card(R.id.asMany, R.id.txtDesc).text.toString())
        card(R.id.asMany, R.id.btnStart).performClick()
        idle()
        val timer = shown() as TimerFragment
        assertEquals(1, timer.requireArguments().getInt("ARG_TYPE"))
        assertFalse(timer.isTimeMode)
        assertEquals(R.id.navigation_dashboard, landing.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
        assertEquals("Knees Pushup", (view(R.id.txtpushupType) as TextView).text.toString())
    }

    @Test
    fun theOneMinuteCardStartsASixtySecondSession() {
        openDetails(1)
        card(R.id.oneMinute, R.id.btnStart).performClick()
        idle()
        val timer = shown() as TimerFragment
        assertTrue(timer.isTimeMode)
        assertEquals(2, timer.requireArguments().getInt("ARG_TYPE"))
        assertEquals("60s", (view(R.id.txtTargetTime) as TextView).text.toString())
    }

    @Test
    fun theOwnChallengeDialogSetsBothTargets() {
        val (dialog, seekBar) = openOwnChallenge()
        val title = dialog.findViewById<TextView>(R.id.txtTitle)
        val pushups = dialog.findViewById<TextView>(R.id.txtPushupValue)
        val time = dialog.findViewById<TextView>(R.id.txtTimeValue)
        assertEquals("5", pushups.text.toString())
        assertEquals(100, seekBar.max)

        // On max 100 a quarter turn is 90 degrees, or 25 push-ups. The dialog then moves on to
        // time, showing 75 with max 300.
        seekBar.drag(200f, 100f)   // a quarter turn
        assertEquals("25", pushups.text.toString())
        assertEquals("Select Time Value", title.text.toString())
        assertEquals("75", time.text.toString())
        assertEquals(300, seekBar.max)

        // The point (100, 200) is straight below the centre, and 180 degrees of max 300 gives 150.
        seekBar.drag(100f, 200f)   // half a turn
        assertEquals("150", time.text.toString())
        assertEquals("Tap to update value", title.text.toString())
        val start = dialog.findViewById<View>(R.id.btnDismiss)
        assertEquals(View.VISIBLE, start.visibility)
        start.performClick()
        idle()
        val timer = shown() as TimerFragment
        // The chosen values reach the timer as its arguments.
        assertEquals(25, timer.requireArguments().getInt("ARG_COUNT"))
        assertEquals(150, timer.requireArguments().getInt("ARG_TIME"))
    }

    @Test
    fun theOwnChallengeStartsFromThePersonalBest() {
        // The stored 12 and 40_000 are expected to show as 12 push-ups and a time of 40.
        PushUpDB.getInstance(app).pushUpCountDao().insert(PushUpCount(1, 12, 1000, 40_000))
        val (dialog, seekBar) = openOwnChallenge()
        assertEquals("12", dialog.findViewById<TextView>(R.id.txtPushupValue).text.toString())
        seekBar.drag(200f, 100f)
        assertEquals("40", dialog.findViewById<TextView>(R.id.txtTimeValue).text.toString())
    }

    @Test
    fun theOwnChallengeRefusesZero() {
        val (dialog, seekBar) = openOwnChallenge()
        // The point (100, 0) is straight above the centre at angle 0, so the push-up value becomes
        // 0. The second drag sets the time.
        seekBar.drag(100f, 0f)     // the top of the circle is 0
        seekBar.drag(100f, 200f)
        assertEquals("0", dialog.findViewById<TextView>(R.id.txtPushupValue).text.toString())
        dialog.findViewById<View>(R.id.btnDismiss).performClick()
        // The zero value is refused with a toast, and the dialog stays open.
        assertEquals("Please select valid values", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
    }
}
