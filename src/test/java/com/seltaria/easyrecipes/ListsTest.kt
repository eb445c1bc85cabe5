/*
 * Robolectric tests that seed recipe lists through shared preferences, the shoplist.json file or
 * the signed-in account's database node, open HomeActivity on a bottom-navigation section and
 * check what the tabs show, what is written back and which recipe page a tapped row starts. home()
 * builds the screen and switches sections. writeShopList writes the same JSON shape that shopItems
 * flattens back into plain item strings. Each test signs up, writes data and waits with settle
 * before asserting, and the file is deleted after every test.
 */
package com.seltaria.easyrecipes

import android.content.Intent
import android.view.View
import androidx.core.content.IntentCompat
import androidx.viewpager.widget.ViewPager
import app.login.ShopListFile
import app.login.ViewIds
import app.recipes.dao.Recipe
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class ListsTest {

    /**
     * Deleted in removeShopList after each test, so a list written by one test never reaches the
     * next.
     */
    private val shopFile = dataFile("shoplist.json")

    @After
    fun removeShopList() {
        shopFile.delete()
    }

    /** Home showing the section of the bottom navigation's [item]. */
    private fun home(item: Int): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Switching the section here triggers its loading, and settle lets that finish before
        // callers look at the views.
        home.binding.bottomNavigation.selectedItemId = item
        settle()
        return home
    }

    private fun shopItems(): List<String> {
        // Each group is a one-key object (the recipe code) whose array holds items keyed by their
        // own index, e.g. [{"0":"200 g flour"},{"1":"2 eggs"}] flattens to ["200 g flour","2
        // eggs"]; an item whose key differs from its index would make getString throw.
        val groups = ShopListFile(app).loadShopList().getJSONArray("IngredientsNew")
        return (0 until groups.length()).flatMap { g ->
            val items = groups.getJSONObject(g).let { it.getJSONArray(it.keys().next()) }
            (0 until items.length()).map { items.getJSONObject(it).getString("$it") }
        }
    }

    private fun writeShopList(number: Int, vararg items: String): String {
        // Keys each item by its position so that shopItems can read it back; for ("200 g flour",
        // "2 eggs") the group becomes [{"0":"200 g flour"},{"1":"2 eggs"}].
        val group = JSONArray().apply { items.forEachIndexed { i, item -> put(JSONObject().put("$i", item)) } }
        val text = JSONObject().put("IngredientsNew", JSONArray().put(JSONObject().put(code(number), group))).toString()
        // The data directory may not exist yet in a fresh test environment.
        shopFile.parentFile!!.mkdirs()
        shopFile.writeText(text)
        // The text is returned so a test can reuse it, e.g. as the account's copy or as the base
        // for extra groups.
        return text
    }

    /**
     * The row counts as opening the recipe only if the started page carries that recipe's id.
     */
    private fun assertOpens(row: View, recipe: Recipe) {
        row.performClick()
        assertRecipePageStarted(recipe.id)
    }

    /** A favourite and a made recipe, as the recipe page stores them, show in their tabs and open their page. */
    @Test
    fun favouriteAndMadeRecipesShowInTheirTabsAndOpen() {
        val favourite = recipe(51)
        val made = recipe(3)
        // commit() writes synchronously, so the preferences hold the codes before the home screen
        // reads them.
        app.getSharedPreferences("myfavoritesnew", 0).edit().putString("numbers", code(51)).commit()
        app.getSharedPreferences("mymade", 0).edit().putString("numbers", code(3)).commit()
        val root = home(ViewIds.navRecipes).window.decorView
        settle { root.withText(favourite.title) != null }
        assertOpens(root.card(favourite.title), favourite)

        // Page 1 of the pager is the made-recipes tab.
        root.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        settle { root.withText(made.title) != null }
        assertOpens(root.card(made.title), made)
    }

    /** On a phone without favourites, a user who signs in finds the account's favourites in the Favourites tab. */
    @Test
    fun accountFavouritesShowAfterSignIn() {
        val favourite = recipe(52)
        val uid = signUp()
        // Sign-out follows so that the phone starts without a user; the favourite can only reach
        // the tab through the later sign-in.
        FirebaseDatabase.getInstance().reference.child("Favorites").child(uid).setValue(code(52))
        FirebaseAuth.getInstance().signOut()
        val home = home(ViewIds.navCategories)
        FirebaseAuth.getInstance().signInWithEmailAndPassword("cook@example.com", "secret1")
        settle()
        home.binding.bottomNavigation.selectedItemId = ViewIds.navRecipes
        settle { home.window.decorView.withText(favourite.title) != null }
        assertOpens(home.window.decorView.card(favourite.title), favourite)
    }

    /** The ingredients of shoplist.json show, are checked and removed, stay for a new screen and are shared as text. */
    @Test
    fun shoppingListShowsChecksRemovesKeepsAndSharesItsItems() {
        val pancakes = recipe(51)
        writeShopList(51, "200 g flour", "2 eggs")
        var root = home(ViewIds.navShoppingList).window.decorView
        settle { root.withText(pancakes.title) != null }
        assertTrue(texts(root).containsAll(listOf("200 g flour", "2 eggs")))

        (root.withText("2 eggs")!!.parent as View).performClick()
        root.findViewById<View>(R.id.fab).performClick()
        assertEquals(listOf("200 g flour"), shopItems())

        // A fresh screen rereads the file, which shows the removal was stored and not only hidden.
        val home = home(ViewIds.navShoppingList)
        root = home.window.decorView
        settle { root.withText(pancakes.title) != null }
        assertTrue(texts(root).contains("200 g flour"))
        assertNull(root.withText("2 eggs"))

        assertTrue(HomeActivity.shareMenuItem.isVisible)
        home.binding.toolbar.menu.performIdentifierAction(R.id.shareItem, 0)
        settle { shadowOf(app).peekNextStartedActivity() != null }
        // Sharing goes through a chooser whose EXTRA_INTENT wraps the ACTION_SEND intent; the text
        // is the recipe title, a blank line, then each item indented by four spaces.
        val send = IntentCompat.getParcelableExtra(shadowOf(app).nextStartedActivity, Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("${pancakes.title}\n\n    200 g flour\n", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** Checked items stay removable after the screen resumes, and removing them keeps the stored groups of the other language. */
    @Test
    fun checkedItemsStayRemovableAfterAResumeAndOtherLanguagesStay() {
        loadBuiltinRecipes()
        val text = JSONObject(writeShopList(51, "200 g flour", "2 eggs"))
        // Adds a second group under a different key, whose item must survive removal of checked
        // items from the first group.
        text.getJSONArray("IngredientsNew").put(JSONObject().put("000051", JSONArray().put(JSONObject().put("0", "1 l milk"))))
        shopFile.writeText(text.toString())
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        controller.get().binding.bottomNavigation.selectedItemId = ViewIds.navShoppingList
        val root = controller.get().window.decorView
        settle { root.withText("2 eggs") != null }
        (root.withText("2 eggs")!!.parent as View).performClick()

        // Pausing and resuming must keep the checked item and the visible fab.
        controller.pause().resume()
        val fab = root.findViewById<View>(R.id.fab)
        assertEquals(View.VISIBLE, fab.visibility)
        fab.performClick()
        // Sorted because the order of the groups left in the file is not what the test checks.
        assertEquals(listOf("1 l milk", "200 g flour"), shopItems().sorted())
    }

    /** Removing a made recipe takes only its code out of what the recipe page stored. */
    @Test
    fun removingAMadeRecipeKeepsTheOthers() {
        val carbonara = recipe(3)
        val salmon = recipe(4)
        // The codes are stored back to back with no separator, so removing one must leave exactly
        // the other's code.
        app.getSharedPreferences("mymade", 0).edit().putString("numbers", code(3) + code(4)).commit()
        val root = home(ViewIds.navRecipes).window.decorView
        root.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        settle { root.withText(salmon.title) != null }

        root.card(carbonara.title).findViewById<View>(R.id.animationView).performClick()
        assertEquals(code(4), app.getSharedPreferences("mymade", 0).getString("numbers", null))
        settle { root.withText(carbonara.title) == null }
        assertTrue(root.withText(salmon.title) != null)
    }

    /** A signed-in user's removed favourite leaves the stored favourites and the account's copy alike. */
    @Test
    fun removingAFavouriteUpdatesTheAccount() {
        val pancakes = recipe(51)
        val bread = recipe(52)
        val uid = signUp()
        app.getSharedPreferences("myfavoritesnew", 0).edit().putString("numbers", code(51) + code(52)).commit()
        val root = home(ViewIds.navRecipes).window.decorView
        settle { root.withText(bread.title) != null }

        root.card(pancakes.title).findViewById<View>(R.id.animationView).performClick()
        assertEquals(code(52), app.getSharedPreferences("myfavoritesnew", 0).getString("numbers", null))
        val saved = read(FirebaseDatabase.getInstance().reference.child("Favorites").child(uid))
        assertEquals(code(52), saved)
    }

    /** For a signed-in user the account's shopping list replaces the file, and removals go back to it. */
    @Test
    fun signedInShoppingListFollowsTheAccount() {
        val soup = recipe(0)
        val ref = FirebaseDatabase.getInstance().reference.child("IngredientsNew").child(signUp())
        // The account gets the same JSON text the file would hold; the file is then emptied so the
        // items shown can only come from the account.
        ref.setValue(writeShopList(0, "1 onion", "2 cloves garlic"))
        shopFile.writeText("")
        val root = home(ViewIds.navShoppingList).window.decorView
        settle { root.withText("2 cloves garlic") != null && root.withText(soup.title) != null }
        assertEquals(listOf("1 onion", "2 cloves garlic"), shopItems())

        // first_icon sits in the recipe's header row and removes the whole group, so the account's
        // IngredientsNew array is left empty.
        root.withText(soup.title)!!.parent.let { it as View }.findViewById<View>(R.id.first_icon).performClick()
        assertFalse(texts(root).contains("1 onion"))
        val saved = read(ref)
        assertEquals(0, JSONObject(saved.toString()).getJSONArray("IngredientsNew").length())
    }
}
