package galbenor.pushupsperfect

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import galbenor.pushupsperfect.activity.SplashActivity
import galbenor.pushupsperfect.utility.AppPrefs
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Lets the main looper run for the given time. */
fun idle(millis: Long = 0) = ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)

/**
 * The cloud sign-in stand-in keeps its user for the process; each test starts signed out. The
 * message queue is a singleton too: an earlier test's message must not hold back this test's.
 */
fun signOut() {
    FirebaseAuth::class.java.getDeclaredField("currentUser").apply { isAccessible = true }.set(FirebaseAuth.getInstance(), null)
    Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager").apply { isAccessible = true }.set(null, null)
}

/** A fresh install, signed out, whose user skipped sign-in after the splash stored the exercises. */
fun installAndSkip() {
    signOut()
    Robolectric.buildActivity(SplashActivity::class.java).setup()
    AppPrefs.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("IS_SKIP", true).commit()
}

/** Reads a place of the cloud database as the app does. */
fun readCloud(path: String): DataSnapshot {
    var result: DataSnapshot? = null
    FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            result = snapshot
        }

        override fun onCancelled(error: DatabaseError) {}
    })
    idle()
    return result!!
}

/** Every text shown under the view. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
