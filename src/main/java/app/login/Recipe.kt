/*
 * Holds one recipe's fields and builds lists of them from a JSON array. Parsed recipe files become
 * model objects this way, and Serializable lets instances go through Java serialization.
 */
package app.login

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

class Recipe(
    val title: String,
    val category: Int,
    val ingredients: String,
    val direction: String,
    val number: Int,
    val meal: Int,
    val isNew: Int,
    val author: String,
    val kcal: String,
    var mark: String,
    var kolfeeds: Int,
    var uid: String,
    var numArray: Int
) : Serializable {

    companion object {
        /**
         * Each missing key falls back to an empty string or zero, so a partial object still yields
         * a Recipe; the JSON key "new" fills isNew.
         */
        private fun fromJson(obj: JSONObject): Recipe {
            return Recipe(
                title = obj.optString("title", ""),
                category = obj.optInt("category", 0),
                ingredients = obj.optString("ingredients", ""),
                direction = obj.optString("direction", ""),
                number = obj.optInt("number", 0),
                meal = obj.optInt("meal", 0),
                isNew = obj.optInt("new", 0),
                author = obj.optString("author", ""),
                kcal = obj.optString("kcal", ""),
                mark = obj.optString("mark", ""),
                kolfeeds = obj.optInt("kolfeeds", 0),
                uid = obj.optString("uid", ""),
                numArray = obj.optInt("numArray", 0)
            )
        }

        fun fromJsonArray(array: JSONArray): ArrayList<Recipe> {
            val result = ArrayList<Recipe>()
            // An element that is not an object makes getJSONObject throw and is dropped, so [obj,
            // 5, obj] gives two recipes.
            for (i in 0 until array.length()) {
                try {
                    result.add(fromJson(array.getJSONObject(i)))
                } catch (e: JSONException) {
                    // malformed entries are skipped
                }
            }
            return result
        }
    }
}
