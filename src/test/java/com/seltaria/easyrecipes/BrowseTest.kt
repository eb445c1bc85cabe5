package com.seltaria.easyrecipes

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.RecyclerView
import app.recipes.dao.Recipe
import com.google.firebase.Firebase
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AppTestRunner::class)
class BrowseTest {

    private val hideList get() = dataFile("hidelist.json")

    @Before
    fun loadRecipes() {
        loadBuiltinRecipes()
    }

    @After
    fun removeHideList() {
        hideList.delete()
    }

    private fun hide(vararg numbers: Int) =
        hideList.apply { parentFile!!.mkdirs() }.writeText("{\"hides\":[" + numbers.joinToString(",") { "{\"${code(it)}\":1}" } + "]}")

    private fun database(node: String) = FirebaseDatabase.getInstance().reference.child(app.getString(R.string.database_root)).child(node)

    /** The category list of mode [num] (a category, or 9999 for the hidden recipes), set up. */
    private fun categoryScreen(num: Int) =
        Robolectric.buildActivity(CategoryActivity::class.java, Intent(app, CategoryActivity::class.java).putExtra("num", num)).setup()

    /** Adds [count] recipes "Dish 01", "Dish 02", ... to category 5, which the built-in ones leave empty. */
    private fun addDishes(count: Int) = runBlocking {
        dao.insertAll((1..count).map { Recipe(title = "Dish %02d".format(it), category = 5, number = 100 + it) })
    }

