/*
 * Builds the "more recipes" section of a recipe page as two rows of two animated cards, using four
 * recipe codes supplied by the activity and looked up in the local database. Each card shows an
 * image, a title, an ingredient summary, feed and star figures, and a wishlist toggle. The
 * wishlist is one string shared through a Ref, with each code followed by "*". A tap changes that
 * in-memory string and writes a copy without separators to the activity, to shared preferences and
 * to the remote favorites node. Lottie colour callbacks tint the toggle's layers to show its
 * state.
 */
package com.seltaria.easyrecipes

import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View

import androidx.core.content.ContextCompat

import app.binding.AnimatedCardsBinding
import app.login.ColorRes
import app.login.ImageLoader.loadImage
import app.login.StringRes
import app.recipes.dao.Recipe

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.seltaria.easyrecipes.RecipeRatings.formatCode
import com.seltaria.easyrecipes.RecipeRatings.logAnalyticsEvent
import com.seltaria.easyrecipes.RecipeRatings.roundToScale
import com.seltaria.easyrecipes.RecipeRatings.showSnackbar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.jvm.internal.Ref
import kotlin.math.floor

/**
 * The caller holds the same wishlist Ref, so additions and removals made here are visible to it
 * without being returned.
 */
class MoreRecipesLoader(private val activity: RecipeActivity, private val wishlist: Ref.ObjectRef<String>, private val holder: RecipeActivity.RecipeAdapter.RecipeCardHolder) {

    /**
     * Row 0 pairs moreRecipes entries 0 and 2, and row 1 pairs entries 1 and 3, so
     * getMoreRecipes() needs at least four items.
     */
    suspend fun load() {
    for (i in 0..1) {
    // Inflate one row of two "more recipe" cards and add it to the page
    val binding = AnimatedCardsBinding.inflate(activity.layoutInflater)

    // Load the 1st "more recipe" card
    val recipe1 = fetchRecipe(activity.getMoreRecipes()[i])
    // If a code has no matching recipe, the !! throws and the remaining cards are not loaded.
    bindFirst(binding, recipe1!!, i)

    // Load the 2nd "more recipe" card
    val recipe2 = fetchRecipe(activity.getMoreRecipes()[i + 2])
    bindSecond(binding, recipe2!!, i + 2)

        holder.container.addView(binding.root)
        }
        withContext(Dispatchers.Main) {
        }
    }

    private suspend fun fetchRecipe(moreRecipe: Int): Recipe? {
        // ArrayStore.database must be set before load is called, or this line throws.
        val db = ArrayStore.database!!
        // The code goes through formatCode before being parsed as an Int. The same formatCode is
        // applied to recipe.id for image names and wishlist entries, so all three use one format.
        val recipeId = formatCode(moreRecipe.toString()).toInt()
        return db.recipeDao().getRecipeById(recipeId)
    }

