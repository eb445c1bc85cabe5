// Stand-in for firebase-database's FirebaseDatabase: an in-memory JSON tree whose value listeners hear each change on the main thread.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp

class FirebaseDatabase private constructor() {

    private class Registration(val path: List<String>, val listener: ValueEventListener, val once: Boolean) {
        @Volatile var active = true
    }

    private val main = Handler(Looper.getMainLooper())
    private val registrations = ArrayList<Registration>()

    // Nodes are HashMaps that are never changed once stored; a write builds new nodes along its
    // path, so the tree before a write stays whole for comparing.
    private var root: Any? = null

    val reference: DatabaseReference
        get() = DatabaseReference(this, emptyList())

    /** Accepted: the tree lives in memory only. */
    fun setPersistenceEnabled(isEnabled: Boolean) {}

    internal fun listen(path: List<String>, listener: ValueEventListener, once: Boolean) = synchronized(this) {
        val registration = Registration(path, listener, once)
        registrations.add(registration)
        deliver(registration, valueAt(root, path))
    }

    internal fun stopListening(listener: ValueEventListener) = synchronized(this) {
        registrations.filter { it.listener === listener }.forEach {
            it.active = false
            registrations.remove(it)
        }
    }

    /** Writes every path at once, then tells each listener whose value changed. */
    internal fun write(updates: Map<List<String>, Any?>) = synchronized(this) {
        val before = root
        for ((path, value) in updates) root = put(root, path, normalize(value))
        for (registration in registrations.toList()) {
            val value = valueAt(root, registration.path)
            if (value != valueAt(before, registration.path)) deliver(registration, value)
        }
    }

    private fun deliver(registration: Registration, value: Any?) {
        if (registration.once) registrations.remove(registration)
        main.post {
            if (registration.active) {
                if (registration.once) registration.active = false
                registration.listener.onDataChange(Snapshot(value))
            }
        }
    }

    private class Snapshot(private val value: Any?) : DataSnapshot() {
        override fun exists() = value != null
        override fun child(path: String): DataSnapshot = Snapshot(valueAt(value, segments(path)))
        override fun getValue(): Any? = copy(value)
        override fun getChildrenCount() = ((value as? Map<*, *>)?.size ?: 0).toLong()

        private fun copy(node: Any?): Any? =
            if (node is Map<*, *>) node.entries.associateTo(HashMap()) { (key, child) -> key to copy(child) } else node
    }

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseDatabase =
            FirebaseApp.getInstance().component(FirebaseDatabase::class.java) { FirebaseDatabase() }

        internal fun segments(path: String) = path.split('/').filter { it.isNotEmpty() }

        private fun valueAt(node: Any?, path: List<String>): Any? =
            path.fold(node) { current, key -> (current as? Map<*, *>)?.get(key) ?: return null }

        private fun put(node: Any?, path: List<String>, value: Any?): Any? {
            if (path.isEmpty()) return value
            val map = HashMap<String, Any>()
            (node as? Map<*, *>)?.forEach { (key, child) -> map[key as String] = child!! }
            val child = put(map[path[0]], path.drop(1), value)
            if (child == null) map.remove(path[0]) else map[path[0]] = child
            return map.ifEmpty { null }
        }

        /** As the service stores JSON: whole numbers read back as Long, others as Double; null and empty maps remove the node. */
        private fun normalize(value: Any?): Any? = when (value) {
            null, is String, is Boolean -> value
            is Int, is Long, is Short, is Byte -> (value as Number).toLong()
            is Float, is Double -> (value as Number).toDouble().let { if (it == Math.rint(it) && Math.abs(it) < 9.0E18) it.toLong() else it }
            is Map<*, *> -> value.entries.mapNotNull { (key, child) -> normalize(child)?.let { key.toString() to it } }
                .toMap(HashMap()).ifEmpty { null }
            else -> throw IllegalArgumentException("Cannot store a value of type ${value.javaClass.name}")
        }
    }
}

val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase.getInstance()
