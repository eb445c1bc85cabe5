// Stand-in for firebase-auth's FirebaseAuth: accounts kept locally (e-mail and password, or a Google or Facebook token); auth-state listeners hear each change on the main thread.
package com.google.firebase.auth

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import java.util.UUID

class FirebaseAuth private constructor() {

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val main = Handler(Looper.getMainLooper())
    private val accounts = ArrayList<LocalUser>()
    private val listeners = ArrayList<AuthStateListener>()

    var currentUser: FirebaseUser? = null
        private set

    /** The listener hears the current state at once, then every sign-in and sign-out. */
    fun addAuthStateListener(listener: AuthStateListener) {
        synchronized(listeners) { listeners.add(listener) }
        tell(listener)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    /**
     * Unlike the library, the account is made and signed in before this returns, and the task is
     * already complete; the library's task completes later, after a server round trip.
     */
    fun createUserWithEmailAndPassword(email: String, password: String) = signIn {
        val address = checkEmail(email, null)
        if (password.length < 6) throw FirebaseException("The given password is invalid. [ Password should be at least 6 characters ]")
        LocalUser(address, EmailAuthProvider.PROVIDER, password).also { accounts.add(it) }
    }

    fun signInWithEmailAndPassword(email: String, password: String) = signIn { passwordUser(email, password) }

    /** An e-mail credential signs in its account; a Google or Facebook token signs in the user tied to it, made on first use. */
    fun signInWithCredential(credential: AuthCredential) = signIn {
        if (credential.provider == EmailAuthProvider.PROVIDER) {
            passwordUser(credential.email!!, credential.secret)
        } else {
            // A token is matched here by its exact string, so a new token for the same Google or
            // Facebook user makes a new account; the library identifies the user from the token's
            // contents.
            accounts.firstOrNull { it.holds(credential) }
                ?: LocalUser(null, credential.provider, credential.secret).also { accounts.add(it) }
        }
    }

    fun signOut() = setCurrent(null)

    private fun signIn(find: () -> LocalUser): Task<AuthResult> = try {
        setCurrent(find())
        Tasks.forResult(object : AuthResult {})
    } catch (e: FirebaseException) {
        // Failures here are plain FirebaseException, where the library raises
        // FirebaseAuthException subclasses such as FirebaseAuthInvalidCredentialsException,
        // FirebaseAuthUserCollisionException or FirebaseAuthWeakPasswordException.
        Tasks.forException(e)
    }

    private fun passwordUser(email: String, password: String?): LocalUser {
        val user = accounts.firstOrNull { it.mail.equals(email.trim(), ignoreCase = true) }
            ?: throw FirebaseException("There is no user record corresponding to this identifier. The user may have been deleted.")
        if (!user.holds(AuthCredential(EmailAuthProvider.PROVIDER, password))) {
            throw FirebaseException("The password is invalid or the user does not have a password.")
        }
        return user
    }

    private fun checkEmail(email: String, owner: LocalUser?): String {
        val address = email.trim()
        if (!address.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) throw FirebaseException("The email address is badly formatted.")
        if (accounts.any { it !== owner && it.mail.equals(address, ignoreCase = true) }) {
            throw FirebaseException("The email address is already in use by another account.")
        }
        return address
    }

    private fun setCurrent(user: FirebaseUser?) {
        currentUser = user
        synchronized(listeners) { listeners.toList() }.forEach { tell(it) }
    }

    private fun tell(listener: AuthStateListener) {
        main.post { if (synchronized(listeners) { listener in listeners }) listener.onAuthStateChanged(this) }
    }

    private inner class LocalUser(var mail: String?, provider: String, secret: String?) : FirebaseUser() {
        private val id = UUID.randomUUID().toString().replace("-", "").take(28)
        private var name: String? = null
        private var photo: Uri? = null

        /** Provider id to the secret that proves it: the password, or the Google or Facebook token. */
        val providers = linkedMapOf(provider to secret)

        fun holds(credential: AuthCredential) =
            providers.containsKey(credential.provider) && providers[credential.provider] == credential.secret

        override fun getUid() = id
        override fun getProviderId() = "firebase"
        override fun getDisplayName() = name
        override fun getEmail() = mail
        override fun getPhotoUrl() = photo
        override fun getProviderData(): List<UserInfo> = providers.keys.map { ProviderInfo(it) }

        override fun updateProfile(request: UserProfileChangeRequest): Task<Void> {
            if (request.setsDisplayName) name = request.displayName
            if (request.setsPhotoUri) photo = request.photoUri
            return Tasks.forResult(null)
        }

        override fun reauthenticate(credential: AuthCredential): Task<Void> {
            val matches = holds(credential) && (credential.email == null || credential.email.equals(mail, ignoreCase = true))
            return if (matches) Tasks.forResult(null) else Tasks.forException(FirebaseException("The supplied auth credential is incorrect."))
        }

        override fun updateEmail(email: String): Task<Void> = try {
            mail = checkEmail(email, this)
            Tasks.forResult(null)
        } catch (e: FirebaseException) {
            Tasks.forException(e)
        }

        override fun delete(): Task<Void> {
            accounts.remove(this)
            if (currentUser === this) setCurrent(null)
            return Tasks.forResult(null)
        }
    }

    private class ProviderInfo(private val id: String) : UserInfo {
        override fun getProviderId() = id
    }

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseAuth = FirebaseApp.getInstance().component(FirebaseAuth::class.java) { FirebaseAuth() }
    }
}

/** The outcome of a sign-in; the signed-in user is then currentUser. */
interface AuthResult

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
