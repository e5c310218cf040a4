// Stand-in for Firebase Authentication (com.google.firebase.auth), which can't be had here:
// email accounts kept in memory for the life of the process.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import java.util.UUID

/**
 * Accounts live only in this process's memory, unlike Firebase Authentication, whose accounts
 * persist on its servers.
 */
class FirebaseUser(val uid: String, val email: String?)

open class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)

class FirebaseAuthInvalidUserException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)

class FirebaseAuthInvalidCredentialsException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)

class FirebaseAuth private constructor() {
    private class Account(val password: String, val user: FirebaseUser)

    private val accounts = HashMap<String, Account>()

    var currentUser: FirebaseUser? = null
        private set

    fun signInWithEmailAndPassword(email: String, password: String) = Task {
        val account = accounts[email] ?: throw noUser()
        if (account.password != password) {
            throw FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid.")
        }
        currentUser = account.user
    }

    /**
     * Accepts any email or password; Firebase rejects malformed emails and passwords shorter than
     * six characters.
     */
    fun createUserWithEmailAndPassword(email: String, password: String) = Task {
        if (email in accounts) {
            throw FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
        }
        val user = FirebaseUser(UUID.randomUUID().toString(), email)
        accounts[email] = Account(password, user)
        currentUser = user
    }

    fun sendPasswordResetEmail(email: String) = Task {
        if (email !in accounts) throw noUser()
    }

    private fun noUser() = FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record for this email.")

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
