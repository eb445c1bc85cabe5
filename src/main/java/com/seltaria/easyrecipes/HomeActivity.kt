package com.seltaria.easyrecipes

import android.content.SharedPreferences
import android.widget.SeekBar
import androidx.core.content.edit
import app.recipes.dao.Recipe
import com.seltaria.easyrecipes.data.local.RecipeDatabase
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the recipe whose id is derived from the given key (recipe 0 if that fails)
// and shows it on the main thread
suspend fun HomeActivity.loadRecipe(recipeKey: String) {
    val recipe: Recipe
    // The database is opened here too, in case it is still null when this runs.
    if (ArrayStore.database == null) {
        ArrayStore.database = RecipeDatabase.getDatabase(this)
        // If the key gives no usable id or no row matches, recipe 0 is shown. If recipe 0 is
        // missing as well, the !! throws out of this function.
        recipe = try {
            ArrayStore.database!!.recipeDao().getRecipeById(IdUtils.extractId(recipeKey).toInt())!!
        } catch (e: Exception) {
            ArrayStore.database!!.recipeDao().getRecipeById(0)!!
        }
    } else {
        recipe = try {
            ArrayStore.database!!.recipeDao().getRecipeById(IdUtils.extractId(recipeKey).toInt())!!
        } catch (e: Exception) {
            ArrayStore.database!!.recipeDao().getRecipeById(0)!!
        }
    }
    // The lookup runs on the caller's dispatcher. Only showing the recipe is moved to the main
    // thread.
    withContext(Dispatchers.Main) {
        showRecipe(recipe)
    }
}

// Runs the phone-only setup when not running on a tablet
fun HomeActivity.applyLayoutForDevice() {
    // is_tablet comes from resources, so its value depends on the device configuration.
    if (!resources.getBoolean(R.bool.is_tablet)) {
        applyPhoneLayout()
    }
}

class AppBarOffsetListener(private val activity: HomeActivity) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // When AppBarLayout has no offset
        if (verticalOffset == 0) {
            // Get the layout params for the frame
            val layoutParams = activity.binding.frame.layoutParams as AppBarLayout.LayoutParams

            // Set the scroll flag
            layoutParams.g(0)

            // Apply the layout params
            activity.binding.frame.layoutParams = layoutParams

            // Remove this listener
            appBarLayout.removeOnOffsetChangedListener(this)
        }
    }
}

/**
 * Used where a SeekBar needs a listener that reacts to nothing.
 */
class NoOpSeekBarListener : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}

class FirebaseValueListener(
    private val prefs: SharedPreferences,
    private val key: String,
    private val ref: DatabaseReference
) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // Get current value from Firebase
        val value = dataSnapshot.e()
        // An empty remote value counts as missing, so it never overwrites local storage.
        if (value != null && value.toString().isNotEmpty()) {
            // If Firebase has a value, use it to update local storage
            val valueStr = value.toString()
            prefs.edit {
                putString(key, valueStr)
            }
        } else if (prefs.contains(key)) {
            // If Firebase doesn't have value but local storage does, update Firebase
            val value = prefs.getString(key, "")
            ref.l(value)
        }
    }

    /**
     * On cancellation, neither local storage nor Firebase is changed.
     */
    override fun onCancelled(databaseError: DatabaseError) {}
}
