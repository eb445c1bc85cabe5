// Stand-in for firebase-common's Firebase object: the receiver of the per-service extension properties (Firebase.auth, ...).
package com.google.firebase

object Firebase
