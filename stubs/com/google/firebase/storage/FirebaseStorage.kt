// Stand-in for firebase-storage's FirebaseStorage: the bucket is a folder, named by the system property firebase.storage.dir (default: firebase-storage in the app's files dir).
package com.google.firebase.storage

import android.net.Uri
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import java.io.File

class FirebaseStorage private constructor(private val root: File) {

    val reference: StorageReference
        get() = StorageReference(root, "")

    /** A gs://bucket/path or https://firebasestorage.googleapis.com/v0/b/bucket/o/path address in this bucket. */
    fun getReferenceFromUrl(fullUrl: String): StorageReference {
        val uri = Uri.parse(fullUrl)
        val path = when (uri.scheme) {
            "gs" -> uri.path
            "http", "https" -> uri.path?.substringAfter("/o/", "")?.ifEmpty { null }
            else -> null
        } ?: throw IllegalArgumentException("The storage Uri could not be parsed.")
        return reference.child(path)
    }

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseStorage(
            File(System.getProperty("firebase.storage.dir") ?: File(FirebaseApp.getInstance().applicationContext.filesDir, "firebase-storage").path)
        )
    }
}

val Firebase.storage: FirebaseStorage
    get() = FirebaseStorage.getInstance()
