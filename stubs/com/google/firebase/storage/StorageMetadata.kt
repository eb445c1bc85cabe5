// Stand-in for firebase-storage's StorageMetadata: a stored file's update time, and the content type given to an upload.
package com.google.firebase.storage

class StorageMetadata internal constructor(val contentType: String?, val updatedTimeMillis: Long) {

    class Builder {
        private var type: String? = null

        fun setContentType(contentType: String?) = apply { type = contentType }

        fun build() = StorageMetadata(type, 0)
    }
}
