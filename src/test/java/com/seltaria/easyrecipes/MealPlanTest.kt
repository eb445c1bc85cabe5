/*
 * Drives the weekly meal plan screen and its recipe picker under Robolectric, then checks both the
 * cards on the page and the menu JSON file they write. The file is deleted before and after each
 * test. A test either lets the screens create the file or writes a week by hand. The slot helper
 * finds a day's fragment by its numberDay argument and returns the card laid out at a slot
 * position. savedCode reads back the file entry for the same day and slot, so each step can be
 * checked on screen and on disk. The file holds {"menu": [day arrays of four objects, each keyed
 * by its own slot index]}.
 */
package com.seltaria.easyrecipes

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.login.MenuFile
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class MealPlanTest {

    /**
     * The file name is a string resource plus ".json". The same File is deleted in both hooks, so
     * no plan leaks from one test into the next.
     */
    private val menuFile = dataFile("${app.getString(R.string.MenuPageFile)}.json")

    @Before
    fun noMenuYet() {
        // After this, MenuActivity starts as if no plan was ever saved. Tests that need a plan
        // write the file after this hook runs.
        menuFile.delete()
    }

    @After
    fun removeMenu() {
        menuFile.delete()
    }

    /** The card of [slot] (0-3) on the page of [day] (1-7), once it is laid out. */
    private fun MenuActivity.slot(day: Int, slot: Int): View? = supportFragmentManager.fragments
        .firstOrNull { it is MenuDayFragment && it.isAdded && it.requireArguments().getInt("numberDay") == day }
        ?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.findViewHolderForAdapterPosition(slot)?.itemView

    /**
     * findViewById returns a platform type here, so an id the card lacks fails with a
     * NullPointerException rather than giving null.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * day is 1-based like the pages, but the JSON array is 0-based, hence day - 1. slot is both
     * the index in the day array and the key inside that object. For example, savedCode(3, 2)
     * reads menu[2][2]["2"].
     */
    private fun savedCode(day: Int, slot: Int) =
        MenuFile(app).loadMenu().getJSONArray("menu").getJSONArray(day - 1).getJSONObject(slot).getString("$slot")

    /** An empty slot opens the picker, whose add button saves the recipe there; the day then shows it and opens it. */
    @Test
    fun recipePickedForASlotIsSavedShownAndOpened() {
        val soup = recipe(1)
        val plan = Robolectric.buildActivity(MenuActivity::class.java).setup()
        // Cards exist only once the first page's fragment and RecyclerView have laid out, so the
        // wait condition is that day 1, slot 1 has a card.
        settle { plan.get().slot(1, 1) != null }
        val lunch = plan.get().slot(1, 1)!!
        // An empty slot shows the add-to-slot prompt, and its noteText shows the
        // category_title_102 string for slot 1.
        assertTrue(lunch.withText(app.getString(R.string.addToSlot)) != null)
        assertEquals(app.getString(R.string.category_title_102), lunch.text(R.id.noteText))
        // Clicking an empty slot's header starts the picker. Its numDay and time extras carry the
        // day (1-7) and slot (0-3) the picker saves into.
        lunch.findViewById<View>(R.id.headerCard).performClick()
        val pick = shadowOf(app).nextStartedActivity
        assertEquals(SearchMenuActivity::class.java.name, pick.component!!.className)
        assertEquals(1, pick.getIntExtra("numDay", -1))
        assertEquals(1, pick.getIntExtra("time", -1))

        // The plan is paused and stopped while the picker runs. The restart and resume below must
        // then show what the picker saved.
        plan.pause().stop()
        // The picker is built from the exact Intent the plan started, so it gets the same numDay
        // and time.
        val picker = Robolectric.buildActivity(SearchMenuActivity::class.java, pick).setup().get()
        val pickerRoot = picker.window.decorView
        settle { pickerRoot.withText(soup.title) != null }
        val row = pickerRoot.card(soup.title)
        // The add button on the recipe's row stores the recipe in that slot and finishes the
        // picker. The file then holds seven day arrays, although only one slot was set.
        row.findViewById<View>(R.id.addButton).performClick()
        assertTrue(picker.isFinishing)
        assertEquals("1", savedCode(1, 1))
        assertEquals(7, MenuFile(app).loadMenu().getJSONArray("menu").length())

        plan.restart().resume()
        // A filled slot shows the recipe title in fourthText. Its footerCard opens the recipe
        // page.
        settle { plan.get().slot(1, 1)?.text(R.id.fourthText) == soup.title }
        plan.get().slot(1, 1)!!.findViewById<View>(R.id.footerCard).performClick()
        settle { shadowOf(app).peekNextStartedActivity() != null }
        assertRecipePageStarted(soup.id)
    }

    /** Removing planned recipes on two days empties only their slots, in the file and on the page. */
    @Test
    fun removingRecipesOnTwoDaysEmptiesOnlyTheirSlots() {
        val carbonara = recipe(3)
        // An empty day: four objects keyed "0" to "3", each with an empty code.
        val day = JSONArray().apply { (0..3).forEach { put(JSONObject().put("$it", "")) } }
        // A planned day: "3" in slot 0 and "52" in slot 2. Days 2 and 3 get copies of it.
        val planned = JSONArray().put(JSONObject().put("0", "3")).put(JSONObject().put("1", ""))
            .put(JSONObject().put("2", "52")).put(JSONObject().put("3", ""))
        // Each day is re-parsed from its string, so every day in the week is a separate JSONArray
        // instance.
        val week = JSONArray().apply { (1..7).forEach { put(JSONArray((if (it == 2 || it == 3) planned else day).toString())) } }
        menuFile.writeText(JSONObject().put("menu", week).toString())

        val plan = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        for (dayNumber in 2..3) {
            // The pager index is 0-based, so day 2 is item 1. The wait is for slot 0 to show the
            // title of recipe(3), the recipe planned there.
            plan.findViewById<ViewPager>(R.id.viewPager).currentItem = dayNumber - 1
            settle { plan.slot(dayNumber, 0)?.text(R.id.fourthText) == carbonara.title }
            // animationView on a filled card removes its recipe. The card then counts as emptied
            // once footerCard turns INVISIBLE.
            plan.slot(dayNumber, 0)!!.findViewById<View>(R.id.animationView).performClick()
            settle { plan.slot(dayNumber, 0)?.findViewById<View>(R.id.footerCard)?.visibility == View.INVISIBLE }
        }

        // Day 3's emptied slot shows its header again, the empty look seen in the first test.
        assertEquals(View.VISIBLE, plan.slot(3, 0)!!.findViewById<View>(R.id.headerCard).visibility)
        // Only slot 0 of days 2 and 3 is cleared. Day 3 slot 2 keeps "52", and day 1, never
        // planned, still holds an empty code.
        assertEquals("", savedCode(2, 0))
        assertEquals("", savedCode(3, 0))
        assertEquals("52", savedCode(3, 2))
        assertEquals("", savedCode(1, 0))
    }

    /** A day past those of a menu saved for fewer days opens with four empty slots, and a recipe picked for one is saved there. */
    @Test
    fun dayPastTheSavedMenuOpensEmpty() {
        val day = JSONArray().apply { (0..3).forEach { put(JSONObject().put("$it", "")) } }
        // The saved week has only three days, so days 4 to 7 have no array in the file.
        menuFile.writeText(JSONObject().put("menu", JSONArray().apply { repeat(3) { put(day) } }).toString())

        val plan = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        // Item 4 is day 5, past the end of the saved menu. Its page must still lay out, with the
        // header of an empty slot visible.
        plan.findViewById<ViewPager>(R.id.viewPager).currentItem = 4
        settle { plan.slot(5, 0) != null }
        assertEquals(View.VISIBLE, plan.slot(5, 0)!!.findViewById<View>(R.id.headerCard).visibility)

        val soup = recipe(1)
        plan.slot(5, 0)!!.findViewById<View>(R.id.headerCard).performClick()
        val picker = Robolectric.buildActivity(SearchMenuActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        settle { picker.window.decorView.withText(soup.title) != null }
        picker.window.decorView.card(soup.title).findViewById<View>(R.id.addButton).performClick()
        // savedCode(5, 0) reads menu[4], so the save must have written the file out to at least
        // five days.
        assertEquals("1", savedCode(5, 0))
    }

    /** The picker narrows its list to the titles holding the typed text in the chosen order, and adds the row the user sees. */
    @Test
    fun pickerFiltersByTitleInTheChosenOrderAndAddsTheShownRecipe() {
        // The built-in recipes must include the three soups the filter finds below.
        loadBuiltinRecipes()
        // Day 7, slot 3 is the week's last cell, so the save lands at menu[6][3]["3"].
        val intent = Intent(app, SearchMenuActivity::class.java).putExtra("numDay", 7).putExtra("time", 3)
        val picker = Robolectric.buildActivity(SearchMenuActivity::class.java, intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.recycler)
        settle { (list.adapter?.itemCount ?: 0) > 1 }
        // The sort button opens a popup, and the "Title Z–A" item orders the list by descending
        // title.
        picker.findViewById<View>(R.id.actionSort).performClick()
        settle()
        clickPopupItem("Title Z–A")
        val search = picker.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.actionSearch).actionView as SearchView
        // The query is upper case while the titles are mixed case, so matching ignores case.
        // Passing false means the text is not submitted, so filtering follows the typed text.
        search.setQuery("SOUP", false)
        // Three recipes and the footer.
        settle { list.adapter!!.itemCount == 4 }
        // Only positions 0 to 2 are read, because position 3 is the footer.
        val titles = (0 until 3).map { list.findViewHolderForAdapterPosition(it)!!.itemView.text(R.id.title) }
        assertEquals(listOf("Tomato Basil Soup", "Lentil Soup", "Chicken Noodle Soup"), titles)
        // Once sorted and filtered, position 1 is Lentil Soup. The saved "2" is the code of that
        // shown row.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.addButton).performClick()
        assertEquals("2", savedCode(7, 3))
    }
}
