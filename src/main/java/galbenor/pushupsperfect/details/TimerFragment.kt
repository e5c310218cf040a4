/*
 * Runs one push-up session screen: a spoken 3-2-1 countdown, then live counting of push-ups from
 * sensor input under an optional time limit, ending in a result panel whose record is saved
 * locally and uploaded. The companion factories put the mode, time limit, target count and push-up
 * type id into the arguments. onViewCreated reads them back, wires the buttons, and subscribes to
 * the counter's LiveData and to the timer state. The start button runs the countdown, and its
 * onFinish calls beginSession to attach the timer and counter observers to the lifecycle.
 * showResult stops both observers and stores the record; it is reached by hitting the target,
 * pressing mark complete, or the clock running out, and the result panel offers a screenshot share
 * that first goes through the storage permission flow.
 */
package galbenor.pushupsperfect.details

import android.Manifest
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import galbenor.pushupsperfect.R
import galbenor.pushupsperfect.activity.BaseActivity
import galbenor.pushupsperfect.model.CountdownTimer
import galbenor.pushupsperfect.model.PushUpCount
import galbenor.pushupsperfect.model.PushUpModel
import galbenor.pushupsperfect.model.PushUpUpload
import galbenor.pushupsperfect.observer.PushUpCounterObserver
import galbenor.pushupsperfect.observer.TextToSpeechObserver
import galbenor.pushupsperfect.observer.TimerObserver
import galbenor.pushupsperfect.observer.TimerState
import galbenor.pushupsperfect.utility.AppPrefs
import galbenor.pushupsperfect.utility.PermissionHelper
import galbenor.pushupsperfect.utility.PushUpDB
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdView
import java.io.File
import java.io.FileOutputStream

/**
 * Holds the session's configuration, read from the arguments, together with the observers it
 * drives.
 */
class TimerFragment : androidx.fragment.app.Fragment() {

