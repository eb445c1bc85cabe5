/*
 * Checks the recipe data rules under Robolectric. It covers filling the Room database from
 * built-in recipes plus a remote JSON file, turning recipe numbers into language-dependent
 * six-digit codes, and deriving the premium flag from a reward time kept in shared preferences.
 */
package app.login

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.seltaria.easyrecipes.AppTestRunner
import com.seltaria.easyrecipes.ArrayStore
import com.seltaria.easyrecipes.RecipeRatings
import com.seltaria.easyrecipes.data.local.RecipeDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

/** The rules the recipe data rests on: the database built from the recipe files, codes, premium. */
@RunWith(AppTestRunner::class)
class RecipeDataTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun populateDatabaseLoadsBuiltinThenRemoteRecipesNumberedInOrder() = runBlocking {
        // The remote file sits in filesDir under the name from the string resource, holding one
        // recipe object and a bare number.
        File(app.filesDir, app.getString(StringRes.remoteRecipesFile))
            .writeText("""{"Recipes":[{"title":"Plum Jam","category":2,"number":70}, 5]}""")
        val db = RecipeDatabase.getDatabase(app)

        RecipeAssetLoader.populateDatabase(app, db)
        // The second call must not add rows: the count below stays 10.
        RecipeAssetLoader.populateDatabase(app, db)

        val dao = db.recipeDao()
        assertEquals(10, dao.count())
        // numArray runs 0 to 9 in position order, with the built-in rows first and the remote
        // recipe last.
        assertEquals((0 until 10).toList(), (0 until 10).map { dao.getRecipeByPosition(it).numArray })
        assertEquals("Tomato Basil Soup", dao.getRecipeByPosition(0).title)
        assertEquals("Plum Jam", dao.getRecipeByPosition(9).title)
        // Looked up by the formatted code, as the splash finds the recipe of the day.
        val pancakes = dao.getRecipeById(RecipeRatings.formatCode("51").toInt())!!
        assertEquals("Classic Pancakes", pancakes.title)
        assertEquals("builtin", pancakes.source)
        assertEquals("remote", dao.getRecipeById(RecipeRatings.formatCode("70").toInt())!!.source)
        // Rows are keyed by the formatted code, so the bare number 51 finds none.
        assertNull(dao.getRecipeById(51))
    }

    @Test
    fun formatCodeKeepsTheLeadingDigitOnlyForTheListedLanguages() {
        // 42 is padded to six digits; ru leads with 0 and en with 5, giving 000042 and 500042.
        ArrayStore.language = "ru"
        assertEquals("000042", RecipeRatings.formatCode("42"))
        ArrayStore.language = "en"
        assertEquals("500042", RecipeRatings.formatCode("42"))
    }

    @Test
    fun premiumIsOffWithoutPrefsAndOnlyADayAfterAReward() {
        assertFalse(ArrayStore.premium)
        val reward = app.getSharedPreferences("reward", Application.MODE_PRIVATE)
        val hour = 3_600_000L

        // A reward stored as epoch milliseconds 25 hours back is past one day; onCreate rereads
        // the preference and leaves premium off.
        reward.edit().putString("numbers", (System.currentTimeMillis() - 25 * hour).toString()).commit()
        app.onCreate()
        assertFalse(ArrayStore.premium)

        // One hour back is inside the day, so premium turns on.
        reward.edit().putString("numbers", (System.currentTimeMillis() - hour).toString()).commit()
        app.onCreate()
        assertTrue(ArrayStore.premium)
    }
}
