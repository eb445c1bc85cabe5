// Stand-in for firebase-database's DataSnapshot: the value of one node of the in-memory tree at one moment (Java, so Kotlin callers may write getValue() or value).
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class DataSnapshot {

    DataSnapshot() {
    }

    public abstract boolean exists();

    @NonNull
    public abstract DataSnapshot child(@NonNull String path);

    /** A String, Boolean, Long, Double or HashMap of these; null when the node is absent. */
    @Nullable
    public abstract Object getValue();

    public abstract long getChildrenCount();
}