    /**
     * Wall-clock milliseconds set in beginSession; in count mode the saved time taken is endTime
     * minus startTime.
     */
    private var startTime: Long = 0
    /**
     * Set only by the mark-complete button, just before showResult reads it.
     */
    private var endTime: Long = 0
    private lateinit var timer: CountdownTimer
    private var finished: Boolean = false
    private var permissionHelper: PermissionHelper? = null
    /**
     * Stays Long.MAX_VALUE unless time mode is on, in which case it is the seconds argument times
     * 1000, for example 60 becomes 60000.
     */
    private var targetTime: Long = Long.MAX_VALUE //in milliseconds
    /**
     * -1 means no push-up type was given, so no name is looked up and the saved record uses -1.
     */
    private var pushupTypeId: Int = -1
    /**
     * -1 means no target; the labels also treat 0 as no target.
     */
    private var targetCount: Int = -1
    /**
     * The three result codes choose the image and texts in showResult; only missed also requires a
     * target.
     */
    val resultAchieved: Int = 1
    val resultCompleted: Int = 2
    val resultMissed: Int = 3
    private lateinit var pushUpCounterObserver: PushUpCounterObserver
    private lateinit var timerObserver: TimerObserver
    private lateinit var textToSpeechObserver: TextToSpeechObserver
    private var pushupType: PushUpModel? = null
    /**
     * Set once from the arguments in onViewCreated and exposed read-only through isTimeMode.
     */
    private var timeMode: Boolean = false
    val isTimeMode: Boolean
        get() {
            return timeMode
        }
    /**
     * Checked before every speak call, so muting during the countdown silences the numbers that
     * remain.
     */
    var speakEnabled = true

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_timer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On the first run, isShown is false, so the sensor hint panel covers the session layout
        // until btnShow or btnStart is pressed.
        val sharedPref = AppPrefs.getPreferences(context!!)
        if (sharedPref.getBoolean("isShown", false)) {
            requireView().findViewById<LinearLayout>(R.id.linearSensor).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.parent).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.linearSensor).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.parent).visibility = View.GONE
        }
        requireView().findViewById<Button>(R.id.btnShow).setOnClickListener({
            requireView().findViewById<LinearLayout>(R.id.linearSensor).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.parent).visibility = View.VISIBLE
        })
        // Bundle.getInt returns 0 for a missing key; newTypeInstance stores no time, and since
        // timeMode is then false, argTimeKey is never read.
        timeMode = (arguments?.getBoolean(argIsTimeKey)) ?: false
        if (timeMode) {
            // Example: a time argument of 90 gives a targetTime of 90000 ms.
            targetTime = (arguments?.getInt(argTimeKey))?.times(1000L) ?: Long.MAX_VALUE
        }
        pushupTypeId = (arguments?.getInt(argTypeKey)) ?: -1
        targetCount = (arguments?.getInt(argCountKey)) ?: -1
        requireView().findViewById<ImageView>(R.id.imgSpeak).setOnClickListener({
            // The icon shows the state after the toggle, so pressing while speech is on switches
            // to the muted icon.
            val resource = if (speakEnabled) R.drawable.ic_volume_off_black_24dp else R.drawable.ic_volume_up_black_24dp
            (it as ImageView).setImageResource(resource)
            speakEnabled = !speakEnabled
        })
        // Example: 90000 / 1000 shows "90s"; count mode shows "-".
        requireView().findViewById<TextView>(R.id.txtTargetTime).text = if (timeMode) (targetTime / 1000).toString() + "s" else "-"
        // Both -1 and 0 show "-".
        requireView().findViewById<TextView>(R.id.txtTargetPushups).text = if ((targetCount != -1) && (targetCount != 0)) targetCount.toString() else "-"

        val sensorManager = activity?.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Both observers are only constructed here; the speech observer joins the lifecycle on the
        // start press, the counter in beginSession.
        pushUpCounterObserver = PushUpCounterObserver(sensorManager)
        textToSpeechObserver = TextToSpeechObserver(activity?.baseContext)
        activity?.let {
            // Looks up the type by id and labels it with the stored name followed by " Pushup",
            // which the completed-result text later reuses.
            if (pushupTypeId != -1) {
                val db = PushUpDB.getInstance(activity?.baseContext)
                pushupType = db.pushUpDao().getModelById(pushupTypeId)
                it.findViewById<TextView>(R.id.txtpushupType)?.text = "${pushupType?.name} Pushup"
            }
        }
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        progressBar.progress = 0
        // In count mode, Long.MAX_VALUE is passed, so the clock has no practical end and the
        // session finishes through the target or the mark-complete button.
        timerObserver = TimerObserver(if (timeMode) targetTime else Long.MAX_VALUE, false)
        requireView().findViewById<Button>(R.id.btnStart).setOnClickListener({
            it.visibility = View.GONE
            // Recording isShown here makes later openings skip the sensor hint; commit writes the
            // preference synchronously.
            AppPrefs.getPreferences(context!!).edit().putBoolean("isShown", true).commit()
            lifecycle.addObserver(textToSpeechObserver)
            requireView().findViewById<LinearLayout>(R.id.llCenter).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txtCounter).visibility = View.VISIBLE
            // "Three" is spoken immediately, before the countdown's first tick.
            if (speakEnabled) textToSpeechObserver.speak("Three")
            // 3..2..1 countdown before the session starts
            timer = object : CountdownTimer(4500, 1000, true) {
                // Each tick uses the count and then decrements it: at 4 it speaks "Get Ready"
                // without changing the big number, then 3, 2 and 1 are shown and spoken.
                var count = 4
                override fun onFinish() {
                    if (speakEnabled) textToSpeechObserver.speak("Go")
                    // Restores the centre panel and hides the big countdown number before the
                    // session starts.
                    requireView().findViewById<LinearLayout>(R.id.llCenter).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.txtCounter).visibility = View.GONE
                    beginSession()
                }

                override fun onTick(millisUntilFinished: Long) {
                    if (count <= 3) {
                        requireView().findViewById<TextView>(R.id.txtCounter).text = count.toString()
                    }
                    val str = if (count == 1) "One"
                    else if (count == 2) "Two"
                    else if (count == 3) "Three"
                    else "Get Ready"
                    Log.e("Speak : ", str)
                    if (speakEnabled) textToSpeechObserver.speak(str)
                    count--
                }
            }
            // The countdown is kept in the timer field, so onPause, onResume and onDestroy can
            // pause, resume or cancel it; their isInitialized checks make them do nothing before
            // the first start press.
            timer.create()
        })
        requireView().findViewById<Button>(R.id.btnMarkComplete).setOnClickListener({
            // endTime must be set before showResult, which computes the count-mode time taken from
            // it.
            endTime = System.currentTimeMillis()
            showResult(resultCompleted)
        })
        // On each count emission, the displayed number is updated, any non-zero count is spoken,
        // and in count mode the progress bar advances by one. For example, with a target of 20,
        // the emission of 20 ends the session as achieved; a target of -1 never matches.
        pushUpCounterObserver.getPushUpCount().observe(this, Observer<Int> { count ->
            requireView().findViewById<TextView>(R.id.txtPushupCount).text = count.toString()
            if (count != 0) {
                if (speakEnabled) textToSpeechObserver.speak(count.toString())
            }
            if (!isTimeMode) progressBar.progress = (progressBar.progress + 1)
            if (count == targetCount) showResult(resultAchieved)
        })
        // Progress units differ by mode: milliseconds in time mode (60 s gives max 60000),
        // push-ups in count mode.
        if (timeMode) progressBar.max = targetTime.toInt() else progressBar.max = targetCount
        timerObserver.timerState.observe(this, object : Observer<TimerState?> {
            override fun onChanged(state: TimerState?) {
                var hour = state?.time?.hour
                var minute = state?.time?.minute
                var second = state?.time?.second
                var millis = state?.time?.millis
                // The clock digits change only while the timer runs; a finished state leaves the
                // last values on screen.
                if ((state != null) && (!state.isFinished)) {
                    // The hour field and its label appear only for a positive hour.
                    requireView().findViewById<TextView>(R.id.txtHour).visibility = if ((hour != null) && (hour > 0)) {
                        requireView().findViewById<TextView>(R.id.txtHour).text = hour.toString()
                        View.VISIBLE
                    } else View.GONE
                    requireView().findViewById<TextView>(R.id.lbHour).visibility = if ((hour != null) && (hour > 0)) View.VISIBLE else View.GONE
                    requireView().findViewById<TextView>(R.id.txtMin).text = minute.toString()
                    // Pads seconds to two digits: 7 shows "07", and 12 shows "12".
                    requireView().findViewById<TextView>(R.id.txtSec).text = if ((second != null) && (second > 9)) second.toString() else "0" + second
                }
                // Only time mode animates progress toward the elapsed milliseconds and ends the
                // session when the timer reports that it has finished.
                if (isTimeMode) {
                    animateProgress(progressBar.progress, millis?.toInt())
                    Log.e("time:", millis.toString())
                    requireView().findViewById<ImageView>(R.id.imgShare).setOnClickListener({})
                    // In time mode, running out the clock misses a push-up target, and completes a
                    // session without one.
                    if (state?.isFinished ?: false) showResult(if (targetCount != -1) resultMissed else resultCompleted)
                }
            }
        })
        // Glide loads the sensor drawable into the hint panel's image.
        Glide.with(context!!).load(R.drawable.sensor).into(requireView().findViewById<ImageView>(R.id.imgSensor))
        // Count mode hides the running clock and dims the target-time label.
        if (!timeMode) {
            requireView().findViewById<LinearLayout>(R.id.llTime).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llTargetTime).alpha = 0.25f
        }
        // Without a target, the target push-ups label is dimmed.
        if ((targetCount == -1) || (targetCount == 0)) {
            requireView().findViewById<LinearLayout>(R.id.llTargetPushUp).alpha = 0.25f
        }

    }

    //#region MODE INSTANCE
    companion object {
        /**
         * These keys are shared by the factories that write the arguments and by onViewCreated,
         * which reads them.
         */
        private var argIsTimeKey = "ARG_IS_TIME"
        private var argTimeKey = "ARG_TIME"
        private var argTypeKey = "ARG_TYPE"
        private var argCountKey = "ARG_COUNT"
        /**
         * Count mode with no target: the session ends only through the mark-complete button.
         */
        fun newTypeInstance(pushupTypeId: Int): TimerFragment {
            return TimerFragment().also {
                it.arguments = Bundle().also {
                    it.putBoolean(argIsTimeKey, false)
                    it.putInt(argCountKey, -1)
                    it.putInt(argTypeKey, pushupTypeId)
                }
            }
        }

        /**
         * Timed with no target: when the clock runs out, showResult receives resultCompleted. time
         * is in seconds.
         */
        fun newTimedTypeInstance(time: Int, pushupTypeId: Int): TimerFragment {
            return TimerFragment().also {
                it.arguments = Bundle().also {
                    it.putBoolean(argIsTimeKey, true)
                    it.putInt(argTimeKey, time)
                    it.putInt(argCountKey, -1)
                    it.putInt(argTypeKey, pushupTypeId)
                }
            }
        }

        /**
         * Timed with a target: reaching the count first gives achieved, and running out of time
         * gives missed.
         */
        fun newFullInstance(targetPushUps: Int, time: Int, pushupTypeId: Int): TimerFragment {
            return TimerFragment().also {
                it.arguments = Bundle().also {
                    it.putBoolean(argIsTimeKey, true)
                    it.putInt(argTimeKey, time)
                    it.putInt(argCountKey, targetPushUps)
                    it.putInt(argTypeKey, pushupTypeId)
                }
            }
        }
    }
    //#endregion

    //#region DATA SAVE & SYNC
    private fun beginSession() {
        // Adding the observers here, after the countdown, rather than in onViewCreated, means the
        // lifecycle only now dispatches its current state to them.
        lifecycle.addObserver(timerObserver)
        lifecycle.addObserver(pushUpCounterObserver)
        requireView().findViewById<Button>(R.id.btnStart).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btnMarkComplete).visibility = View.VISIBLE
        // Marks the session start used in the count-mode duration.
        startTime = System.currentTimeMillis()
    }

    private fun shareScreenshot() {
        // permissionHelper is created in onCreate, before any share press can reach this.
        if (permissionHelper!!.hasStoragePermission()) {
            // Captures the whole parent layout, which holds the result panel.
            val screenShotFile = captureScreenshot(requireView().findViewById<ConstraintLayout>(R.id.parent))
            shareFile(screenShotFile)
        } else {
            (activity as BaseActivity).showPermissionDialog(
                    activity!!,
                    "Storage Permission",
                    "Inorder to share the progress, Please grant the STORAGE permission.",
                    "Grant", "Deny", { permissionHelper?.requestPermission() }, {}
            )
        }
    }

    private fun showShareButton() {
        val imgShare = requireView().findViewById<ImageView>(R.id.imgShare)
        imgShare.visibility = View.VISIBLE
    }

    private fun hideShareButton() {
        val imgShare = requireView().findViewById<ImageView>(R.id.imgShare)
        imgShare.visibility = View.GONE
    }

    private fun captureScreenshot(view: View): File {
        // The bitmap matches the view's current size at 4 bytes per pixel; for example, 1080×1920
        // takes about 8.3 MB.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        // A fixed file name, so every share overwrites the same screenshot.
        val file = File(externalStorageDirectory, "/screenshot.jpg")
        if (!file.exists()) file.createNewFile()
        val fileOutputStream = FileOutputStream(file)
        // JPEG at quality 100, written and closed before the file is handed to shareFile.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
        fileOutputStream.flush()
        fileOutputStream.close()
        return file
    }


    private fun showResult(resultCode: Int) {
        // The steps run in order: swap the views to the result panel, set the texts for the code,
        // stop timing and sensing, then build and store the record.
        finished = true

        (activity as BaseActivity).also { it.loadAd(requireView().findViewById<AdView>(R.id.adViewTimer), { requireView().findViewById<AdView>(R.id.adViewTimer).visibility = View.VISIBLE }) }
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llTime).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llApp).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.imgShare).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llTargetTime).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llTargetPushUp).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btnMarkComplete).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.imgResult).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.imgSpeak).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txtPushupCount).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txtFinalTitle).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.txtFinalDesc).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.txtpushupType).visibility = View.GONE
        // Achieved sets a description only in time mode with a target; otherwise only the title
        // changes.
        if (resultCode == resultAchieved) {
            requireView().findViewById<TextView>(R.id.txtFinalTitle).text = "Great Workout!"
            requireView().findViewById<ImageView>(R.id.imgResult).setBackgroundResource(R.drawable.target_achieved)
            if (isTimeMode && targetCount != -1) requireView().findViewById<TextView>(R.id.txtFinalDesc).text = "You have successfully achieved your target."
        } else if (resultCode == resultCompleted) {
            // The count is parsed from txtPushupCount, which the counter observer keeps in step
            // with the LiveData.
            val pushupCount = requireView().findViewById<TextView>(R.id.txtPushupCount).text.toString().toInt()
            if (pushupCount > 0) {
                requireView().findViewById<ImageView>(R.id.imgResult).setBackgroundResource(R.drawable.target_achieved)
                // The type label already contains the name, so it is embedded as shown on screen.
                requireView().findViewById<TextView>(R.id.txtFinalDesc).text = "Way to go, ${pushupCount} ${requireView().findViewById<TextView>(R.id.txtpushupType).text} pushups completed. Keep it up."
                requireView().findViewById<TextView>(R.id.txtFinalTitle).text = "Well done!"
            } else {
                requireView().findViewById<ImageView>(R.id.imgResult).setBackgroundResource(R.drawable.target_missed)
                requireView().findViewById<TextView>(R.id.txtFinalDesc).text = "The journey of mile starts with one step. "
                requireView().findViewById<TextView>(R.id.txtFinalTitle).text = "Keep Trying!"
            }
        } else if (resultCode == resultMissed && targetCount != -1) {
            requireView().findViewById<ImageView>(R.id.imgResult).setBackgroundResource(R.drawable.target_missed)
            requireView().findViewById<TextView>(R.id.txtFinalDesc).text = "You just missed the target, Keep trying harder."
            requireView().findViewById<TextView>(R.id.txtFinalTitle).text = "Finish!"
        }
        requireView().findViewById<ImageView>(R.id.imgShare).setOnClickListener({
            // The icon is hidden while the view is drawn, so the captured bitmap leaves it out,
            // and it is shown again afterwards.
            hideShareButton()
            shareScreenshot()
            showShareButton()
        })
        // Timer and sensors stop before the final values are read, so the record cannot change
        // after the result appears.
        timerObserver.cancelTimer()
        pushUpCounterObserver.stopSensors()
        // Fields are the type id (or -1), the count (or 0), the current time, and the time taken:
        // the timer's milliseconds in time mode, or endTime minus startTime in count mode, for
        // example 45000 for a session marked complete after 45 s.
        val pushup = PushUpCount(pushupType?.id
                ?: -1, pushUpCounterObserver.getPushUpCount().value
                ?: 0, System.currentTimeMillis(), if (isTimeMode) timerObserver.timerState.value?.time?.millis
                ?: 0L else (endTime - startTime))
        // Sessions with zero push-ups are neither saved nor uploaded.
        if (pushup.count > 0) {
            PushUpDB.getInstance(activity?.baseContext).pushUpCountDao().insert(pushup)
            // The upload happens only when a user is signed in and the activity provides a
            // database.
            val currentUser = (activity as BaseActivity).currentUser
            if (currentUser != null) {
                val uid = currentUser.uid
                val database = (activity as BaseActivity).firebaseDatabase()
                if (database != null) {
                    val pushupsRef = database.getReference("pushups")

                    // push() creates a new unique child key under pushups/uid, so each session
                    // adds an entry instead of overwriting the last.
                    val docRef = pushupsRef.child(uid).push()

                    docRef.key?.let { key ->
                        val docValuesRef = pushupsRef.child(uid).child(key)

                        // time_taken is narrowed to Int for the upload object.
                        docValuesRef.setValue(PushUpUpload(pushup.pushup_id, pushup.time_taken.toInt(), pushup.time, pushup.count))
                        Log.e("Data :", "Submitted to server")
                    }
                }
            }
        }
    }
    //#endregion

    //#region LAYOUT PERFORMANCE
    fun animateProgress(startValue: Int, targetValue: Int?) {
        // Animates the offset from the current progress toward the target; for example, progress
        // 10000 and millis 15000 run values 1..5000, giving progress 10001..15000. A null target
        // gives a range of 1 to 0.
        val progressAnimation = ValueAnimator.ofInt(1, targetValue?.minus(startValue) ?: 0)
        progressAnimation.currentPlayTime = 500
        progressAnimation.addUpdateListener { animation ->
            val progressValue: Int = animation.animatedValue as Int
            requireView().findViewById<ProgressBar>(R.id.progressBar).progress = (startValue + progressValue)
        }
        progressAnimation.start()
    }
    //#endregion

    //#region THIRD PARTY INTEGRATION
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the helper's request code is handled; other codes just go to the superclass.
        when (requestCode) {
            PermissionHelper.REQUEST_CODE -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (permissionHelper?.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ?: true) {
                        permissionHelper?.onPermissionGranted()
                    } else {
                        (activity as BaseActivity).showMessage(requireView().findViewById<LinearLayout>(R.id.llTargetTime),
                                "Inorder to share the progress, Please grant the STORAGE permission.")
                    }
                } else {
                    // When the first permission is granted, the pending share goes straight to
                    // capturing and sending the screenshot.
                    val screenShotFile = captureScreenshot(requireView().findViewById<ConstraintLayout>(R.id.parent))
                    shareFile(screenShotFile)
                }
                return
            }
        }
    }

    fun shareFile(file: File) {
        // Builds an ACTION_SEND intent carrying the promotional text and the screenshot together.
        val textIntent = Intent()
        textIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Download Pushup Perfect App from:https://play.google.com/store/apps/details?id=com.example.pushups"
        )
        textIntent.action = Intent.ACTION_SEND
        // The attachment is passed as a content Uri that the receiving app is allowed to read.
        textIntent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".fileprovider", file)
        )
        textIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        textIntent.type = "*/*"
        // Started directly, without a chooser wrapper.
        startActivity(textIntent)
    }
    //#endregion

    //#region TIMER
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created with the hosting activity before the view exists, so it is ready for any share
        // press.
        permissionHelper = PermissionHelper(activity)

    }

    override fun onResume() {
        super.onResume()
        // The isInitialized check skips this before the first start press; only a paused countdown
        // is resumed.
        if (this::timer.isInitialized) {
            if (timer != null) if (timer.isPaused()) {
                timer.resume()
                Log.e("Timer", "Resumed")
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (this::timer.isInitialized) {
            // Only a running countdown is paused when the screen loses focus.
            if (timer != null) if (timer.isRunning()) {
                timer.pause()
                Log.e("Timer", "Stopped")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this::timer.isInitialized) {
            if (timer != null) {
                // Closing the screen cancels the countdown. Leaving it only pauses the countdown,
                // and onResume resumes it.
                timer.cancel()
                Log.e("Timer", "Canceled")
            }
        }
    }
    //#endregion
}
