// Stand-in for Google Play services Tasks (com.google.android.gms.tasks), which is not served
// here: a finished task whose complete-listener runs later on the main looper.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

fun interface OnCompleteListener {
    fun onComplete(task: Task)
}

class Task(work: () -> Unit) {
    val exception: Exception? = try {
        work()
        null
    } catch (e: Exception) {
        e
    }

    val isSuccessful: Boolean
        get() = exception == null

    fun addOnCompleteListener(listener: OnCompleteListener): Task {
        Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
        return this
    }
}