    /** The text of view [id] in the row at [position], once it is laid out. */
    private fun RecyclerView.textAt(position: Int, id: Int): String {
        scrollToPosition(position)
        settle { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    /** The titles the list shows, in order (view id [title] in each row). */
    private fun RecyclerView.titles(title: Int) =
        (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(title)?.text?.toString() }

    /** Home shows the categories first; a category button opens search for that category. */
    @Test
    fun categoryButtonOpensSearchForItsCategory() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle { home.window.decorView.withText("Baking") != null }

        home.window.decorView.withText("Baking")!!.performClick()

        val search = shadowOf(home).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        assertEquals("2", search.getStringExtra("numCategory"))
    }

    /** Search lists a category, filters it by a word, sorts it, keeps that order while filtering and opens the tapped recipe. */
    @Test
    fun searchListsFiltersSortsAndOpensARecipe() {
        val screen = Robolectric.buildActivity(SearchActivity::class.java,
            Intent(app, SearchActivity::class.java).putExtra("numCategory", "0")).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        settle { list.titles(R.id.title).size == 3 }
        assertEquals(listOf("Tomato Basil Soup", "Chicken Noodle Soup", "Lentil Soup"), list.titles(R.id.title))

        val searchView = screen.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
            .menu.findItem(R.id.actionSearch).actionView as SearchView
        searchView.setQuery("NOODLE", false)
        settle { list.titles(R.id.title).size == 1 }
        assertEquals(listOf("Chicken Noodle Soup"), list.titles(R.id.title))

        searchView.setQuery("", false)
        settle { list.titles(R.id.title).size == 3 }
        screen.findViewById<View>(R.id.actionSort).performClick()
        settle { true }
        clickPopupItem("Title Z–A")
        settle { list.titles(R.id.title).first() == "Tomato Basil Soup" }
        assertEquals(listOf("Tomato Basil Soup", "Lentil Soup", "Chicken Noodle Soup"), list.titles(R.id.title))
        // The rows were bound again in the new order: each shows the review count of its own recipe.
        database("marks").child(code(1)).setValue(mapOf("mark" to "5", "quantity" to 7))
        settle()
        assertEquals(listOf("0", "7"), listOf("Lentil Soup", "Chicken Noodle Soup").map { list.card(it).findViewById<TextView>(R.id.subtitle).text.toString() })
        searchView.setQuery("en", false)
        settle { list.titles(R.id.title).size == 2 }
        assertEquals(listOf("Lentil Soup", "Chicken Noodle Soup"), list.titles(R.id.title))

        list.getChildAt(0).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(RecipeActivity::class.java.name, opened.component!!.className)
        assertEquals("Lentil Soup", IntentCompat.getParcelableExtra(opened, "numRecipe", Recipe::class.java)!!.title)
    }

    /** Home's drawer opens a category's grid; a heart stores the favourite in prefs and the user's database node; a recipe hidden from its page leaves the grid. */
    @Test
    fun categoryGridTogglesAFavouriteAndDropsARecipeHiddenOnItsPage() {
        val uid = signUp()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.binding.drawerLayout.openDrawer(home.binding.drawerSlider, false)
        settle { home.binding.drawerSlider.withText("Baking") != null }
        home.binding.drawerSlider.card("Baking").performClick()
        val screen = Robolectric.buildActivity(CategoryActivity::class.java, shadowOf(home).nextStartedActivityForResult.intent).setup().get()
        val grid = screen.findViewById<RecyclerView>(R.id.recyclerView)
        settle { grid.adapter?.itemCount == 3 && grid.childCount > 1 }
        val toolbar = screen.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        assertEquals("Baking", toolbar.title)
        assertTrue(toolbar.navigationIcon != null)
        assertEquals(listOf("Classic Pancakes", "Banana Bread"), grid.titles(R.id.fourthText).take(2))

        grid.getChildAt(1).findViewById<View>(R.id.animationView).performClick()
        val stored = read(FirebaseDatabase.getInstance().reference.child("Favorites").child(uid))
        assertEquals("${code(52)}", app.getSharedPreferences("myfavoritesnew", 0).getString("numbers", ""))
        assertEquals("${code(52)}", stored)

        grid.getChildAt(0).performClick()
        settle { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val opened = shadowOf(screen).nextStartedActivityForResult
        assertEquals(RecipeActivity::class.java.name, opened.intent.component!!.className)
        assertEquals(code(51).toInt(), IntentCompat.getParcelableExtra(opened.intent, "numRecipe", Recipe::class.java)!!.id)
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, Intent().putExtra("isHide", true))
        settle { grid.titles(R.id.fourthText) == listOf("Banana Bread", "Oatmeal Cookies") }
        assertEquals(2, grid.adapter!!.itemCount)
        assertEquals(listOf("Banana Bread", "Oatmeal Cookies"), grid.titles(R.id.fourthText))
    }

    /** Hidden recipes stay out of every list query; meals match the meal column; search ignores letter case. */
    @Test
    fun queriesLeaveHiddenRecipesOutAndMatchMealsAndAnyCase(): Unit = runBlocking {
        dao.insertAll(listOf(Recipe(title = "Борщ", category = 0, meal = 102, number = 90, source = "builtin")))
        val hidden = listOf(code(1).toInt())
        fun titles(recipes: List<Recipe>) = recipes.map { it.title }.toSet()

        assertEquals(setOf("Tomato Basil Soup", "Lentil Soup", "Борщ"), titles(dao.getRecipesInRange(0, 0, hidden)))
        assertEquals(setOf("Tomato Basil Soup", "Борщ"), titles(dao.getRecipesInRange(102, 102, hidden)))
        assertEquals(setOf("Борщ"), titles(dao.searchRecipes(hidden, "бОРЩ")))
        assertEquals(setOf<String>(), titles(dao.searchRecipesInRange(0, 0, hidden, "noodle")))
        assertTrue(titles(dao.getAllRecipes(hidden)).let { it.size == 9 && "Chicken Noodle Soup" !in it })
        assertEquals(10, dao.getAll().size)
    }

    /** The grid fills a recipe's review count from its reviews into the recipe itself, whatever the order then, until the screen is gone. */
    @Test
    fun categoryGridCountsReviewsPerRecipeAcrossSortsUntilClosed() {
        addDishes(30)
        val controller = categoryScreen(5)
        val grid = controller.get().findViewById<RecyclerView>(R.id.recyclerView)
        settle { grid.adapter?.itemCount == 30 && grid.childCount > 1 }
        controller.get().findViewById<View>(R.id.action_sort).performClick()
        settle()
        clickPopupItem("Title Z–A")
        settle { grid.titles(R.id.fourthText).firstOrNull() == "Dish 30" }

        val dish1 = RecipeRatings.formatCode("101")
        database("user-posts").child(dish1).child("u1").setValue(mapOf("uid" to "u1", "starCount" to 5))
        settle()
        controller.get().findViewById<View>(R.id.action_sort).performClick()
        settle()
        clickPopupItem("Most reviewed")
        settle { grid.titles(R.id.fourthText).firstOrNull() != "Dish 30" }
        assertEquals("Dish 01", grid.titles(R.id.fourthText).first())

        controller.pause().stop().destroy()
        // A recipe the grid never showed a row for: only the screen's own listener could answer.
        val dish15 = RecipeRatings.formatCode("115")
        database("user-posts").child(dish15).child("u1").setValue(mapOf("uid" to "u1", "starCount" to 4))
        settle()
        assertEquals(null, read(database("marks").child(dish15)))
    }

    /** A hidden recipe shown again from its page leaves the list also when the list was recreated (e.g. turned) meanwhile. */
    @Test
    fun hiddenListTakesTheRecipePageResultAfterARecreation() {
        hide(3)
        val controller = categoryScreen(9999)
        val grid = controller.get().findViewById<RecyclerView>(R.id.recyclerView)
        settle { grid.titles(R.id.fourthText).isNotEmpty() }
        grid.getChildAt(0).performClick()
        settle { shadowOf(controller.get()).peekNextStartedActivityForResult() != null }
        val opened = shadowOf(controller.get()).nextStartedActivityForResult

        hideList.delete()
        controller.recreate()
        controller.get().activityResultRegistry.dispatchResult(opened.requestCode, Activity.RESULT_OK, Intent().putExtra("isHide", false))
        settle { controller.get().window.decorView.withText("No hidden recipes") != null }
        assertTrue(controller.get().window.decorView.withText("No hidden recipes") != null)
    }

    /** Search places an ad slot after 13 recipes and every 12 more in portrait, none in landscape, and lists every recipe once; a slot that no network fills folds up once. */
    @Test
    fun searchListShowsEachRecipeOnceAroundItsAdSlots() {
        addDishes(38)
        // The server turns native ads on in search.
        @Suppress("UNCHECKED_CAST")
        (FirebaseRemoteConfig::class.java.getDeclaredField("values").apply { isAccessible = true }
            .get(Firebase.remoteConfig) as HashMap<String, String>)["nativeAdsInSearch"] = "true"
        val intent = Intent(app, SearchActivity::class.java).putExtra("numCategory", "5")
        val portrait = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        val list = portrait.findViewById<RecyclerView>(R.id.recycler)
        settle { list.adapter != null && list.childCount > 0 }
        var rebinds = 0
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { rebinds++ }
        })
        assertEquals(38 + 3 + 1, list.adapter!!.itemCount)
        assertEquals("Dish 14", list.textAt(14, R.id.title))
        settle { list.findViewHolderForAdapterPosition(13)?.itemView?.visibility == View.INVISIBLE }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0, rebinds)
        assertEquals("Dish 38", list.textAt(40, R.id.title))

        RuntimeEnvironment.setQualifiers("+land")
        val landscape = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        val grid = landscape.findViewById<RecyclerView>(R.id.recycler)
        settle { grid.adapter != null && grid.childCount > 0 }
        assertEquals(38 + 1, grid.adapter!!.itemCount)
        assertEquals(listOf("Dish 13", "Dish 14", "Dish 38"), listOf(12, 13, 37).map { grid.textAt(it, R.id.title) })
    }

    /** The hidden-recipes list shows only hidden recipes, drops one shown again, and then says it is empty. */
    @Test
    fun hiddenListDropsARecipeShownAgainThenShowsTheEmptyState() {
        hide(3)
        val screen = categoryScreen(9999).get()
        val grid = screen.findViewById<RecyclerView>(R.id.recyclerView)
        settle { grid.titles(R.id.fourthText).isNotEmpty() }
        assertEquals(listOf("Spaghetti Carbonara"), grid.titles(R.id.fourthText))
        assertEquals(View.GONE, grid.getChildAt(0).findViewById<View>(R.id.animationView).visibility)

        grid.getChildAt(0).performClick()
        settle { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val opened = shadowOf(screen).nextStartedActivityForResult
        hideList.delete()
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, Intent().putExtra("isHide", false))
        settle { grid.titles(R.id.fourthText).isEmpty() }
        assertEquals(0, grid.adapter!!.itemCount)

        val empty = categoryScreen(9999).get()
        settle { empty.window.decorView.withText("No hidden recipes") != null }
        assertEquals(View.GONE, empty.findViewById<View>(R.id.recyclerView).visibility)
    }
}
