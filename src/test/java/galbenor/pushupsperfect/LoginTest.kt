/*
 * Drives the login screen under Robolectric with Firebase sign-in and database, covering each
 * route it takes. These are skipping, registering a new address, and signing in to an existing
 * account while restoring its records into the local tables. They also include refusing a wrong
 * password or an incomplete form, and the forgot-password mode. Every test starts signed out,
 * builds a fresh LoginActivity, fills the form through submit and runs pending callbacks with
 * idle. It then reads toasts, view states, the cloud database or the activities the screen
 * started. submit never idles, so a test can check the in-flight state before the sign-in callback
 * runs.
 */
package galbenor.pushupsperfect

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import galbenor.pushupsperfect.activity.LandingScreen
import galbenor.pushupsperfect.activity.LoginActivity
import galbenor.pushupsperfect.activity.SplashActivity
import galbenor.pushupsperfect.model.PushUpUpload
import galbenor.pushupsperfect.utility.AppPrefs
import galbenor.pushupsperfect.utility.PushUpDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val auth get() = FirebaseAuth.getInstance()
    /**
     * JUnit makes a new instance for each test, so each test registers under its own random
     * address rather than one another test already used.
     */
    private val email = "user" + UUID.randomUUID().toString().take(8) + "@example.com"

    @Before
    fun startSignedOut() = signOut()

    /**
     * setup() takes the activity through create, start and resume, so its views and click
     * listeners are ready.
     */
    private fun login(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /**
     * Fills both fields and clicks without idling; callers call idle when they want the
     * asynchronous sign-in result to arrive.
     */
    private fun LoginActivity.submit(email: String, password: String) {
        findViewById<EditText>(R.id.etEmail).setText(email)
        findViewById<EditText>(R.id.etPassword).setText(password)
        findViewById<View>(R.id.btnLogin).performClick()
    }

    private fun LoginActivity.started(): List<String> {
        val names = ArrayList<String>()
        // Each nextStartedActivity call removes one queued intent, so the names come back in start
        // order and a second call right after returns an empty list.
        while (true) names.add(shadowOf(this).nextStartedActivity?.component?.className ?: return names)
    }

    private fun routeFromSplash(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Splash moves on only after a delay; 1500 ms of main-looper time lets its route run, and
        // the first started intent names the screen it chose.
        idle(1500)
        return shadowOf(splash).nextStartedActivity.component?.className
    }

    @Test
    fun splashOpensTheLandingScreenAfterSkipOrSignIn() {
        val login = login()
        login.findViewById<View>(R.id.txtSkip).performClick()
        // Skipping stores IS_SKIP as true, opens LandingScreen once and finishes the login screen.
        assertTrue(AppPrefs.getPreferences(app).getBoolean("IS_SKIP", false))
        assertEquals(listOf(LandingScreen::class.java.name), login.started())
        assertTrue(login.isFinishing)
        // With sign-in skipped, splash routes to LandingScreen.
        assertEquals(LandingScreen::class.java.name, routeFromSplash())

        // commit writes synchronously, so the next splash finds no IS_SKIP at all and must route
        // on the signed-in user alone.
        AppPrefs.getPreferences(app).edit().clear().commit()
        // Creating the account also makes it the current user.
        auth.createUserWithEmailAndPassword(email, "secret1")
        assertEquals(LandingScreen::class.java.name, routeFromSplash())
    }

    @Test
    fun aNewEmailRegistersAndStoresTheUser() {
        val login = login()
        login.submit(email, "secret1")
        // The progress bar shows as soon as the form is sent, before idle lets the registration
        // finish.
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.progressBar).visibility)
        idle()
        val user = auth.currentUser!!
        assertEquals(email, user.email)
        assertEquals(email, readCloud("users/${user.uid}/email").getValue(String::class.java))
        assertEquals(listOf(LandingScreen::class.java.name), login.started())
        // The default passed here is true, so this passes only when the key was written as false.
        assertFalse(AppPrefs.getPreferences(app).getBoolean("IS_SKIP", true))
    }

    @Test
    fun signingInRestoresTheAccountsRecords() {
        auth.createUserWithEmailAndPassword(email, "secret1")
        val uid = auth.currentUser!!.uid
        FirebaseDatabase.getInstance().getReference("users").child(uid).child("email").setValue(email)
        val records = FirebaseDatabase.getInstance().getReference("pushups").child(uid)
        // Two records for exercise 3; the second has the higher count 15 and a time taken of 5000.
        records.push().setValue(PushUpUpload(3, 4000, 1000L, 12))
        records.push().setValue(PushUpUpload(3, 5000, 2000L, 15))
        // Signing out makes the login screen sign in again and restore the records itself.
        signOut()

        val login = login()
        login.submit(email, "secret1")
        idle()
        assertEquals("Login Successful !", ShadowToast.getTextOfLatestToast())
        val restored = PushUpDB.getInstance(app).pushUpCountDao().getCountsForPushUp(3)
        // Restored rows come best first, so 15 precedes 12 and the first row carries the 5000 of
        // the second upload.
        assertEquals(listOf(15, 12), restored.map { it.count })
        assertEquals(5000L, restored[0].time_taken)
        assertEquals(listOf(LandingScreen::class.java.name), login.started())
    }

    @Test
    fun anAccountWithNoRecordsStillOpensTheLandingScreen() {
        auth.createUserWithEmailAndPassword(email, "secret1")
        FirebaseDatabase.getInstance().getReference("users/${auth.currentUser!!.uid}/email").setValue(email)
        signOut()
        val login = login()
        login.submit(email, "secret1")
        idle()
        assertEquals(listOf(LandingScreen::class.java.name), login.started())
    }

    @Test
    fun aWrongPasswordIsRefused() {
        auth.createUserWithEmailAndPassword(email, "secret1")
        signOut()
        val login = login()
        login.submit(email, "wrong")
        idle()
        // A failed sign-in shows the error, swaps the progress bar back to the button and leaves
        // no current user.
        assertEquals("Invalid password", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.btnLogin).visibility)
        assertEquals(View.GONE, login.findViewById<View>(R.id.progressBar).visibility)
        assertNull(auth.currentUser)
    }

    @Test
    fun incompleteFormsAreNotSent() {
        val login = login()
        // The same screen is reused for each bad form; each case must show its own toast and keep
        // the button visible.
        for ((mail, password, message) in listOf(
            Triple("", "secret1", "Please enter email id"),
            Triple("not-an-email", "secret1", "Please enter valid email id"),
            Triple(email, "", "Please enter password")
        )) {
            login.submit(mail, password)
            idle()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertEquals(View.VISIBLE, login.findViewById<View>(R.id.btnLogin).visibility)
        }
        assertNull(auth.currentUser)
        // None of the three forms signed in or opened another screen.
        assertTrue(login.started().isEmpty())
    }

    @Test
    fun forgotPasswordSendsAResetToKnownEmailsOnly() {
        auth.createUserWithEmailAndPassword(email, "secret1")
        signOut()
        val login = login()
        val title = login.findViewById<TextView>(R.id.lbLogin)
        login.findViewById<EditText>(R.id.etEmail).setText("nobody@example.com")
        // Reset mode retitles the form and hides the password field, keeping the typed email.
        login.findViewById<View>(R.id.txtForgotPassword).performClick()
        assertEquals("Forgot Password", title.text.toString())
        assertEquals(View.GONE, login.findViewById<View>(R.id.etPassword).visibility)

        login.findViewById<View>(R.id.btnLogin).performClick()
        idle()
        // The reply is looked for among the texts in the window's view tree rather than as a
        // toast.
        assertTrue(texts(login.window.decorView).any { it.startsWith("There is no user record") })
        // An unknown address keeps reset mode so the user can correct it.
        assertEquals("Forgot Password", title.text.toString())
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.btnLogin).visibility)

        login.findViewById<EditText>(R.id.etEmail).setText(email)
        login.findViewById<View>(R.id.btnLogin).performClick()
        idle()
        assertTrue(texts(login.window.decorView).contains("Email sent to $email. Please check your email for resetting the password."))
        // A sent reset returns to the login form with the password field shown again.
        assertEquals("Login", title.text.toString())
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.etPassword).visibility)
    }

    @Test
    fun backInResetModeRestoresTheLoginForm() {
        val login = login()
        login.findViewById<View>(R.id.txtForgotPassword).performClick()
        // Back goes straight to onKeyDown; in reset mode it restores the login title and button
        // text instead of finishing the activity.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("Login", login.findViewById<TextView>(R.id.lbLogin).text.toString())
        assertEquals("Login or Register", login.findViewById<TextView>(R.id.btnLogin).text.toString())
        assertFalse(login.isFinishing)
    }

    @Test
    fun theDeveloperLinkOpensItsAddress() {
        val login = login()
        login.findViewById<View>(R.id.lbGalbeNor).performClick()
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The link opens as an ACTION_VIEW intent, and only its host is checked.
        assertEquals("play.google.com", intent.data!!.host)
    }
}
