/*
 * Opens the recipe page for built-in recipes and checks what its actions store. It covers the made
 * and favourite preferences, the shopping list file, the hide list file and the activity result,
 * plus the share intent and the reviews launch. The @After hook deletes the three JSON data files,
 * so lists written in one test do not reach the next. The page's RecyclerView binds only rows near
 * the scroll position. The first test therefore scrolls inside each wait condition before reading
 * a row's views.
 */
package com.seltaria.easyrecipes

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.content.IntentCompat
import app.login.HideListFile
import app.login.ShopListFile
import app.login.StringRes
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class RecipeActivityTest {

    @After
    fun removeDataFiles() {
        listOf("shoplist.json", "hidelist.json", "tipslist.json").forEach { dataFile(it).delete() }
    }

    /** The page shows the recipe and more recipes; made, favourite and shopping list store what the lists read; reviews open. */
    @Test
    fun recipePageShowsTheRecipeAndStoresItsActions() {
        val recipe = recipe(51)
        val code = code(51)
        // Every recipe well rated, so each "more recipes" pick is kept at once.
        val marks = FirebaseDatabase.getInstance().reference.child(app.getString(StringRes.databaseRoot)).child("marks")
        // runBlocking is needed because the dao calls are suspend functions. Each position is
        // mapped to its recipe id.
        runBlocking { (0 until dao.count()).map { dao.getRecipeByPosition(it).id } }
            .forEach { marks.child("$it").setValue(mapOf("mark" to "4.5", "quantity" to 7)) }
        val page = openRecipe(recipe)
        val root = page.window.decorView
        // The page counts as ready once getLoadedRecipesCount reports 4.
        settle { page.getLoadedRecipesCount() == 4 }
        val list = page.getBinding().recyclerView
        settle {
            // Tips come first in the list, so position tips.size + 1 is the detail row holding
            // thirteenth_label and fifth_label. The scroll sits inside the condition so that row
            // gets bound.
            list.scrollToPosition(page.getTips().size + 1)
            root.findViewById<View>(R.id.thirteenth_label) != null
        }
        assertEquals("7", root.findViewById<TextView>(R.id.fifth_label).text.toString())
        settle {
            list.scrollToPosition(0)
            root.withText("I made it") != null
        }

        val lines = recipe.ingredients.split("\n")
        // Ingredients show one per line with a bullet, so "a\nb" shows as "• a\n• b". Each text is
        // also the assertion message, so a failure names what was missing.
        for (text in listOf("Classic Pancakes", "4.5", "7", lines.joinToString("\n") { "• $it" })) assertNotNull(text, root.withText(text))

        // The three actions are clicked back to back. The checks wait until the button reads "Made
        // ✓".
        root.withText("I made it")!!.performClick()
        root.findViewById<View>(R.id.summaryAnimation).performClick()
        root.withText("Add to shopping list")!!.performClick()
        settle { root.withText("Made ✓") != null }

        // Made and favourite codes are stored under the key numbers. With one recipe marked, the
        // value equals its code.
        assertEquals(code, app.getSharedPreferences("mymade", 0).getString("numbers", ""))
        assertEquals(code, app.getSharedPreferences("myfavoritesnew", 0).getString("numbers", ""))
        val group = ShopListFile(app).loadShopList().getJSONArray("IngredientsNew").getJSONObject(0).getJSONArray(code)
        assertEquals(lines, (0 until group.length()).map { group.getJSONObject(it).getString("$it") })
        assertNotNull(root.withText("Made ✓"))
        assertNotNull(root.withText("In the shopping list ✓"))

        settle {
            // Position tips.size + 2, the row after the details, holds the reviews header.
            list.scrollToPosition(page.getTips().size + 2)
            root.withText("Reviews (0)") != null
        }
        (root.withText("Reviews (0)")!!.parent as View).performClick()
        val reviews = shadowOf(app).nextStartedActivity
        assertEquals("${app.packageName}.FeedbacksActivity", reviews.component!!.className)
        // numRecipe carries the recipe code as a String, the same extra ReviewsTest opens
        // FeedbacksActivity with.
        assertEquals(code, reviews.getStringExtra("numRecipe"))
    }

    /** Hiding writes the id as the lists read it and returns isHide; hiding again takes it out. */
    @Test
    fun hideTogglesTheHideListAndTheResult() {
        val recipe = recipe(3)
        val page = openRecipe(recipe)
        val menu = page.getBinding().toolbar.menu
        // The result intent already holds isHide false before any hide. The default of true makes
        // this check fail if the extra is missing.
        assertFalse(shadowOf(page).resultIntent.getBooleanExtra("isHide", true))

        // Hide is reached as toolbar item 1 and share as item 0, by position. Reordering the menu
        // changes which action fires.
        menu.performIdentifierAction(menu.getItem(1).itemId, 0)
        val hides = HideListFile(app).readHideList().getJSONArray("hides")
        // Each hidden id is stored as the single key of its own object in hides.
        assertEquals(recipe.id, hides.getJSONObject(0).keys().next().toInt())
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertTrue(shadowOf(page).resultIntent.getBooleanExtra("isHide", false))

        // A second hide removes the entry, empties hides and sets isHide back to false.
        menu.performIdentifierAction(menu.getItem(1).itemId, 0)
        assertEquals(0, HideListFile(app).readHideList().getJSONArray("hides").length())
        assertFalse(shadowOf(page).resultIntent.getBooleanExtra("isHide", true))
    }

    /** Sharing sends the recipe as text, with a link whose key the splash reads back as this recipe's code. */
    @Test
    fun shareSendsTheRecipeWithItsLink() {
        val recipe = recipe(4)
        val page = openRecipe(recipe)
        val menu = page.getBinding().toolbar.menu
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)

        val chooser = shadowOf(app).nextStartedActivity
        val send = IntentCompat.getParcelableExtra(chooser, Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith(recipe.title + "\n\n" + recipe.ingredients))
        // The link is the last paragraph of the text. Characters 6 to 11 of its last path segment
        // are the recipe code. For example, "abcdef500053", the link StartTest opens, gives
        // "500053".
        val key = Uri.parse(text.substringAfterLast("\n\n")).lastPathSegment!!.substring(6, 12)
        assertEquals(code(4), key)
    }
}
