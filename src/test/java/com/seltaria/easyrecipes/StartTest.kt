package com.seltaria.easyrecipes

import android.content.Intent
import android.net.Uri
import androidx.core.content.IntentCompat
import app.recipes.dao.Recipe
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(AppTestRunner::class)
class StartTest {

    /** The launcher splash builds the database from the built-in recipes and opens home with the recipe of the day. */
    @Test
    fun splashOpensHomeWithTheRecipeOfTheDay() {
        startScreen(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val home = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        val dayRecipe = IntentCompat.getParcelableExtra(home, "recipe", Recipe::class.java)!!
        assertEquals(dayRecipe, runBlocking { dao.getRecipeById(dayRecipe.id) })

        val screen = startScreen(home)
        assertTrue(texts(screen).contains(screen.getString(R.string.recipeOfTheDay, dayRecipe.title)))
    }

    /** A downloaded recipe file that corrects three built-in recipes and adds one opens home with five new recipes, at every start. */
    @Test
    fun downloadedRecipesReplaceTheirBuiltinOnes() {
        online()
        val builtin = JSONObject(app.assets.open("recipes.json").reader().readText()).getJSONArray("Recipes")
        val update = JSONArray((0 until 3).map { JSONObject(builtin.getJSONObject(it).toString()).put("title", "Corrected $it") })
            .put(JSONObject(builtin.getJSONObject(8).toString()).put("number", 60).put("title", "Plum Cake"))
        File(app.filesDir, "firebase-storage/${app.getString(R.string.storageFolder)}${app.getString(R.string.remoteRecipesFile)}")
            .apply { parentFile!!.mkdirs() }.writeText(JSONObject().put("Recipes", update).toString())
        repeat(2) {
            startScreen(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            val home = shadowOf(app).nextStartedActivity
            assertEquals(HomeActivity::class.java.name, home.component!!.className)
            assertEquals(5, IntentCompat.getParcelableArrayListExtra(home, "listRandom", Recipe::class.java)!!.size)
        }
        assertEquals("Corrected 1", runBlocking { dao.getRecipeById(code(1).toInt())!!.title })
        assertEquals("Plum Cake", runBlocking { dao.getRecipeById(code(60).toInt())!!.title })
    }

    /** A notification's key (extra "r") or a VIEW link opens that recipe's page through home; a VIEW intent without a link opens home. */
    @Test
    fun aKeyOrALinkOpensItsRecipe() {
        val byKey = Intent(app, SplashScreenActivity::class.java).putExtra("r", "500052")
        val byLink = Intent(Intent.ACTION_VIEW, Uri.parse("easyrecipes://recipe/abcdef500053"))
            .setClass(app, SplashScreenActivity::class.java)
        for ((intent, id) in listOf(byKey to 500052, byLink to 500053)) {
            startScreen(intent)
            startScreen(shadowOf(app).nextStartedActivity)
            assertRecipePageStarted(id)
        }
        startScreen(Intent(Intent.ACTION_VIEW).setClass(app, SplashScreenActivity::class.java))
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
