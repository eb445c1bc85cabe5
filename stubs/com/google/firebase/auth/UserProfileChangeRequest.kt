// Stand-in for firebase-auth's UserProfileChangeRequest: the display name and photo to set on a local account; what is not set is kept.
package com.google.firebase.auth

import android.net.Uri

class UserProfileChangeRequest private constructor(
    internal val displayName: String?,
    internal val photoUri: Uri?,
    internal val setsDisplayName: Boolean,
    internal val setsPhotoUri: Boolean
) {
    class Builder {
        private var name: String? = null
        private var photo: Uri? = null
        private var setsName = false
        private var setsPhoto = false

        fun setDisplayName(displayName: String?) = apply { name = displayName; setsName = true }

        fun setPhotoUri(photoUri: Uri?) = apply { photo = photoUri; setsPhoto = true }

        fun build() = UserProfileChangeRequest(name, photo, setsName, setsPhoto)
    }
}
