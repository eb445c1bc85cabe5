// Stand-in for firebase-database's ValueEventListener and DatabaseError: the callbacks of a value listener on the in-memory tree.
package com.google.firebase.database

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}

/** Never raised: the local tree refuses no read. */
class DatabaseError private constructor()
