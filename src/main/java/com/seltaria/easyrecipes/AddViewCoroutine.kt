/*
 * Appends the given view to a recipe card holder's container when invoked.
 */
package com.seltaria.easyrecipes

import android.view.View
import com.seltaria.easyrecipes.RecipeActivity.RecipeAdapter.RecipeCardHolder

class AddViewCoroutine(val holder: RecipeCardHolder, val view: View) {
    fun invoke(): Unit {
        holder.container.addView(view)
    }
}
