/*
 * Shows one push-up type chosen through the shared view model: its text from the database, a
 * looping video decrypted from an asset, and three cards that start timer sessions. When a
 * selected id arrives, the observer loads the model, sets videoFolder and calls initPlayer.
 * initPlayer wires the four angle tabs, plays the iso angle and binds the cards. Each tab click
 * decrypts that angle's asset to a cache file and prepares the player on it. The custom-challenge
 * dialog shares one circular seek bar between push-up count and seconds, switching through
 * selectedId and the two edited flags, then opens TimerFragment with both values.
 */
package galbenor.pushupsperfect.details

import android.app.AlertDialog
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import galbenor.pushupsperfect.R
import galbenor.pushupsperfect.activity.BaseActivity
import galbenor.pushupsperfect.activity.SharedViewModel
import galbenor.pushupsperfect.activity.LandingScreen
import galbenor.pushupsperfect.model.PushUpCount
import galbenor.pushupsperfect.model.PushUpModel
import galbenor.pushupsperfect.utility.CircularSeekBar
import galbenor.pushupsperfect.utility.PushUpDB

import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.gms.ads.AdView

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class PushUpDetailsFragment : Fragment(), CircularSeekBar.OnSeekBarChangeListener {

    /**
     * Bound only inside showSetupDialog, together with the other dialog views below, so they must
     * not be touched before the dialog has been built.
     */
    lateinit var circularSeekBar: CircularSeekBar
    private lateinit var pushUp: PushUpModel
    private var player: SimpleExoPlayer? = null
    private var defaultButtonBackground: Drawable? = null
    /**
     * Taken from the first count row stored for this push up; bestTime is in milliseconds, and
     * both stay 0 when no row exists.
     */
    private var bestCount: Int = 0
    private var bestTime: Long = 0
    private var blinkAnimation: AlphaAnimation? = null
    /**
     * Seek bar limits for the dialog, recomputed on each opening; timeMax is always three times
     * pushupMax.
     */
    private var pushupMax: Int = 0
    private var timeMax: Int = 0
    lateinit var txtPushupValue: TextView
    lateinit var timeValueText: TextView
    lateinit var timeText: TextView
    lateinit var pushupText: TextView
    lateinit var titleText: TextView
    lateinit var startButton: Button
    /**
     * Holds the view id of the value the seek bar is editing, or 0 once the dialog has reached its
     * summary state.
     */
    private var selectedId: Int = 0
    /**
     * Set by a user drag, and read when the finger lifts to decide whether the other value still
     * needs choosing.
     */
    private var pushupEdited = false
    private var timeEdited = false
    private lateinit var viewModel: SharedViewModel


    /**
     * Opens the decrypted cache file as a local file when the progressive source loads it.
     */
    private val extractorFactory: DataSource.Factory =
        ExtractorFactory()
    /**
     * Folder path inside the assets taken from the push-up model; it is the prefix for every
     * angle's asset path.
     */
    private var videoFolder: String = ""

    // Runs an asset through AES in the given cipher mode and writes the result to a cache file.
    private fun cryptAsset(mode: Int, key: String, assetName: String, fileName: String): File {
        // Every angle writes into the same cache file name, so each decryption overwrites the
        // previous video.
        val file = File(activity?.cacheDir, fileName)
        if (!file.exists()) {
            file.createNewFile()
        }

        try {
            // The key string's UTF-8 bytes are used directly as the AES key, so their length has
            // to be a valid AES key size.
            val keySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
            val cipher = Cipher.getInstance("AES")
            cipher.init(mode, keySpec)
            val fis = activity?.assets?.open(assetName)
            // The whole asset is read into one buffer sized by available(), and then it is
            // decrypted in a single doFinal call.
            val bytes = ByteArray(fis!!.available())
            fis.read(bytes)
            val bytesResult = cipher.doFinal(bytes)
            val fos =
                FileOutputStream(file)
            fos.write(bytesResult)
            fis.close()
            fos.close()
        } catch (e1: IOException) {
            // Failures are only logged, and the file is still returned, so the player may be
            // handed a file without the decrypted bytes.
            Log.e("Catch", "IO")
            e1.printStackTrace()
        } catch (e2: Exception) {
            Log.e("Catch", "EXEC")
            e2.printStackTrace()
        }

        return file
    }

    /**
     * Shared by all four angle tabs: it loads the clicked angle's video into the current player
     * and moves the highlight to that tab.
     */
    private val tabClickListener = View.OnClickListener { v ->
        prepareMediaSource(getVideoUri(v.id))

        highlightButton(v.id)
    }

    private fun bindCards() {
        // Only the first returned row is used, so the DAO's ordering decides what counts as the
        // best.
        val counts: List<PushUpCount> =
            PushUpDB.getInstance(context).pushUpCountDao().getCountsForPushUp(pushUp.id)
        if (counts.isNotEmpty()) {
            bestCount = counts[0].count
            bestTime = counts[0].time_taken
        }

        val challenge = requireView().findViewById<View>(R.id.asMany)
        val title = challenge.findViewById<TextView>(R.id.txtTitle)
        val desc = challenge.findViewById<TextView>(R.id.txtDesc)
        val btnStart = challenge.findViewById<TextView>(R.id.btnStart)

        val oneMin = requireView().findViewById<View>(R.id.oneMinute)
        val btnStartOneMin = oneMin.findViewById<TextView>(R.id.btnStart)

        val own = requireView().findViewById<View>(R.id.createYourOwn)
        val titleOwn = own.findViewById<TextView>(R.id.txtTitle)
        val descOwn = own.findViewById<TextView>(R.id.txtDesc)
        val btnStartOwn = own.findViewById<TextView>(R.id.btnStart)

        // The one-minute card starts a timed session with 60 seconds for this push up.
        btnStartOneMin.setOnClickListener {
            (activity as? LandingScreen)?.replaceFragment(
                R.id.navigation_dashboard,
                TimerFragment.newTimedTypeInstance(60, pushUp.id)
            )
        }

        // The personal-best card starts an open session with no target count.
        btnStart.setOnClickListener {
            (activity as? LandingScreen)?.replaceFragment(
                R.id.navigation_dashboard,
                TimerFragment.newTypeInstance(pushUp.id)
            )
        }
        btnStartOwn.setOnClickListener {
            showSetupDialog()
        }

        title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.personal_best, 0, 0, 0)
        title.text = "Personal Best"
        if (bestCount > 0) {
            desc.text = "Beat your own previous best of $bestCount push ups in one go."
        } else {
            desc.text = "Let's see how many push ups you can do in one go."
        }


        titleOwn.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.create_own, 0, 0, 0)
        titleOwn.text = "Create Own Challenge"
        descOwn.text = "Set push up count and target time yourself."
    }

    private fun setupPushupSeek() {
        // With no recorded best the bar starts at 5, so the time step later defaults to 15
        // seconds.
        circularSeekBar.progress = if (bestCount > 0) bestCount else 5
        circularSeekBar.max = pushupMax
        txtPushupValue.text = circularSeekBar.progress.toString()
    }

    private fun setupTimeSeek() {

        // The best session's time is stored in milliseconds and shown in seconds.
        // With no recorded time, this is three per push up, so 20 push ups give 60.
        val seconds = if (bestTime > 0) bestTime / 1000 else txtPushupValue.text.toString().toInt() * 3

        circularSeekBar.progress = seconds.toInt()
        circularSeekBar.max = timeMax
        timeValueText.text = circularSeekBar.progress.toString()
    }

    /**
     * Sets max before progress so that a value above the previous max is not cut down.
     */
    private fun syncPushupSeek() {
        circularSeekBar.max = pushupMax
        circularSeekBar.progress = txtPushupValue.text.toString().toInt()
    }

    private fun syncTimeSeek() {
        circularSeekBar.max = timeMax
        circularSeekBar.progress = timeValueText.text.toString().toInt()
    }

    private fun initPlayer(mediaItem: Uri) {

        // A new player is built on each call, and initPlayer runs on every emission of the
        // selected id.
        player = SimpleExoPlayer.Builder(requireContext(), DefaultRenderersFactory(requireContext())).setTrackSelector(DefaultTrackSelector(requireContext())).build()
        val dataSpec = DataSpec(mediaItem)
        val fileDataSource = FileDataSource()
        // Opens and closes the file once as a probe; a failure is only logged, and setup goes on.
        try {
            fileDataSource.open(dataSpec)
            fileDataSource.close()
        } catch (e: FileDataSource.FileDataSourceException) {
            Log.e("Catch", "EXo")
            e.printStackTrace()
        }

        // Records the tab's original background before any highlighting, because highlightButton
        // restores it to every tab.
        defaultButtonBackground = requireView().findViewById<TextView>(R.id.btnFront).background
        requireView().findViewById<TextView>(R.id.btnFront).setOnClickListener(tabClickListener)
        requireView().findViewById<TextView>(R.id.btnIso).setOnClickListener(tabClickListener)
        requireView().findViewById<TextView>(R.id.btnSide).setOnClickListener(tabClickListener)
        requireView().findViewById<TextView>(R.id.btnTop).setOnClickListener(tabClickListener)

        // The iso angle is the default, so it is decrypted again here even though the caller
        // already decrypted it for the probe.
        prepareMediaSource(getVideoUri(requireView().findViewById<TextView>(R.id.btnIso).id))
        highlightButton(requireView().findViewById<TextView>(R.id.btnIso).id)

        // Cards are bound last, after pushUp has been loaded, because their click handlers use
        // pushUp.id.
        bindCards()
    }

    private fun highlightButton(id: Int) {

        // All four tabs are reset first, so exactly one tab stays highlighted when the id matches
        // a tab.
        requireView().findViewById<TextView>(R.id.btnFront).setBackground(defaultButtonBackground)
        requireView().findViewById<TextView>(R.id.btnTop).setBackground(defaultButtonBackground)
        requireView().findViewById<TextView>(R.id.btnSide).setBackground(defaultButtonBackground)
        requireView().findViewById<TextView>(R.id.btnIso).setBackground(defaultButtonBackground)

        context?.let {
            when (id) {
                R.id.btnFront -> requireView().findViewById<TextView>(R.id.btnFront).setBackgroundResource(R.drawable.btn_selected)
                R.id.btnIso -> requireView().findViewById<TextView>(R.id.btnIso).setBackgroundResource(R.drawable.btn_selected)
                R.id.btnSide -> requireView().findViewById<TextView>(R.id.btnSide).setBackgroundResource(R.drawable.btn_selected)
                R.id.btnTop -> requireView().findViewById<TextView>(R.id.btnTop).setBackgroundResource(R.drawable.btn_selected)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_push_up_details, container, false)
    }

    fun prepareMediaSource(uri: Uri) {
        // The factory reads through extractorFactory as local files, and the default extractors
        // detect the container format.
        val mediaSource = ProgressiveMediaSource.Factory(
            extractorFactory,
            DefaultExtractorsFactory()
        ).createMediaSource(MediaItem.fromUri(uri))
        val mediaSourceWithLoop =
            LoopingMediaSource(mediaSource)
        // Does nothing while player is still null.
        player?.prepare(mediaSourceWithLoop)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).loadAd(requireView().findViewById<AdView>(R.id.adView)) {
            requireView().findViewById<AdView>(R.id.adView).visibility = View.VISIBLE
        }

        // viewModel is lateinit and is only set when activity is present; the observe call below
        // depends on it.
        activity?.let {
            viewModel = ViewModelProviders.of(it).get(SharedViewModel::class.java)
        }

        viewModel.getSelectedPushUpId().observe(
            viewLifecycleOwner,
            Observer<Int?> { t ->
                t?.let {
                    // videoFolder must be set before getVideoUri is called, because it builds the
                    // asset path from that folder.
                    pushUp = PushUpDB.getInstance(activity?.baseContext).pushUpDao()
                        .getModelById(t)
                    requireView().findViewById<TextView>(R.id.txtDescription).text =
                        pushUp.description
                    videoFolder = pushUp.video_folder ?: ""
                    initPlayer(getVideoUri(requireView().findViewById<TextView>(R.id.btnIso).id))
                    val playerView = requireView().findViewById<PlayerView>(R.id.playerView)
                    // The player is attached to the view only after initPlayer has built it and
                    // prepared the iso source.
                    playerView.player = player
                    player?.playWhenReady = true
                    playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
                    requireView().findViewById<TextView>(R.id.txtName).text = "${pushUp.name} Push up"
                    requireView().findViewById<TextView>(R.id.txtSteps).text =
                        pushUp.steps
                }
            }
        )
    }

    // Moves the selection from push ups to time, then to the summary state.
    override fun onStopTrackingTouch(seekBar: CircularSeekBar?) {
        // A release on the push-up value moves the dialog to the time value, unless time was
        // already changed by a drag.
        if (this.selectedId == txtPushupValue.id && !timeEdited) {
            setupTimeSeek()

            selectedId = timeValueText.id
            txtPushupValue.setAnimation(null)

            titleText.text = "Select Time Value"
            timeValueText.setAnimation(blinkAnimation)
        } else if (this.selectedId == timeValueText.id && !pushupEdited) {
            setupPushupSeek()

            selectedId = txtPushupValue.id
            txtPushupValue.setAnimation(blinkAnimation)
            timeValueText.setAnimation(null)

            titleText.text = "Select Push up"
        } else if (selectedId != 0) {
            selectedId = 0
            timeValueText.setAnimation(null)
            txtPushupValue.setAnimation(null)

            titleText.text = "Tap to update value"
            titleText.setAnimation(blinkAnimation)
            pushupText.setAnimation(blinkAnimation)
            timeText.setAnimation(blinkAnimation)

            startButton.visibility = View.VISIBLE

            // Progress is set to 0 before max becomes 0, which leaves the bar empty until a label
            // is tapped again.
            circularSeekBar.progress = 0
            circularSeekBar.max = 0
            circularSeekBar.setAnimation(null)
        }
    }

    override fun onProgressChanged(seekBar: CircularSeekBar?, progress: Int, fromUser: Boolean) {
        // Only user drags update the labels and the edited flags, so setting progress from code in
        // the setup and sync steps never marks a value as edited.
        if (this.selectedId == txtPushupValue.id && fromUser) {
            txtPushupValue.text = progress.toString()
            pushupEdited = true
        } else if (this.selectedId == timeValueText.id && fromUser) {
            timeValueText.text = progress.toString()
            timeEdited = true
        }
    }

    override fun onStartTrackingTouch(seekBar: CircularSeekBar?) {}

    /**
     * Every opening resets the selection and both edited flags, so the step sequence starts again
     * from push ups.
     */
    fun showSetupDialog() {
        selectedId = 0
        pushupEdited = false
        timeEdited = false

        val factory = LayoutInflater.from(context)
        // The fragment's root is passed only to give layout parameters; attachToRoot is false, so
        // the view goes into the dialog alone.
        val dialogView: View = factory.inflate(
            R.layout.layout,
            requireView().findViewById<ConstraintLayout>(R.id.parent),
            false
        )

        circularSeekBar = dialogView.findViewById(R.id.circularSeekBar)
        txtPushupValue = dialogView.findViewById(R.id.txtPushupValue)
        timeValueText = dialogView.findViewById(R.id.txtTimeValue)
        startButton = dialogView.findViewById(R.id.btnDismiss)
        timeText = dialogView.findViewById(R.id.txtTime)
        pushupText = dialogView.findViewById(R.id.txtPushup)
        titleText = dialogView.findViewById(R.id.txtTitle)

        // Tapping a label picks that value directly, stops the summary blinking and loads the
        // label's current number into the seek bar.
        timeText.setOnClickListener {
            selectedId = timeValueText.id
            titleText.text = "Select Time Value"
            titleText.setAnimation(null)
            pushupText.setAnimation(null)
            timeText.setAnimation(null)
            txtPushupValue.setAnimation(null)
            timeValueText.setAnimation(blinkAnimation)
            circularSeekBar.setAnimation(null)
            syncTimeSeek()
        }

        pushupText.setOnClickListener {
            selectedId = txtPushupValue.id
            titleText.setAnimation(null)
            titleText.text = "Select Push up Value"

            pushupText.setAnimation(null)
            timeText.setAnimation(null)
            timeValueText.setAnimation(null)
            txtPushupValue.setAnimation(blinkAnimation)
            circularSeekBar.setAnimation(null)
            syncPushupSeek()
        }

        // Seek bar range grows with the previous best count
        pushupMax = when (bestCount) {
            in 1..20 -> 100
            in 20..50 -> 150
            in 50..100 -> 200
            in 100..200 -> 250
            in 300..450 -> 500
            else -> bestCount + 100
        }
        // Allows three seconds per push up at the bar's limit. For example, a best of 30 matches
        // the second range, giving 150 push ups and 450 seconds.
        timeMax = pushupMax * 3

        // The push-up bar is set up before the listener is attached, and setting progress from
        // code is not counted as a user drag anyway.
        setupPushupSeek()
        selectedId = txtPushupValue.id
        circularSeekBar.setOnSeekBarChangeListener(this)
        // A single animation instance is shared by every blinking view in this dialog.
        blinkAnimation = createBlinkAnimation()
        txtPushupValue.setAnimation(blinkAnimation)
        circularSeekBar.setAnimation(blinkAnimation)

        val dialog = AlertDialog.Builder(context)
                .setView(dialogView)
                .create()
        dialog.show()

        // Both values are read from the labels, so a label left at 0 shows the toast and keeps the
        // dialog open.
        startButton.setOnClickListener {
            val pushups = txtPushupValue.text.toString().toInt()
            if (pushups > 0 && timeValueText.text.toString().toInt() > 0) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                (activity as? LandingScreen)?.replaceFragment(
                    R.id.navigation_dashboard,
                    TimerFragment.newFullInstance(pushups, timeValueText.text.toString().toInt(), pushUp.id)
                )
            }
            else {
                Toast.makeText(context, "Please select valid values", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun createBlinkAnimation(): AlphaAnimation {
        // Fades from 20% to full opacity over 800 ms, then reverses, so a full blink takes 1600 ms
        // and repeats with no end.
        val anim = AlphaAnimation(0.2f, 1.0f)
        anim.duration = 800
        anim.startOffset = 100
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        return anim
    }

    fun getVideoUri(id: Int): Uri {
        // Any id that is not one of the four tabs falls back to the iso angle.
        val videoName = when (id) {
            R.id.btnFront -> "front"
            R.id.btnIso -> "iso"
            R.id.btnTop -> "top"
            R.id.btnSide -> "side"
            else -> "iso"
        }

        // Building custom folder hierarchy
        val path = "$videoFolder/$videoName"
        Log.e("name: ", path)
        // The asset is decrypted on each call, so every tab click repeats the full decryption
        // before playback.
        val cryptFile = cryptAsset(Cipher.DECRYPT_MODE, "AES_ASSET_KEY_PLACEHOLDER_32CHAR", path, ".data")
        return Uri.fromFile(cryptFile)
    }
}
