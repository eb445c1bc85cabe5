// Stand-in for firebase-firestore: documents kept in memory; set() stores a map, with FieldValue.serverTimestamp() replaced by the time of the write.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import java.util.Date

/**
 * Holds documents by full path in one locked map; references only join path strings and read or
 * write through it.
 */
class FirebaseFirestore private constructor() {

    private val documents = HashMap<String, Map<String, Any?>>()

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    internal fun write(path: String, data: Map<String, Any?>) {
        val now = Date()
        synchronized(documents) { documents[path] = data.mapValues { (_, value) -> if (value is FieldValue) now else value } }
    }

    internal fun read(path: String) = synchronized(documents) { documents[path] }

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseFirestore =
            FirebaseApp.getInstance().component(FirebaseFirestore::class.java) { FirebaseFirestore() }
    }
}

class CollectionReference internal constructor(private val firestore: FirebaseFirestore, private val path: String) {
    /**
     * The path is joined unchecked, whereas the library throws for a path that names no document.
     */
    fun document(documentPath: String) = DocumentReference(firestore, "$path/$documentPath")
}

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, private val path: String) {
    /** Replaces the whole document. */
    fun set(data: Map<String, Any?>): Task<Void> {
        firestore.write(path, data)
        return Tasks.forResult(null)
    }

    /** The document as last written; a missing one has no data. */
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(firestore.read(path)))
}

class DocumentSnapshot internal constructor(val data: Map<String, Any?>?) {
    fun getString(field: String) = data?.get(field) as String?
}

class FieldValue private constructor() {
    companion object {
        private val SERVER_TIMESTAMP = FieldValue()

        @JvmStatic
        fun serverTimestamp() = SERVER_TIMESTAMP
    }
}

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()
