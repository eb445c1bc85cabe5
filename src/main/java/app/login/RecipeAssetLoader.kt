/*
 * Rebuilds the builtin and remote recipe rows of the local database from two JSON files, one
 * bundled in the app assets and one in internal storage. Both loaders parse the root object's
 * "Recipes" array through Recipe.fromJsonArray and map each recipe to a database entity tagged
 * with its source. populateDatabase then joins the two lists and inserts them on the IO
 * dispatcher.
 */
package app.login

import android.content.Context
import app.recipes.dao.Recipe as RecipeEntity
import com.seltaria.easyrecipes.data.local.RecipeDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

object RecipeAssetLoader {

    /**
     * Any failure, from a missing asset to invalid JSON, is swallowed and yields an empty list,
     * and a root without "Recipes" also yields an empty list.
     */
    private fun loadFromAssets(context: Context, fileName: String, source: String): List<RecipeEntity> {
        return try {
            val stream = context.assets.open(fileName)
            stream.use { inputStream ->
                val json = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8), 8 * 1024)
                    .readText()
                val root = JSONObject(json)
                val jsonArray = root.optJSONArray("Recipes") ?: JSONArray()
                val recipes = Recipe.fromJsonArray(jsonArray)
                recipes.mapIndexed { index, recipe ->
                    recipe.numArray = index
                    recipe.toEntity(source)
                }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun loadFromFiles(context: Context, fileName: String, source: String): List<RecipeEntity> {
        val file = File(context.filesDir, fileName)
        // A missing file returns an empty list before any stream is opened; other failures are
        // caught below as in loadFromAssets.
        if (!file.exists()) return emptyList()
        return try {
            val stream = FileInputStream(file)
            stream.use { inputStream ->
                val json = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8), 8 * 1024)
                    .readText()
                val root = JSONObject(json)
                val jsonArray = root.optJSONArray("Recipes") ?: JSONArray()
                val recipes = Recipe.fromJsonArray(jsonArray)
                recipes.mapIndexed { index, recipe ->
                    recipe.numArray = index
                    recipe.toEntity(source)
                }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Loads all built-in (assets) and remote (internal storage) recipes into the
     * database, replacing the existing builtin/remote entries.
     * The numArray of every loaded entry is renumbered sequentially, builtin first, then remote.
     */
    suspend fun populateDatabase(context: Context, database: RecipeDatabase) {
        withContext(Dispatchers.IO) {
            val dao = database.recipeDao()

            // Delete builtin and remote recipes; entries of other sources are untouched
            dao.deleteBySource("builtin")
            // Only the builtin name gets ".json" appended; the remote name is used exactly as the
            // string resource gives it.
            val builtinFileName = context.getString(StringRes.builtinRecipesFile) + ".json"
            val builtinList = loadFromAssets(context, builtinFileName, "builtin")

            // Rows are deleted before the file is read, so a missing or unreadable file leaves no
            // rows of that source afterwards.
            dao.deleteBySource("remote")
            val remoteFileName = context.getString(StringRes.remoteRecipesFile)
            val remoteList = loadFromFiles(context, remoteFileName, "remote")

            // Renumber the combined list so remote entries follow the builtin ones
            val allRecipes = (builtinList + remoteList)
                .mapIndexed { index, recipe -> recipe.copy(numArray = index) }
            dao.insertAll(allRecipes)
        }
    }
}
