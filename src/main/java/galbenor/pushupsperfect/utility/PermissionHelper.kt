/*
 * Checks and requests the storage write permission for an activity that may be null. With no
 * activity the check returns false and the request does nothing. The answer arrives later through
 * BaseActivity.onRequestPermissionsResult, which passes it on to every fragment.
 */
package galbenor.pushupsperfect.utility

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for the storage permission the shared screenshot needs, with the request code that
 * TimerFragment's onRequestPermissionsResult handles.
 */
class PermissionHelper(private val activity: Activity?) {
    fun hasStoragePermission(): Boolean = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun hasPermission(permission: String): Boolean =
        activity != null && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    fun requestPermission() {
        activity?.let {
            ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE)
        }
    }

    /**
     * Only shows a toast and does not repeat the share, so the user has to tap share again.
     */
    fun onPermissionGranted() {
        activity?.let { Toast.makeText(it, "Storage permission granted. Tap share again.", Toast.LENGTH_SHORT).show() }
    }

    companion object {
        const val REQUEST_CODE = 104
    }
}