    /**
     * Fills the left card of a row. index selects this card's entries in getKolFeeds and
     * getKolStars, which must line up with getMoreRecipes.
     */
    private fun bindFirst(binding: AnimatedCardsBinding, recipe: Recipe, index: Int) {
        loadImage(formatCode(recipe.id.toString()), binding.firstIcon, activity.getAppContext())

        binding.thirteenthLabel.text = recipe.title

        if (activity.isShowIngredients()) {
            // Ingredient lines are joined with commas, so "eggs\nmilk" shows as "eggs, milk".
            binding.firstLabel.text = recipe.ingredients.replace("\n", ", ")

        } else {
            val ingredientsTitle = activity.getString(StringRes.ingredients)
            // Trailing empty lines are dropped before counting, so "a\nb\n" counts 2 and an empty
            // string counts 0.
            val ingredientCount = recipe.ingredients.split("\n").dropLastWhile { it.isEmpty() }.size
            val directionsTitle = activity.getString(StringRes.directions)
            val stepCount = recipe.direction.split("\n").dropLastWhile { it.isEmpty() }.size
            binding.firstLabel.text = "$ingredientsTitle $ingredientCount\n$directionsTitle $stepCount"
        }

        binding.firstCard.setOnClickListener { view ->
            openRecipeFirst(activity, recipe, view)
        }

        // The toggle starts at frame 0, the unmarked state, and jumps to the end frame without
        // playing when the recipe is already wishlisted.
        binding.firstAnimation.setProgress(0f)
        val code = formatCode(recipe.id.toString())
        // Membership is a substring test on the "*"-separated wishlist text.
        if (wishlist.element.contains(code)) {
            binding.firstAnimation.setProgress(1f)
            // KeyPath("**") matches every layer, so the whole animation gets the active wishlist
            // colour.
            binding.firstAnimation.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER) { frameInfo ->
                tintFirstWishlistOnInitial(activity, frameInfo)
            }
        } else {
            binding.firstAnimation.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER) { frameInfo ->
                tintFirstWishlistOffInitial(activity, frameInfo)
            }
        }

        binding.firstAnimation.setOnClickListener { view ->
            toggleWishlistFirst(activity, wishlist, recipe, binding, view)
        }

        // Feed and star values come from the activity's lists at the same index as the recipe
        // code.
        binding.fifthLabel.text = activity.getKolFeeds()[index].toString()
        val stars = activity.getKolStars()[index]
        binding.ninthLabel.text = formatStars(stars)
    }

    /**
     * Fills the right card of a row the same way as bindFirst. load passes i + 2, so its feed and
     * star values come from positions 2 and 3.
     */
    private fun bindSecond(binding: AnimatedCardsBinding, recipe: Recipe, index: Int) {
        loadImage(formatCode(recipe.id.toString()), binding.secondIcon, activity.getAppContext())

        binding.fourteenthLabel.text = recipe.title

        if (activity.isShowIngredients()) {
            binding.secondLabel.text = recipe.ingredients.replace("\n", ", ")

        } else {
            val ingredientsTitle = activity.getString(StringRes.ingredients)
            val ingredientCount = recipe.ingredients.split("\n").dropLastWhile { it.isEmpty() }.size
            val directionsTitle = activity.getString(StringRes.directions)
            val stepCount = recipe.direction.split("\n").dropLastWhile { it.isEmpty() }.size
            binding.secondLabel.text = "$ingredientsTitle $ingredientCount\n$directionsTitle $stepCount"
        }

        binding.secondCard.setOnClickListener { view ->
            openRecipeSecond(activity, recipe, view)
        }

        binding.secondAnimation.setProgress(0f)
        val code = formatCode(recipe.id.toString())
        if (wishlist.element.contains(code)) {
            binding.secondAnimation.setProgress(1f)
            binding.secondAnimation.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER) { frameInfo ->
                tintSecondWishlistOnInitial(activity, frameInfo)
            }
        } else {
            binding.secondAnimation.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER) { frameInfo ->
                tintSecondWishlistOffInitial(activity, frameInfo)
            }
        }

        binding.secondAnimation.setOnClickListener { view ->
            toggleWishlistSecond(activity, wishlist, recipe, binding, view)
        }

        binding.sixthLabel.text = activity.getKolFeeds()[index].toString()
        val stars = activity.getKolStars()[index]
        binding.tenthLabel.text = formatStars(stars)
    }

    /**
     * Whole values use scale 0 and others use one decimal. For example, 4.0 goes through
     * roundToScale(4.0, 0) and 4.25 goes through roundToScale(4.25, 1).
     */
    private fun formatStars(stars: Float): String {
        return if (floor(stars) == stars) {
            roundToScale(stars, 0).toString()
        } else {
            roundToScale(stars, 1).toString()
        }
    }

    /**
     * Routes a tap on the right card's toggle to toggleWishlist with that animation and its two
     * colour builders.
     */
    private fun toggleWishlistSecond(activity: RecipeActivity, wishlist: Ref.ObjectRef<String>, recipe: Recipe, binding: AnimatedCardsBinding, view: View) {
        toggleWishlist(activity, wishlist, recipe, binding.secondAnimation, { frameInfo -> tintSecondWishlistOn(activity, frameInfo) }, { frameInfo -> tintSecondWishlistOff(activity, frameInfo) })
    }

    /**
     * Builds an SRC_ATOP filter in the active colour, which keeps each layer's alpha and replaces
     * its colour.
     */
    private fun tintSecondWishlistOn(activity: RecipeActivity, frameInfo: LottieFrameInfo<ColorFilter>): ColorFilter? {
        return PorterDuffColorFilter(ContextCompat.getColor(activity.getAppContext(), ColorRes.wishlist_active), PorterDuff.Mode.SRC_ATOP)
    }

    private fun tintSecondWishlistOff(activity: RecipeActivity, frameInfo: LottieFrameInfo<ColorFilter>): ColorFilter? {
        return PorterDuffColorFilter(ContextCompat.getColor(activity.getAppContext(), ColorRes.wishlist_inactive), PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Routes a tap on the left card's toggle to toggleWishlist with the left animation and its
     * colour builders.
     */
    private fun toggleWishlistFirst(activity: RecipeActivity, wishlist: Ref.ObjectRef<String>, recipe: Recipe, binding: AnimatedCardsBinding, view: View) {
        toggleWishlist(activity, wishlist, recipe, binding.firstAnimation, { frameInfo -> tintFirstWishlistOn(activity, frameInfo) }, { frameInfo -> tintFirstWishlistOff(activity, frameInfo) })
    }

    /**
     * Each tap decides add or remove from the current shared string. It then updates, in order,
     * the animation, the in-memory string, the activity field, preferences, analytics and the
     * remote node, and finally shows a snackbar.
     */
    private fun toggleWishlist(activity: RecipeActivity, wishlist: Ref.ObjectRef<String>, recipe: Recipe, buttonAnimation: LottieAnimationView, tintOn: (LottieFrameInfo<ColorFilter>) -> ColorFilter?, tintOff: (LottieFrameInfo<ColorFilter>) -> ColorFilter?) {
        val favoritesEditor = activity.getPrefs().edit()

        // In memory every code is followed by "*"; the saved copy drops the separators
        val current = wishlist.element
        val code = formatCode(recipe.id.toString())
        if (current.contains(code)) {
            // A negative speed plays the animation backwards toward frame 0, the unmarked state,
            // at four times normal speed.
            buttonAnimation.setSpeed(-4.0f)
            buttonAnimation.playAnimation()
            buttonAnimation.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER) { frameInfo ->
                tintOff(frameInfo)
            }
            // The code is removed together with its trailing "*". With codes A and B, "A*B*" minus
            // A leaves "B*".
            val remaining = current.replace("${code}*", "")
            wishlist.element = remaining

            // Every "*" is stripped for the saved copy, so the activity field, preferences and
            // remote node all store the codes joined with no separator.
            val saved = remaining.replace("*", "")
            activity.setFavoritesString(saved)
            favoritesEditor.putString(activity.getFavoritesKey(), saved)
            favoritesEditor.apply()

            logAnalyticsEvent("dell_from_wishlist", "recipe", "dell_from_wishlist")

            // The ?. skips the remote write when no favorites reference exists. Local preferences
            // are still updated.
            activity.getFavoritesRef()?.setValue(saved)

            showSnackbar(activity.getBinding().contentLayout, activity.getText(StringRes.removed) as String)
        } else {
            // A positive speed plays forward to the end frame, the marked state.
            buttonAnimation.setSpeed(4.0f)
            buttonAnimation.playAnimation()
            buttonAnimation.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER) { frameInfo ->
                tintOn(frameInfo)
            }
            // The saved value is the separator-free text plus the new code. With "A*" in memory,
            // adding B saves "AB".
            val stripped = current.replace("*", "")
            val saved = stripped + code

            activity.setFavoritesString(saved)
            favoritesEditor.putString(activity.getFavoritesKey(), saved)
            favoritesEditor.apply()

            logAnalyticsEvent("add_to_wishlist", "recipe", "add_to_wishlist")

            activity.getFavoritesRef()?.setValue(saved)

            // The in-memory copy keeps the separators, so "A*" becomes "A*B*". The saved value
            // above was built from the old string.
            wishlist.element = current + code + "*"

            showSnackbar(activity.getBinding().contentLayout, activity.getText(StringRes.added) as String)
        }
    }

    /**
     * Opens the tapped recipe by passing its id to the activity.
     */
    private fun openRecipeFirst(activity: RecipeActivity, recipe: Recipe, view: View) {
        activity.loadRecipe(recipe.id)
    }

    /**
     * Tint for a card bound as already wishlisted. It builds a new active-colour filter on each
     * frame callback.
     */
    private fun tintFirstWishlistOnInitial(activity: RecipeActivity, frameInfo: LottieFrameInfo<ColorFilter>): ColorFilter? {
        return PorterDuffColorFilter(ContextCompat.getColor(activity.getAppContext(), ColorRes.wishlist_active), PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Tint for a card bound as not wishlisted, using the inactive colour.
     */
    private fun tintFirstWishlistOffInitial(activity: RecipeActivity, frameInfo: LottieFrameInfo<ColorFilter>): ColorFilter? {
        return PorterDuffColorFilter(ContextCompat.getColor(activity.getAppContext(), ColorRes.wishlist_inactive), PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Tint that toggleWishlist registers after an add on the left card.
     */
    private fun tintFirstWishlistOn(activity: RecipeActivity, frameInfo: LottieFrameInfo<ColorFilter>): ColorFilter? {
        return PorterDuffColorFilter(ContextCompat.getColor(activity.getAppContext(), ColorRes.wishlist_active), PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Tint that toggleWishlist registers after a removal on the left card.
     */
    private fun tintFirstWishlistOff(activity: RecipeActivity, frameInfo: LottieFrameInfo<ColorFilter>): ColorFilter? {
        return PorterDuffColorFilter(ContextCompat.getColor(activity.getAppContext(), ColorRes.wishlist_inactive), PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Opens the right card's recipe through the same activity call as the left card.
     */
    private fun openRecipeSecond(activity: RecipeActivity, recipe: Recipe, view: View) {
        activity.loadRecipe(recipe.id)
    }

    /**
     * Initial active-colour tint for the right card.
     */
    private fun tintSecondWishlistOnInitial(activity: RecipeActivity, frameInfo: LottieFrameInfo<ColorFilter>): ColorFilter? {
        return PorterDuffColorFilter(ContextCompat.getColor(activity.getAppContext(), ColorRes.wishlist_active), PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Initial inactive-colour tint for the right card.
     */
    private fun tintSecondWishlistOffInitial(activity: RecipeActivity, frameInfo: LottieFrameInfo<ColorFilter>): ColorFilter? {
        return PorterDuffColorFilter(ContextCompat.getColor(activity.getAppContext(), ColorRes.wishlist_inactive), PorterDuff.Mode.SRC_ATOP)
    }
}
