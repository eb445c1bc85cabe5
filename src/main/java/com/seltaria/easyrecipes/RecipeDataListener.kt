/*
 * Handles one Firebase read for a candidate recipe that may fill the slot at index among the
 * activity's four suggested recipes. If the snapshot's quantity and mark meet the minimums, its
 * values and the candidate id are stored in that slot. Otherwise the slot's kolFeeds entry acts as
 * a retry counter and loadMoreRecipe asks for another candidate. After 30 retries the current
 * candidate is accepted anyway. When the loaded count reaches four, the adapter item at position
 * tips.size + 1 is refreshed.
 */
package com.seltaria.easyrecipes

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class RecipeDataListener(private val minQuantity: Int, private val minMark: Double, private val activity: RecipeActivity, private val index: Int, private val candidate: Int) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        if (dataSnapshot.exists()) {
            val quantity = dataSnapshot.child("quantity").value.toString().toInt()
            val mark = dataSnapshot.child("mark").value.toString().toFloat()
            if (quantity >= minQuantity && mark >= minMark) {
                activity.getKolFeeds()[index] = quantity
                activity.getKolStars()[index] = mark
                activity.getMoreRecipes()[index] = candidate
                activity.setLoadedRecipesCount(activity.getLoadedRecipesCount() + 1)
            } else {
                // resetRecipes sets this counter to zero before the first load, so each slot gets
                // at most 30 retries before it stops asking for candidates.
                if (activity.getKolFeeds()[index] < 30) {
                    activity.getKolFeeds()[index] = activity.getKolFeeds()[index] + 1
                    activity.loadMoreRecipe(index)
                } else {
                    activity.getKolFeeds()[index] = quantity
                    activity.getKolStars()[index] = mark
                    activity.getMoreRecipes()[index] = candidate
                    activity.setLoadedRecipesCount(activity.getLoadedRecipesCount() + 1)
                }
            }
        } else {
            if (activity.getKolFeeds()[index] < 30) {
                activity.getKolFeeds()[index] = activity.getKolFeeds()[index] + 1
                activity.loadMoreRecipe(index)
            } else {
                // A missing snapshot at the retry limit still fills the slot with the candidate
                // id, but with zero quantity and zero mark.
                activity.getKolFeeds()[index] = 0
                activity.getKolStars()[index] = 0f
                activity.getMoreRecipes()[index] = candidate
                activity.setLoadedRecipesCount(activity.getLoadedRecipesCount() + 1)
            }
        }
        if (activity.getLoadedRecipesCount() == 4) {
            activity.getMAdapter().notifyItemChanged( activity.getTips().size + 1)
        }
    }
    override fun onCancelled(databaseError: DatabaseError) {}
}
