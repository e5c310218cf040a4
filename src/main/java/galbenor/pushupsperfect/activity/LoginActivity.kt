/*
 * Drives the sign-in screen: the button validates the typed email and password, then either signs
 * in with Firebase Auth or, in forgot-password mode, requests a reset email. When sign-in reports
 * no such user, the same credentials are used to register instead. After success, saveUserIfNew
 * reads the users node: a known uid has its pushups records copied into PushUpDB, an unknown one
 * gets a users entry, and both paths end in openLandingScreen. The forgotPasswordMode flag is
 * shared by the button, the forgot-password link, resetToLoginMode and the back key.
 */
package galbenor.pushupsperfect.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import galbenor.pushupsperfect.R
import galbenor.pushupsperfect.model.PushUpCount
import galbenor.pushupsperfect.model.PushUpUpload
import galbenor.pushupsperfect.model.UserSaveListener
import galbenor.pushupsperfect.utility.AppPrefs
import galbenor.pushupsperfect.utility.PushUpDB
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class LoginActivity : BaseActivity() {
    /**
     * Obtained once in init; the user it reports is assigned to currentUser after each successful
     * sign-in or registration.
     */
    val auth: FirebaseAuth


    /**
     * True while the screen offers a password reset instead of sign-in; set by the forgot-password
     * link, cleared by resetToLoginMode, read by the login button and the back key.
     */
    private var forgotPasswordMode = false
    private val database: FirebaseDatabase

    init {
        auth = FirebaseAuth.getInstance()!!
        this.database = FirebaseDatabase.getInstance()
    }

    private fun isValidEmail(target: String): Boolean {
        // Empty text returns false before the pattern is tried, so empty and unmatched input both
        // count as invalid.
        return if (TextUtils.isEmpty(target)) false else android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    private fun writeUserAndOpen(uid: String, emailId: String) {
        // Only registers a one-shot listener for users/uid; openLandingScreen runs immediately,
        // without waiting for UserSaveListener to be called.
        database.getReference("users").child(uid).addListenerForSingleValueEvent(UserSaveListener(emailId))
        openLandingScreen()
    }

    private fun convertRecords(itemList: ArrayList<PushUpUpload>): List<PushUpCount> {
        val result = ArrayList<PushUpCount>()
        for (item in itemList) {
            // Each upload maps onto a PushUpCount in list order, with time_taken converted by
            // toLong for the fourth parameter.
            result.add(PushUpCount(item.pushup_id, item.count, item.time, item.time_taken.toLong()))
        }
        return result
    }

    // Restores the user's stored push-up records into the local database.
    private fun fetchPushUps(uid: String) {
        database.getReference("pushups").child(uid).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val listItems = ArrayList<PushUpUpload>()
                for (postSnapshot in snapshot.children) {
                    listItems.add(postSnapshot.getValue(PushUpUpload::class.java) as PushUpUpload)
                }
                var message = "Nothing to fetch !"
                // Records are inserted only when at least one came back; with none, only the log
                // message differs, and the landing screen opens either way.
                if (listItems.size > 0) {
                    PushUpDB.getInstance(baseContext).pushUpCountDao().insertAll(
                            convertRecords(
                                    listItems
                            )
                    )
                    message = "Inserted Successfully !"
                }
                Log.e("Data: ", message)
                openLandingScreen()
            }

            // A failed read still moves on, so the user reaches the landing screen with no records
            // restored.
            override fun onCancelled(error: DatabaseError) {
                openLandingScreen()
            }
        })
    }

    private fun showToast(message: String) {
        Toast.makeText(baseContext, message, Toast.LENGTH_LONG).show()
    }

    // Known users get their records fetched; unknown users are stored first.
    private fun saveUserIfNew(uid: String, emailId: String) {
        // Reads the whole users node once and tests for a child named uid; a cancelled read skips
        // both fetching and saving and just opens the landing screen.
        database.getReference("users").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(data: DataSnapshot) {
                if (data.child(uid).exists()) {
                    fetchPushUps(uid)
                } else {
                    writeUserAndOpen(uid, emailId)
                }
            }

            override fun onCancelled(error: DatabaseError) {
                openLandingScreen()
            }
        })
    }

    private fun registerUser() {
        val email = findViewById<EditText>(R.id.etEmail)
        val emailId = email.text.toString()
        val password = findViewById<EditText>(R.id.etPassword)
        val passwordId = password.text.toString()
        // Reached only when loginWithEmail gets ERROR_USER_NOT_FOUND, so it reads the same field
        // values again.
        auth.createUserWithEmailAndPassword(
                emailId,
                passwordId
        ).addOnCompleteListener { result ->
            if (result.isSuccessful) {
                currentUser = auth.currentUser
                val uid = currentUser?.uid!!
                val emailId = currentUser?.email!!
                saveUserIfNew(uid, emailId)
                showToast("Registered Successfully !")
                // IS_SKIP false marks a signed-in session, as opposed to the skip link, which
                // writes true.
                AppPrefs.getPreferences(baseContext).edit().putBoolean("IS_SKIP", false).commit()
            } else {
                hideProgress()
                val exception = result.exception
                showMessage(findViewById<View>(R.id.etEmail), exception?.localizedMessage!!)
            }
        }
    }

    private fun resetPassword() {
        val email = findViewById<EditText>(R.id.etEmail)
        val emailId = email.text.toString()
        auth.sendPasswordResetEmail(emailId).addOnCompleteListener { result ->
            if (result.isSuccessful) {
                showMessage(
                        findViewById<View>(R.id.etEmail),
                        "Email sent to " + findViewById<EditText>(R.id.etEmail).text + ". Please check your email for resetting the password."
                )
                // resetToLoginMode also hides the spinner shown by the button handler and brings
                // back the password field.
                resetToLoginMode()
            } else {
                // Same view swap as hideProgress; the screen stays in forgot-password mode so the
                // user can retry.
                findViewById<Button>(R.id.btnLogin).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                showMessage(findViewById<View>(R.id.etEmail), result.exception?.localizedMessage!!)
            }
        }
    }

    private fun resetToLoginMode() {
        forgotPasswordMode = false
        // Undoes every view change made by the forgot-password link and by showProgress, so the
        // screen returns to plain sign-in.
        findViewById<TextView>(R.id.lbLogin).text = "Login"
        findViewById<Button>(R.id.btnLogin).visibility = View.VISIBLE
        findViewById<EditText>(R.id.etPassword).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<TextView>(R.id.txtForgotPassword).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnLogin).text = "Login or Register"
    }

    private fun showProgress() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnLogin).visibility = View.GONE
    }

    private fun hideProgress() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<Button>(R.id.btnLogin).visibility = View.VISIBLE
    }

    private fun loginWithEmail() {
        val email = findViewById<EditText>(R.id.etEmail)
        val emailId = email.text.toString()
        val password = findViewById<EditText>(R.id.etPassword)
        val passwordId = password.text.toString()
        auth.signInWithEmailAndPassword(
                emailId,
                passwordId
        ).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                showToast("Login Successful !")
                currentUser = auth.currentUser
                val uid = currentUser?.uid!!
                val emailId = currentUser?.email!!
                saveUserIfNew(uid, emailId)
                AppPrefs.getPreferences(baseContext).edit().putBoolean("IS_SKIP", false).commit()
            } else {
                hideProgress()
                val exception = task.exception
                // Wrong credentials get a toast; an exception of any other type gets no message,
                // though the button is already back.
                if (exception is com.google.firebase.auth.FirebaseAuthInvalidCredentialsException) {
                    showToast("Invalid password")
                } else if (exception is com.google.firebase.auth.FirebaseAuthInvalidUserException) {
                    when (exception.errorCode) {
                        // No account yet: register with the entered credentials
                        "ERROR_USER_NOT_FOUND" -> {
                            registerUser()
                            return@addOnCompleteListener
                        }
                        "ERROR_USER_DISABLED" -> showMessage(
                                findViewById<View>(R.id.etEmail),
                                "User account has been disabled"
                        )
                        else -> showMessage(findViewById<View>(R.id.etEmail), exception.localizedMessage)
                    }
                }
            }
        }
    }

    private fun openLandingScreen() {
        startActivity(Intent(baseContext, LandingScreen::class.java))
        // finish removes the login screen, so back from the landing screen does not return here.
        finish()
    }

    private fun openDeveloperPage() {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")
        startActivity(i)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login)
        // An already signed-in user goes straight on; the rest of onCreate still runs while the
        // activity finishes.
        if (currentUser != null) {
            openLandingScreen()
        }
        findViewById<View>(R.id.lbGalbeNor).setOnClickListener(View.OnClickListener { openDeveloperPage() })
        findViewById<View>(R.id.txtSkip).setOnClickListener {
            AppPrefs.getPreferences(baseContext).edit().putBoolean("IS_SKIP", true).commit()
            openLandingScreen()
        }

        findViewById<View>(R.id.btnLogin).setOnClickListener { v ->
            if (findViewById<EditText>(R.id.etEmail).text.toString().length == 0) {
                showToast("Please enter email id")
                findViewById<EditText>(R.id.etEmail).requestFocus()
                return@setOnClickListener
            }
            if (!isValidEmail(findViewById<EditText>(R.id.etEmail).text.toString())) {
                findViewById<EditText>(R.id.etEmail).requestFocus()
                showToast("Please enter valid email id")
                return@setOnClickListener
            }
            if (!forgotPasswordMode) {
                if (findViewById<EditText>(R.id.etPassword).text.toString().length == 0) {
                    findViewById<EditText>(R.id.etPassword).requestFocus()
                    showToast("Please enter password")
                    return@setOnClickListener
                }
                loginWithEmail()
            } else {
                resetPassword()
            }
            // Runs after the request is started, and only when validation passed; the request's
            // completion handler later restores the button or leaves the screen.
            showProgress()
        }
        findViewById<View>(R.id.txtForgotPassword).setOnClickListener {
            forgotPasswordMode = true
            findViewById<TextView>(R.id.lbLogin).text = "Forgot Password"
            findViewById<Button>(R.id.btnLogin).text = "Reset Password"
            // Reset mode needs only the email, so the password field and the link itself are
            // hidden.
            findViewById<EditText>(R.id.etPassword).visibility =
                    View.GONE
            findViewById<TextView>(R.id.txtForgotPassword).visibility = View.GONE
            // The mode has already switched here; an empty email only adds a hint, and the user
            // can type it before pressing Reset Password.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.etEmail).text)) {
                showMessage(findViewById<View>(R.id.etEmail), "Please enter email id")
                return@setOnClickListener
            }
            findViewById<TextView>(R.id.txtForgotPassword).visibility = View.GONE
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // In reset mode the back key returns to sign-in instead of leaving the activity, and
        // reports the event as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && forgotPasswordMode) {
            resetToLoginMode()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}
