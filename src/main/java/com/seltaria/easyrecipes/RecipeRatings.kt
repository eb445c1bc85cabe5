/*
 * Shows a recipe's rating and vote count in two TextViews from a Firebase Realtime Database, with
 * helpers for code formatting, rating rounding, connectivity, analytics and snackbars. rateRecipe
 * listens on marks/<key> through MarkListener, which shows a stored mark if there is one. If there
 * is none, it attaches UserPostsListener on user-posts/<key>, which averages the posts' star
 * counts, shows the result and writes it back under marks. Both listeners are kept in the views'
 * tags, so a later rateRecipe call on the same views can detach them first.
 */
package com.seltaria.easyrecipes

import com.google.firebase.analytics.analytics
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.Firebase
import app.login.StringRes
import java.math.BigDecimal
import java.math.RoundingMode

object RecipeRatings {

    // Pads the code to six digits; outside the listed locales the first digit is replaced by "5".
    fun formatCode(value: String): String {
        // padStart leaves strings of six or more characters unchanged, so "42" becomes "000042"
        // but "1234567" stays seven characters long.
        val paddedStr = value.padStart(6, '0')

        val languagesWithOwnCodes = arrayOf(
            "ru",  // Russian
            "uk",  // Ukrainian
            "kk",  // Kazakh
            "az",  // Azerbaijani
            "be",  // Belarusian
            "ka",  // Georgian
            "ky",  // Kyrgyz
            "hy"   // Armenian
        )

        // Example: "42" pads to "000042" and becomes "500042" when ArrayStore.language is not in
        // the list.
        return if (languagesWithOwnCodes.contains(ArrayStore.language)) {
            paddedStr
        } else {
            paddedStr.replaceRange(0, 1, "5")
        }
    }

    fun formatRating(mark: Float): String {
        // A whole value drops its decimals and any other value keeps one: 4.0f gives "4", and
        // 3.75f gives "3.8" with HALF_UP.
        return if (Math.floor(mark.toDouble()).toFloat() == mark) {
            roundToScale(mark, 0).toString()
        } else {
            roundToScale(mark, 1).toString()
        }
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network or no capabilities for it both count as offline.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        // VALIDATED is set only once the system has checked that the network really reaches the
        // internet, so a bare connection with no internet access does not count.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    fun rateRecipe(context: Context, recipeNumber: String, textQuantity: TextView, textMark: TextView) {
        // Both the marks and user-posts nodes use this padded key, so the two listeners read and
        // write the same recipe.
        val recipeKey = formatCode(recipeNumber)
        val ratingsRef = getRatingsRef(context).child("marks").child(recipeKey)

        // A list row is bound again, for this or another recipe, as it is recycled: the listeners
        // of its last binding are removed first, so they neither pile up nor show their recipe here.
        (textQuantity.tag as? MarkListener)?.let { getRatingsRef(context).child("marks").child(it.key).removeEventListener(it) }
        (textMark.tag as? UserPostsListener)?.let { getRatingsRef(context).child("user-posts").child(it.key).removeEventListener(it) }
        // keepSynced keeps this node in the local cache and up to date even while no listener is
        // attached.
        ratingsRef.keepSynced(true)
        // The zeros stay on screen until the first snapshot arrives, so a reused row shows no
        // stale values.
        textQuantity.text = "0"
        textMark.text = "0"

        // addValueEventListener returns the listener it was given, so the tag holds the exact
        // object that the next binding removes.
        textQuantity.tag = ratingsRef.addValueEventListener(MarkListener(textQuantity, textMark, context, recipeKey))
    }

    fun roundToScale(value: Float, scale: Int): BigDecimal {
        // Going through toString uses the Float's shortest decimal form: 2.35f becomes "2.35" and
        // rounds to 2.4, while its exact binary value, 2.34999990..., would round to 2.3.
        return BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP)
    }

    fun logAnalyticsEvent(item: String, contentType: String, logName: String) {
        val firebaseAnalytics = Firebase.analytics
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, item)
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType)
        }
        firebaseAnalytics.logEvent(logName, bundle)
    }

    fun showSnackbar(view: View, message: String) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Every node sits under a root whose name comes from the StringRes.databaseRoot resource.
     */
    private fun getRatingsRef(context: Context) =
        FirebaseDatabase.getInstance().reference.child(context.getString(StringRes.databaseRoot))

    private fun attachUserPostsListener(context: Context, key: String, textQuantity: TextView, textMark: TextView) {
        val userPostsRef = getRatingsRef(context).child("user-posts").child(key)
        userPostsRef.keepSynced(true)
        textQuantity.text = "0"
        textMark.text = "0"
        // The tag on textMark is the one rateRecipe reads to detach this listener when the views
        // are bound again.
        textMark.tag = userPostsRef.addValueEventListener(UserPostsListener(context, key, textQuantity, textMark))
    }

    private fun showStoredMarkValues(dataSnapshot: DataSnapshot, textQuantity: TextView, textMark: TextView) {
        textQuantity.text = dataSnapshot.child("quantity").value.toString()
        // The mark is stored as formatted text, so it is parsed back to a Float and formatted
        // again.
        textMark.text = formatRating(dataSnapshot.child("mark").value.toString().toFloat())
    }

    // Averages the star counts of the user posts and stores the result under "marks".
    private fun updateAverageMark(context: Context, key: String, dataSnapshot: DataSnapshot, textQuantity: TextView, textMark: TextView) {
        val count = dataSnapshot.childrenCount.toInt()
        // Example: posts with starCount 5, 4 and 4 give a sum of 13 and a count of 3, so the
        // average is 4.333 and it shows as "4.3". A value that is not a map sums to 0.
        val starSum = (dataSnapshot.value as? Map<*, *>)?.values?.sumOf {
            (it as? HashMap<*, *>)?.get("starCount").toString().toInt()
        } ?: 0
        // With no children the average is 0 rather than a division by zero.
        val average = if (count > 0) starSum.toFloat() / count else 0f

        textQuantity.text = count.toString()
        textMark.text = formatRating(average)

        val data = HashMap<String, Any>().apply {
            put("mark", formatRating(average))
            put("quantity", count)
        }

        val ratingMarksRef = getRatingsRef(context).child("marks").child(key)
        ratingMarksRef.keepSynced(true)
        // updateChildren changes only mark and quantity. Writing this node fires MarkListener
        // again, which then takes the stored-values branch.
        ratingMarksRef.updateChildren(data)
    }

    class UserPostsListener(
        private val context: Context,
        val key: String,
        private val textQuantity: TextView,
        private val textMark: TextView
    ) : ValueEventListener {

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            // If there are no posts, the zeros set on attach stay.
            if (dataSnapshot.exists()) {
                updateAverageMark(context, key, dataSnapshot, textQuantity, textMark)
            }
        }

        override fun onCancelled(error: DatabaseError) {}
    }

    class MarkListener(
        private val textQuantity: TextView,
        private val textMark: TextView,
        private val context: Context,
        val key: String
    ) : ValueEventListener {

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            if (dataSnapshot.exists()) {
                showStoredMarkValues(dataSnapshot, textQuantity, textMark)
            } else {
                // With no stored mark, the values are worked out from the user posts instead.
                attachUserPostsListener(context, key, textQuantity, textMark)
            }
        }

        override fun onCancelled(databaseError: DatabaseError) {}
    }
}
