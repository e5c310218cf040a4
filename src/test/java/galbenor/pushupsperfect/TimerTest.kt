/*
 * Drives the timer tab of LandingScreen with Robolectric's sensor manager and text-to-speech. It
 * covers the countdown and its spoken words, and push-up counting from proximity, accelerometer
 * and linear-acceleration readings. It also covers the ways a session ends, saving locally or
 * uploading to Firebase, and sharing the result screen. Setup registers the three sensors, fixes
 * the external storage folder, and installs with sign-in skipped. It builds LandingScreen through
 * a kept controller so tests can drive its lifecycle. Tests open a TimerFragment, use start to get
 * past the countdown, feed readings through pushUp and read views and spoken text. The last tests
 * check PushUpCounterObserver, TimerObserver, CountdownTimer, ClockTime and TimerState on their
 * own.
 */
package galbenor.pushupsperfect

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import galbenor.pushupsperfect.activity.LandingScreen
import galbenor.pushupsperfect.details.TimerFragment
import galbenor.pushupsperfect.model.CountdownTimer
import galbenor.pushupsperfect.model.PushUpUpload
import galbenor.pushupsperfect.observer.ClockTime
import galbenor.pushupsperfect.observer.PushUpCounterObserver
import galbenor.pushupsperfect.observer.TimerObserver
import galbenor.pushupsperfect.observer.TimerState
import galbenor.pushupsperfect.utility.PushUpDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class TimerTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Robolectric's shadow of the app's SensorManager, used to add sensors, send readings and
     * inspect listeners.
     */
    private val sensors get() = shadowOf(app.getSystemService(SensorManager::class.java))
    /**
     * A proximity reading of 0 lies inside this maximum range of 5, and one of 9 lies beyond it.
     */
    private val proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY).also { shadowOf(it).setMaximumRange(5f) }
    private val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
    private val linear = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION)
    private lateinit var controller: ActivityController<LandingScreen>
    private lateinit var landing: LandingScreen

    @Before
    fun launchAfterSkip() {
        // Robolectric resets its shadows between tests, so the three sensors are added again
        // before each screen is built.
        listOf(proximity, accelerometer, linear).forEach { sensors.addSensor(it) }
        // One storage folder for the process, as on a phone: the file provider keeps its first.
        ShadowEnvironment.setExternalStorageDirectory(File("target/external-storage").apply { mkdirs() }.absoluteFile.toPath())
        installAndSkip()
        // The controller is kept so tests can pause, stop, restart and destroy this activity.
        controller = Robolectric.buildActivity(LandingScreen::class.java).setup()
        landing = controller.get()
        idle()
    }

    /**
     * Without a fragment, the dashboard tab creates its own; with one, replaceFragment puts it in
     * place, so tests can pass factory-made instances.
     */
    private fun open(timer: TimerFragment? = null): TimerFragment {
        if (timer == null) {
            landing.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_dashboard
        } else {
            landing.replaceFragment(R.id.navigation_dashboard, timer)
        }
        idle()
        return landing.supportFragmentManager.findFragmentById(R.id.parent) as TimerFragment
    }

    private fun view(id: Int): View = landing.supportFragmentManager.findFragmentById(R.id.parent)!!.requireView().findViewById(id)

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    /**
     * A reading reaches only the listeners registered for that sensor.
     */
    private fun send(sensor: Sensor, vararg values: Float) =
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor)

    /** Presses Start with the speech engine ready and lets the countdown pass. */
    private fun start(timer: TimerFragment? = null): TimerFragment {
        val fragment = open(timer)
        // btnShow reveals the controls hidden behind the sensor help.
        view(R.id.btnShow).performClick()
        view(R.id.btnStart).performClick()
        // Reporting the speech engine as ready lets the spoken countdown go ahead.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        // 4,500 ms covers three one-second ticks plus the 1,500 ms before the session begins, as
        // the countdown test shows.
        idle(4500)
        return fragment
    }

    private fun pushUp() {
        // Gravity on z means lying flat and zero linear acceleration means still; the near
        // proximity reading goes last, and it is the one that counts.
        send(accelerometer, 0f, 0f, 9.81f)
        send(linear, 0f, 0f, 0f)
        send(proximity, 0f)
    }

    private fun spoken() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).spokenTextList

    @Test
    fun theSensorHelpShowsUntilTheFirstStart() {
        open()
        assertEquals(View.VISIBLE, view(R.id.linearSensor).visibility)
        assertEquals(View.GONE, view(R.id.parent).visibility)
        view(R.id.btnShow).performClick()
        assertEquals(View.VISIBLE, view(R.id.parent).visibility)
        view(R.id.btnStart).performClick()
        // A new fragment after one start skips the help and shows the controls, so the first start
        // is remembered beyond the fragment instance.
        open(TimerFragment())
        assertEquals(View.GONE, view(R.id.linearSensor).visibility)
        assertEquals(View.VISIBLE, view(R.id.parent).visibility)
    }

    @Test
    fun startCountsDownSpeaksAndBeginsTheSession() {
        open()
        view(R.id.btnStart).performClick()
        assertEquals(View.VISIBLE, view(R.id.txtCounter).visibility)
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        for (expected in listOf("3", "2", "1")) {
            idle(1000)
            assertEquals(expected, text(R.id.txtCounter))
        }
        // No sensor is listened to during the countdown.
        assertTrue(sensors.listeners.isEmpty())
        idle(1500)
        // After 1,500 ms more, all four words have been spoken, and one listener per sensor is
        // registered.
        assertEquals(listOf("Three", "Two", "One", "Go"), spoken())
        assertEquals(View.GONE, view(R.id.txtCounter).visibility)
        assertEquals(View.VISIBLE, view(R.id.btnMarkComplete).visibility)
        assertEquals(3, sensors.listeners.size)
    }

    @Test
    fun leavingDuringTheCountdownPausesItAndClosingShutsSpeechDown() {
        open()
        view(R.id.btnStart).performClick()
        idle(1000)
        // Paused after 1,000 ms of countdown; the 10,000 ms while stopped does not advance it.
        controller.pause().stop()
        idle(10000)
        assertEquals(View.GONE, view(R.id.btnMarkComplete).visibility)
        controller.restart().resume()
        idle(2000)
        // Only running time counts: 1,000 + 2,000 = 3,000 ms shows 1, and 1,500 ms more begins the
        // session.
        assertEquals("1", text(R.id.txtCounter))
        idle(1500)
        assertEquals(View.VISIBLE, view(R.id.btnMarkComplete).visibility)
        val speech = ShadowTextToSpeech.getLastTextToSpeechInstance()
        controller.pause().stop().destroy()
        // Destroying the activity shuts the speech engine down.
        assertTrue(shadowOf(speech).isShutdown)
    }

    @Test
    fun theSpeakerIconMutesAndUnmutes() {
        val timer = open()
        view(R.id.imgSpeak).performClick()
        assertFalse(timer.speakEnabled)
        // Muting swaps the icon to the volume-off drawable.
        assertEquals(R.drawable.ic_volume_off_black_24dp, shadowOf((view(R.id.imgSpeak) as android.widget.ImageView).drawable).createdFromResId)
        view(R.id.imgSpeak).performClick()
        assertTrue(timer.speakEnabled)
    }

    @Test
    fun aProximityReadingCountsWhileFlatAndStill() {
        start()
        pushUp()
        assertEquals("1", text(R.id.txtPushupCount))
        assertEquals("1", spoken().last())
        // Each block below breaks one condition in turn (upright, moving, out of range), and none
        // of them counts.
        send(accelerometer, 0f, 9.81f, 0f)   // upright
        send(proximity, 0f)
        send(accelerometer, 0f, 0f, 9.81f)
        send(linear, 3f, 0f, 0f)             // moving
        send(proximity, 0f)
        send(linear, 0f, 0f, 0f)
        send(proximity, 9f)                  // out of range
        assertEquals("1", text(R.id.txtPushupCount))
    }

    @Test
    fun reachingTheCountTargetIsAGreatWorkout() {
        // Two push-ups meet the count target given here.
        start(TimerFragment.newFullInstance(2, 60, 1))
        repeat(2) { pushUp() }
        assertEquals("Great Workout!", text(R.id.txtFinalTitle))
        assertEquals("You have successfully achieved your target.", text(R.id.txtFinalDesc))
    }

    @Test
    fun runningOutOfTimeEndsTheSession() {
        start(TimerFragment.newFullInstance(5, 2, 1))
        pushUp()
        // 3,000 ms passes the 2-second limit with the target unmet, which ends as Finish!.
        idle(3000)
        assertEquals("Finish!", text(R.id.txtFinalTitle))
        // The timed instance ends with Well done! and the count and exercise name once its time
        // runs out.
        start(TimerFragment.newTimedTypeInstance(2, 1))
        pushUp()
        idle(3000)
        assertEquals(View.VISIBLE, view(R.id.txtFinalTitle).visibility)
        assertEquals("Well done!", text(R.id.txtFinalTitle))
        assertEquals("Way to go, 1 Knees Pushup pushups completed. Keep it up.", text(R.id.txtFinalDesc))
    }

    @Test
    fun markCompleteSavesTheSessionLocallyWhenSkipped() {
        start(TimerFragment.newTypeInstance(1))
        repeat(3) { pushUp() }
        view(R.id.btnMarkComplete).performClick()
        assertEquals("Well done!", text(R.id.txtFinalTitle))
        assertEquals("Way to go, 3 Knees Pushup pushups completed. Keep it up.", text(R.id.txtFinalDesc))
        // A skipped user's session is stored in the local table with count 3.
        val saved = PushUpDB.getInstance(app).pushUpCountDao().getCountsForPushUp(1).single()
        assertEquals(3, saved.count)
        assertTrue(saved.time > 0 && saved.time_taken >= 0)
    }

    @Test
    fun aSignedInSessionIsUploadedAndAnEmptyOneIsNotSaved() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID().toString() + "@example.com", "secret1")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // Rebuilt after sign-in so the screen starts with the user already signed in.
        landing = Robolectric.buildActivity(LandingScreen::class.java).setup().get()
        start(TimerFragment.newTimedTypeInstance(30, 2))
        pushUp()
        idle(2000)
        view(R.id.btnMarkComplete).performClick()
        val uploads = readCloud("pushups/$uid").children.map { it.getValue(PushUpUpload::class.java)!! }
        assertEquals(1, uploads.size)
        assertEquals(2, uploads[0].pushup_id)
        assertEquals(1, uploads[0].count)
        // The upload carries the same time as the local row, so the session is stored in both
        // places.
        assertEquals(PushUpDB.getInstance(app).pushUpCountDao().getCountsForPushUp(2).single().time, uploads[0].time)

        // A session with no push-ups gets Keep Trying! and stores no row.
        start(TimerFragment.newTypeInstance(3))
        view(R.id.btnMarkComplete).performClick()
        assertEquals("Keep Trying!", text(R.id.txtFinalTitle))
        assertTrue(PushUpDB.getInstance(app).pushUpCountDao().getCountsForPushUp(3).isEmpty())
    }

    @Test
    fun shareSendsTheResultScreenWithTheStoragePermission() {
        start()
        view(R.id.btnMarkComplete).performClick()
        // With the permission already granted, sharing starts at once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        view(R.id.imgShare).performClick()
        val intent = shadowOf(landing).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        val stream = intent.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        // The screenshot is shared as a content URI with a read grant, not as a file path.
        assertTrue(stream.toString().endsWith("screenshot.jpg"))
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun shareAsksForTheStoragePermissionFirst() {
        start()
        view(R.id.btnMarkComplete).performClick()
        view(R.id.imgShare).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Storage Permission", shadowOf(dialog).title)
        // Accepting the explanation dialog requests the permission with request code 104.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val request = shadowOf(landing).lastRequestedPermission
        assertEquals(104, request.requestCode)

        // A denial shows the explanation text in the window.
        landing.onRequestPermissionsResult(104, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertTrue(texts(landing.window.decorView).contains("Inorder to share the progress, Please grant the STORAGE permission."))
        // The grant is set on the app before the granted result arrives, as the system would have
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        landing.onRequestPermissionsResult(104, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(Intent.ACTION_SEND, shadowOf(landing).nextStartedActivity.action)
    }

    @Test
    fun countingNeedsAStartedCount() {
        // Built on the app's SensorManager, whose shadow delivers the readings pushUp sends.
        val counter = PushUpCounterObserver(app.getSystemService(SensorManager::class.java))
        counter.initialize()
        counter.startCounting()
        // With the count null, a push-up leaves it null.
        counter.pushUpCount.value = null
        pushUp()
        assertNull(counter.pushUpCount.value)
        // initialize gives the count a starting value again, and the next push-up raises it to 1.
        counter.initialize()
        pushUp()
        assertEquals(1, counter.pushUpCount.value)
        counter.stopSensors()
        // After stopSensors, startCounting alone does not resume counting.
        counter.startCounting()
        pushUp()
        assertEquals(1, counter.pushUpCount.value)
    }

    @Test
    fun theTimerObserverReportsElapsedTimeThenTheFinish() {
        val observer = TimerObserver(2000, false)
        val states = ArrayList<String>()
        // Each state is recorded as its seconds, with ! added when finished.
        observer.timerState.observeForever { states.add("${it.time.second}${if (it.isFinished) "!" else ""}") }
        observer.restartTimer()
        idle(3000)
        // Over 3,000 ms it reports seconds 1, 2 and 3, then a finished state at 3, and a duration
        // of 3,000 ms.
        assertEquals(listOf("1", "2", "3", "3!"), states)
        assertEquals(3000, observer.durationMillis)
    }

    @Test
    fun aPausedCountdownKeepsItsTimeLeft() {
        val events = ArrayList<Long>()
        // Each tick records the time left, and the finish records 0.
        val timer = object : CountdownTimer(3000, 1000, true) {
            override fun onTick(millisUntilFinished: Long) {
                events.add(millisUntilFinished)
            }

            override fun onFinish() {
                events.add(0)
            }
        }
        timer.create()
        idle(1500)
        // Paused at 1,500 ms with 1,500 ms left, after ticks at 3,000 and 2,000.
        timer.pause()
        assertTrue(timer.isPaused() && !timer.isRunning())
        idle(10000)
        assertEquals(listOf(3000L, 2000L), events)
        timer.resume()
        // After resuming, the remaining 1,500 ms give the 1,000 tick and the finish; the 10,000 ms
        // while paused did not count.
        idle(1500)
        assertEquals(listOf(3000L, 2000L, 1000L, 0L), events)
        timer.cancel()
        // create after cancel leaves the timer not running.
        timer.create()
        assertFalse(timer.isRunning())
    }

    @Test
    fun clockTimesAndStatesCompareByValue() {
        assertEquals(ClockTime(1000, 0, 0, 1), ClockTime(1000, 0, 0, 1))
        assertNotEquals(ClockTime(1000, 0, 0, 1), ClockTime(1500, 0, 0, 1))
        assertEquals(ClockTime(1000, 0, 0, 1).hashCode(), ClockTime(1000, 0, 0, 1).hashCode())
        assertEquals(TimerState(null, true), TimerState(null, true))
        assertNotEquals(TimerState(ClockTime(0, 0, 0, 0), true), TimerState(ClockTime(0, 0, 0, 0), false))
        // The hash of a state with no time and finished true equals 1.
        assertEquals(31 + 1, TimerState(null, true).hashCode() + 31)
    }
}
