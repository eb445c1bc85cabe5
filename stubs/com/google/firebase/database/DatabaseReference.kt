// Stand-in for firebase-database's DatabaseReference: a path in the in-memory tree, for reads through listeners and for writes.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: List<String>) {

    fun child(pathString: String) = DatabaseReference(database, path + FirebaseDatabase.segments(pathString))

    fun setValue(value: Any?): Task<Void> {
        database.write(mapOf(path to value))
        return Tasks.forResult(null)
    }

    /** Each key is a path below this one; all are written together. */
    fun updateChildren(update: Map<String, Any?>): Task<Void> {
        database.write(update.entries.associate { (key, value) -> path + FirebaseDatabase.segments(key) to value })
        return Tasks.forResult(null)
    }

    /** Accepted: everything is local already. */
    fun keepSynced(keepSynced: Boolean) {}

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.listen(path, listener, false)
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) = database.listen(path, listener, true)

    fun removeEventListener(listener: ValueEventListener) = database.stopListening(listener)
}
