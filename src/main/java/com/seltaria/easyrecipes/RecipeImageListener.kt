package com.seltaria.easyrecipes

import androidx.core.content.ContextCompat
import app.login.Drawables
import c0.f_2
import com.bumptech.glide.Glide
import com.seltaria.easyrecipes.RecipeActivity.RecipeAdapter.RecipeCardHolder
import com.google.firebase.database.DataSnapshot
import v2.a_2
import v2.h

class RecipeImageListener(private val activity: RecipeActivity, private val holder: RecipeCardHolder) : h {
    /**
     * Errors are ignored; the holder's image view is left as it was.
     */
    override fun a(error: a_2) {

    }

    override fun b(tasksSnapshot: DataSnapshot) {
        // Glide.with throws on a destroyed activity, so the load runs only while the recipe
        // context is still alive.
        if (RecipeActivity.isContextAlive(activity, RecipeActivity.getRecipeContext(activity))) {

            Glide.with(RecipeActivity.getRecipeContext(activity))
                .load(tasksSnapshot.e())
                .apply(f_2()
                    .Y(ContextCompat.getDrawable(RecipeActivity.getRecipeContext(activity), Drawables.placeholder))
                    .i()
                    .d()
                    .e()
                    .h0(true)
                    .h(N.a_2.b))
                .into(holder.imageView)
        }
    }
}
