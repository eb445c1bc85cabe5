// Stand-in for firebase-auth's UserInfo: one sign-in method of a local account.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public interface UserInfo {

    @NonNull
    String getProviderId();
}
