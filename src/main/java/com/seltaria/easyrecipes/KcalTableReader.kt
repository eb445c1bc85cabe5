/*
 * Reads a JSON asset, choosing its file by the language code in ArrayStore, and returns the array
 * stored under "KcalTab".
 */
package com.seltaria.easyrecipes

import android.content.Context
import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.StringWriter
import java.io.Writer

class KcalTableReader(private val context: Context) {

	fun loadKcalTable(): JSONArray {
		var kcalTabFile = "kcaltaben.json"
		val rus = listOf("ru", "uk", "kk", "az", "be", "ka", "ky", "hy")
		// Only the language codes in this list switch to kcaltabru.json; every other code keeps
		// the default file.
		if (rus.contains(ArrayStore.language)) kcalTabFile = "kcaltabru.json"
		val inputStream = context.assets.open(kcalTabFile)
		val writer: Writer = StringWriter()
		try {
			val reader = BufferedReader(
				InputStreamReader(inputStream, "UTF-8")
			)
			var line = reader.readLine()
			while (line != null) {
				// Lines are joined without their line breaks, which JSON tolerates between tokens.
				writer.write(line)
				line = reader.readLine()
			}
		} catch (e: Exception) {
			Log.e("1", "Unhandled exception while using JSONResourceReader", e)
		} finally {
			try {
				inputStream.close()
			} catch (e: Exception) {
				Log.e("1", "Unhandled exception while using JSONResourceReader", e)
			}
		}
		val jsonString = writer.toString()
		// Defaults stay in place when parsing fails or the key is absent, so the caller gets an
		// empty array rather than an exception.
		var dataArray = JSONArray()
		var kcalTab = JSONObject()
		try {
			kcalTab = JSONObject(jsonString)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		try {
			dataArray = kcalTab.getJSONArray("KcalTab")
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		return dataArray
	}
}
