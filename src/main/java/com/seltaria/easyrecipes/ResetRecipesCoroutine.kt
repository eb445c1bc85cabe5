/*
 * Reloads every per-recipe section of a RecipeActivity. It picks four random candidate ids from 0
 * to 599, clears tips, reviews, ingredients and the selection, and then restarts each loader. Each
 * slot's retry counter is zeroed right before loadMoreRecipe runs.
 */
package com.seltaria.easyrecipes

import kotlin.random.Random

fun RecipeActivity.resetRecipes() {
    setMoreRecipes(ArrayList())
    getKolFeeds().clear()
    getKolStars().clear()
    for (i in 0 until 4) {
        getMoreRecipes().add(Random.nextInt(0,600))
        getKolFeeds().add(0)
        getKolStars().add(0f)
    }
    setRecipeId(RecipeRatings.formatCode(getRecipe().id.toString()))
    getTips().clear()
    getReviewsList().clear()
    getIngredients().clear()
    setShopSyncing(false)
    setSelectedIndex(-1)
    setTipText("")
    loadTips()
    refreshMadeState()
    onTipClick()
    loadShopItems()
    setupToolbar()
    loadReviews()
    loadIngredientsFromFirebase()

    for (i in 0 until 4) {
        getKolFeeds()[i] = 0
        getKolStars()[i] = 0f
        loadMoreRecipe(i)
    }

    getBinding().appBar.apply {
        setExpanded(true, false)
    }
}
