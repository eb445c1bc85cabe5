/*
 * Keeps a database node's rating summary in line with values computed locally. On each snapshot it
 * compares the stored quantity and mark with the constructor values, and writes both fields with
 * setValue when either differs or when the node does not exist.
 */
package com.seltaria.easyrecipes

import com.seltaria.easyrecipes.RecipeRatings.roundToScale
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

import kotlin.jvm.internal.Ref

class MarksUpdateListener(private val quantity: Int, private val mark: Ref.FloatRef, private val marksRef: DatabaseReference) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        if (dataSnapshot.exists()) {
            // A missing quantity child becomes the text "null", so toInt throws here instead of
            // leading to a rewrite.
            val storedQuantity = dataSnapshot.child("quantity").value.toString().toInt()
            val storedMark = dataSnapshot.child("mark").value.toString()
            // The mark is compared as the text of the value rounded to one decimal, which is the
            // same string written below, so a node written here compares equal on the next
            // snapshot.
            if (storedQuantity != quantity || storedMark != roundToScale(mark.element, 1).toString()) {
                val updates: MutableMap<String, Any> = HashMap()
                updates["mark"] = roundToScale(mark.element, 1).toString()
                updates["quantity"] = quantity
                marksRef.setValue(updates)
            }
        } else {
            val updates: MutableMap<String, Any> = HashMap()
            updates["mark"] = roundToScale(mark.element, 1).toString()
            updates["quantity"] = quantity
            marksRef.setValue(updates)
        }
    }
    override fun onCancelled(databaseError: DatabaseError) {

    }
}
