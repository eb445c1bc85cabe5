/*
 * Loads a database value as an image into a recipe card once that value arrives. Glide uses the
 * value as its source, shows a placeholder meanwhile, and circle-crops the result into the
 * holder's image view.
 */
package com.seltaria.easyrecipes

import androidx.core.content.ContextCompat
import app.login.DrawableRes as Drawables
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.Glide
import com.seltaria.easyrecipes.RecipeActivity.RecipeAdapter.RecipeCardHolder
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class RecipeImageListener(private val activity: RecipeActivity, private val holder: RecipeCardHolder) : ValueEventListener {
    override fun onCancelled(error: DatabaseError) {

    }

    override fun onDataChange(snapshot: DataSnapshot) {
        // The snapshot is ignored unless isContextAlive accepts the activity and its recipe
        // context.
        if (RecipeActivity.isContextAlive(activity, RecipeActivity.getRecipeContext(activity))) {

            // Memory and disk caching are both turned off, so every data change fetches the image
            // afresh.
            Glide.with(RecipeActivity.getRecipeContext(activity))
                .load(snapshot.value)
                .apply(RequestOptions()
                    .placeholder(ContextCompat.getDrawable(RecipeActivity.getRecipeContext(activity), Drawables.placeholder))
                    .dontAnimate()
                    .centerInside()
                    .circleCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                .into(holder.imageView)
        }
    }
}
