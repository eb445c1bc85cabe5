/*
 * Loads the "Advice" array from a JSON asset whose name is a string resource plus ".json".
 * loadAdvice opens the asset, readString turns the stream into text, and parseAdvice takes out the
 * array. Any failure along the way is logged and gives an empty JSONArray, so callers never get
 * null.
 */
package app.login

import android.content.Context
import android.util.Log
import com.seltaria.easyrecipes.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter

class AdviceFileReader(private val context: Context) {

    /**
     * Expects a top-level object holding an "Advice" array; a missing key or malformed text gives
     * an empty array.
     */
    private fun parseAdvice(json: String): JSONArray {
        return try { JSONObject(json).getJSONArray("Advice") }
        catch (e: JSONException) {
            Log.e("OpenAdviceFile", "Error parsing JSON", e)
            JSONArray()
        }
    }

    fun loadAdvice(): JSONArray {
        val fileName = context.getString(R.string.AdviceJSONKey) + ".json"

        return try {
            val inputStream: InputStream = context.assets.open(fileName)
            val jsonString = inputStream.readString()
            parseAdvice(jsonString)
        } catch (e: Exception) {
            Log.e("OpenAdviceFile", "Error reading or parsing advice file", e)
            JSONArray()
        }
    }

    /**
     * Lines are joined without separators, so "{\n}" becomes "{}"; a read error returns whatever
     * text was read before it.
     */
    private fun InputStream.readString(): String {
        val writer = StringWriter()
        val reader = BufferedReader(InputStreamReader(this, "UTF-8"))
        try {
            reader.use {
                var line: String? = it.readLine()
                while (line != null) {
                    writer.write(line)
                    line = it.readLine()
                }
            }
        } catch (e: Exception) {
            Log.e("OpenAdviceFile", "Error reading JSON file", e)
        } finally {
            try { this.close() } catch (e: Exception) { Log.e("OpenAdviceFile", "Error closing input stream", e) }
        }
        return writer.toString()
    }
}
