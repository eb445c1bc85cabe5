package com.seltaria.easyrecipes

object IdUtils {
    /** The recipe id in a link or notification key: its digits as a formatted recipe code. */
    fun extractId(key: String): String = RecipeRatings.formatCode(key.filter(Char::isDigit))
}
