package com.seltaria.easyrecipes

import android.app.Application
import androidx.core.content.IntentCompat
import androidx.test.core.app.ApplicationProvider
import app.recipes.dao.Recipe
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /** J1: the launcher splash builds the database from the built-in recipes and opens home with the recipe of the day. */
    @Test
    fun splashOpensHomeWithTheRecipeOfTheDay() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Start.startScreen(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val home = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        val dayRecipe = IntentCompat.getParcelableExtra(home, "recipe", Recipe::class.java)!!
        assertEquals(dayRecipe, runBlocking { ArrayStore.database!!.recipeDao().getRecipeById(dayRecipe.id) })

        val screen = Start.startScreen(home)
        assertTrue(Start.texts(screen.window.decorView).contains(screen.getString(R.string.recipeOfTheDay, dayRecipe.title)))
    }
}
