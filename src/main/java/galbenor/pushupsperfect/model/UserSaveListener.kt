package galbenor.pushupsperfect.model

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * Stores a new user's email under users/<uid> once that place has been read, so the next sign-in
 * of the account finds the user.
 */
class UserSaveListener(private val email: String) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        snapshot.ref.child("email").setValue(email)
    }

    override fun onCancelled(error: DatabaseError) {}
}
