// Stand-in for firebase-auth's FirebaseUser: a local account, made and kept by FirebaseAuth (Java, so Kotlin callers may write getEmail() or email).
package com.google.firebase.auth;

import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.tasks.Task;
import java.util.List;

public abstract class FirebaseUser implements UserInfo {

    FirebaseUser() {
    }

    @NonNull
    public abstract String getUid();

    @Nullable
    public abstract String getDisplayName();

    @Nullable
    public abstract String getEmail();

    @Nullable
    public abstract Uri getPhotoUrl();

    /** One entry per sign-in method of the account: "password", "google.com" or "facebook.com". */
    @NonNull
    public abstract List<? extends UserInfo> getProviderData();

    @NonNull
    public abstract Task<Void> updateProfile(@NonNull UserProfileChangeRequest request);

    /** Succeeds when the credential is the account's own: its e-mail and password, or its token. */
    @NonNull
    public abstract Task<Void> reauthenticate(@NonNull AuthCredential credential);

    @NonNull
    public abstract Task<Void> updateEmail(@NonNull String email);

    /** Removes the account and, if it is signed in, signs it out. */
    @NonNull
    public abstract Task<Void> delete();
}
