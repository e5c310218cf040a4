package galbenor.pushupsperfect.activity

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.FirebaseDatabase

/**
 * What the app's screens share: the signed-in user, the cloud database, messages, fragment
 * navigation, banners and the permission dialog.
 */
open class BaseActivity : AppCompatActivity() {
    var currentUser: FirebaseUser? = FirebaseAuth.getInstance().currentUser

    fun firebaseDatabase(): FirebaseDatabase = FirebaseDatabase.getInstance()

    fun showMessage(view: View, text: String) {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Shows the fragment in the container, on the back stack, so Back returns to what was there.
     */
    open fun replaceFragment(containerId: Int, fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .addToBackStack(null)
            .commit()
    }

    fun loadAd(adView: AdView, onLoaded: () -> Unit) {
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                onLoaded()
            }
        }
        adView.loadAd(AdRequest.Builder().build())
    }

    fun showPermissionDialog(
        activity: Activity, title: String, message: String, positive: String, negative: String,
        onPositive: () -> Unit, onNegative: () -> Unit
    ) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positive) { _, _ -> onPositive() }
            .setNegativeButton(negative) { _, _ -> onNegative() }
            .show()
    }

    /**
     * Permissions asked for through the activity are answered here; the fragments get the answer.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        for (fragment in supportFragmentManager.fragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
