// Stand-in for firebase-storage's StorageReference: one file under the bucket folder, uploaded, downloaded and described there; task listeners run on the main thread.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.io.File
import java.io.IOException
import java.io.InputStream

class StorageReference internal constructor(private val root: File, private val path: String) {

    private val file: File
        get() = File(root, path)

    fun child(pathString: String) =
        StorageReference(root, (path.split('/') + pathString.split('/')).filter { it.isNotEmpty() }.joinToString("/"))

    val metadata: Task<StorageMetadata>
        get() = stored { StorageMetadata(null, it.lastModified()) }

    /** The http address at which StorageServer serves the stored object. */
    val downloadUrl: Task<Uri>
        get() = stored { StorageServer.urlOf(root, path) }

    fun getFile(destinationFile: File): Task<FileDownloadTask.TaskSnapshot> =
        stored { it.copyTo(destinationFile, overwrite = true); FileDownloadTask.TaskSnapshot() }

    fun putBytes(bytes: ByteArray) = upload { it.writeBytes(bytes) }

    fun putStream(stream: InputStream) = upload { target -> target.outputStream().use { stream.copyTo(it) } }

    /** The content type is not kept: a read of the metadata gives only the update time. */
    fun putStream(stream: InputStream, metadata: StorageMetadata) = putStream(stream)

    private fun <T> stored(read: (File) -> T): Task<T> {
        val source = file
        if (!source.isFile) return Tasks.forException(FirebaseException("Object does not exist at location."))
        return try {
            Tasks.forResult(read(source))
        } catch (e: IOException) {
            Tasks.forException(e)
        }
    }

    private fun upload(write: (File) -> Unit): Task<UploadTask.TaskSnapshot> = try {
        file.parentFile?.mkdirs()
        write(file)
        Tasks.forResult(UploadTask.TaskSnapshot())
    } catch (e: IOException) {
        Tasks.forException(e)
    }
}
