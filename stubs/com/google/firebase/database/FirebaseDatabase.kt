// Stand-in for Firebase Realtime Database (com.google.firebase.database), which can't be had here:
// one tree of values kept in memory for the life of the process; reads are delivered later on the
// main looper.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import java.lang.reflect.Modifier
import java.util.UUID

/**
 * Keeps one value tree in process memory, unlike Firebase Realtime Database, which syncs it with a
 * server.
 */
interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class DatabaseError(val message: String)

class FirebaseDatabase private constructor() {
    internal val root = HashMap<String, Any?>()

    fun getReference(path: String) = DatabaseReference(this, segments(path))

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance

        internal fun segments(path: String) = path.split('/').filter { it.isNotEmpty() }
    }
}

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: List<String>) {
    val key: String?
        get() = path.lastOrNull()

    fun child(path: String) = DatabaseReference(database, this.path + FirebaseDatabase.segments(path))

    /**
     * Keys here are random UUIDs; Firebase push keys sort in creation order.
     */
    fun push() = child(UUID.randomUUID().toString())

    /**
     * Stores plain values as they are and any other object as a map of its fields.
     */
    fun setValue(value: Any?) {
        var node: MutableMap<String, Any?> = database.root
        for (name in path.dropLast(1)) {
            @Suppress("UNCHECKED_CAST")
            node = node.getOrPut(name) { HashMap<String, Any?>() } as MutableMap<String, Any?>
        }
        if (value == null) node.remove(path.last()) else node[path.last()] = toStored(value)
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        var value: Any? = database.root
        for (name in path) value = (value as? Map<*, *>)?.get(name)
        val snapshot = DataSnapshot(this, value)
        Handler(Looper.getMainLooper()).post { listener.onDataChange(snapshot) }
    }

    /**
     * Maps objects by their non-static declared fields, private ones included, whereas Firebase
     * maps public fields and getters.
     */
    private fun toStored(value: Any): Any = when (value) {
        is String, is Number, is Boolean, is Map<*, *> -> value
        else -> value.javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) }
            .associate { it.isAccessible = true; it.name to it.get(value) }
    }
}

class DataSnapshot internal constructor(val ref: DatabaseReference, private val value: Any?) {
    fun exists() = value != null

    fun child(path: String) = DataSnapshot(ref.child(path), (value as? Map<*, *>)?.get(path))

    val children: Iterable<DataSnapshot>
        get() = (value as? Map<*, *>)?.map { (name, child) -> DataSnapshot(ref.child(name as String), child) } ?: emptyList()

    /**
     * Rebuilds an object of the class from the stored fields, through its no-argument constructor.
     */
    fun <T> getValue(type: Class<T>): T? {
        val fields = value as? Map<*, *> ?: return type.cast(value)
        val result = type.getDeclaredConstructor().newInstance()
        for (field in type.declaredFields) {
            val stored = fields[field.name] ?: continue
            field.isAccessible = true
            field.set(result, when (field.type) {
                Int::class.javaPrimitiveType -> (stored as Number).toInt()
                Long::class.javaPrimitiveType -> (stored as Number).toLong()
                else -> stored
            })
        }
        return result
    }
}
