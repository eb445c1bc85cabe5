/*
 * Turns a JSON array of nutrition entries into NutritionItem values that hold name, protein, fat,
 * carbohydrate and kcal as strings. parseList walks the array in order and hands each object to
 * parseItem. Entries that are not objects are dropped, so the result can be shorter than the
 * input.
 */
package com.seltaria.easyrecipes

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NutritionItem(
    val name: String,
    val prot: String,
    val fat: String,
    val carb: String,
    val kcal: String
) {
    companion object NutritionParser {
        fun parseList(array: JSONArray): ArrayList<NutritionItem> {
            val items = ArrayList<NutritionItem>()
            for (i in 0 until array.length()) {
                try {
                    val json = array.getJSONObject(i)
                    items.add(parseItem(json))
                } catch (ignored: JSONException) {
                    // Entries that are not JSON objects are skipped
                }
            }
            return items
        }

        private fun parseItem(json: JSONObject): NutritionItem {
            // A missing key becomes an empty string instead of failing, so a partial entry still
            // yields an item; carb is read from the "carbo" key.
            return NutritionItem(
                json.optString("name", ""),
                json.optString("protein", ""),
                json.optString("fat", ""),
                json.optString("carbo", ""),
                json.optString("kcal", "")
            )
        }
    }
}
