// Stand-in for firebase-auth's AuthCredential and its e-mail, Google and Facebook providers: what a local account is signed in or re-authenticated with.
package com.google.firebase.auth

class AuthCredential internal constructor(internal val provider: String, internal val secret: String?, internal val email: String? = null)

object EmailAuthProvider {
    internal const val PROVIDER = "password"

    @JvmStatic
    fun getCredential(email: String, password: String) = AuthCredential(PROVIDER, password, email.trim())
}

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?) = AuthCredential("google.com", idToken ?: accessToken)
}

object FacebookAuthProvider {
    @JvmStatic
    fun getCredential(accessToken: String) = AuthCredential("facebook.com", accessToken)
}
