package app.recipes.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The recipe queries. Rows carry the source file they came from ("builtin" or "remote"). */
@Dao
interface RecipeDao {

    @Query("DELETE FROM recipes WHERE source = :source")
    suspend fun deleteBySource(source: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(recipes: List<Recipe>)

    /** By the formatted recipe code, e.g. 500042. */
    @Query("SELECT * FROM recipes WHERE id = :id")
    suspend fun getRecipeById(id: Int): Recipe?

    @Query("SELECT COUNT(*) FROM recipes")
    suspend fun count(): Int

    /** By place in the loaded list (numArray order, 0 until count): a re-sent recipe leaves gaps in numArray. */
    @Query("SELECT * FROM recipes ORDER BY numArray LIMIT 1 OFFSET :position")
    suspend fun getRecipeByPosition(position: Int): Recipe

    /** Every recipe, hidden ones included. */
    @Query("SELECT * FROM recipes")
    suspend fun getAll(): List<Recipe>

    /** Every recipe but the hidden ones (the ids of hidelist.json). */
    @Query("SELECT * FROM recipes WHERE id NOT IN (:hiddenIds)")
    suspend fun getAllRecipes(hiddenIds: List<Int>): List<Recipe>

    /** The categories first..last (0-14), or from 100 on the meals first..last (100-103), hidden ones left out. */
    @Query("SELECT * FROM recipes WHERE (CASE WHEN :first >= 100 THEN meal ELSE category END) BETWEEN :first AND :last AND id NOT IN (:hiddenIds)")
    suspend fun getRecipesInRange(first: Int, last: Int, hiddenIds: List<Int>): List<Recipe>

    /** The recipes of the given ids. */
    @Query("SELECT * FROM recipes WHERE id IN (:ids)")
    suspend fun getRecipesByIds(ids: List<Int>): List<Recipe>

    /** The recipes that one user sent (their uid as author). */
    @Query("SELECT * FROM recipes WHERE uid = :uid")
    suspend fun getRecipesForUser(uid: String): List<Recipe>

    suspend fun getFavoriteRecipes(userUid: String): List<Recipe> = getRecipesForUser(userUid)

    /** Recipes whose title holds the query in any letter case, hidden ones left out. */
    suspend fun searchRecipes(hiddenIds: List<Int>, query: String): List<Recipe> =
        getAllRecipes(hiddenIds).filter { it.title.contains(query, ignoreCase = true) }

    suspend fun searchRecipesInRange(first: Int, last: Int, hiddenIds: List<Int>, query: String): List<Recipe> =
        getRecipesInRange(first, last, hiddenIds).filter { it.title.contains(query, ignoreCase = true) }
}
