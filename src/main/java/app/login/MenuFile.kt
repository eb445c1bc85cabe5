/*
 * Loads the menu file from the app's data directory as a JSONObject; its name is a string resource
 * plus ".json". When the file is missing, a blank template is written first. The file is then read
 * line by line into one string and parsed. Errors at each step are logged, and an unparsable file
 * gives an empty JSONObject.
 */
package app.login

import android.content.Context
import android.util.Log
import com.seltaria.easyrecipes.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.StringWriter

class MenuFile(private var mContext: Context) {
    fun loadMenu(): JSONObject {
        val file = File(
            "data/data/" + mContext.applicationContext.packageName + "/" + mContext.getString(
                    R.string.MenuPageFile
                ) + ".json")

        if (!file.exists()) {
            try {
                file.createNewFile()
                try {
                    val firstObject = JSONObject()
                    val menueArray = JSONArray()
                    var index = 0
                    // Builds {"menu": [...]} with 7 day arrays, each holding 5 slots.
                    while (index < 7) {
                        val dayArray = JSONArray()
                        val jsonObjectMenue = JSONObject()
                        var indexMenue = 0
                        // One object is reused for all five slots of a day. After the loop, each
                        // slot refers to that same object, with keys "0" to "4" mapped to "", so
                        // when serialized each day lists the object five times.
                        while (indexMenue < 5) {
                            jsonObjectMenue.put(indexMenue.toString(), "")
                            dayArray.put(indexMenue, jsonObjectMenue)
                            indexMenue++
                        }
                        menueArray.put(index, dayArray)
                        index++
                    }

                    firstObject.put("menu", menueArray)

                    val fileOut = FileOutputStream(file)
                    val outWriter = OutputStreamWriter(fileOut)
                    outWriter.write(firstObject.toString())
                    outWriter.close()
                } catch (e: Throwable) {
                    Log.e("MenuFile", e.message.toString())
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        var inputStream: InputStream? = null

        try {
            inputStream = FileInputStream(file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        val writer = StringWriter()

        try {
            val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
            var line  = reader.readLine()
            while ((line != null)) {
                writer.write(line)
                line = reader.readLine()
            }
        } catch (e: Exception) {
            Log.e("1", "Unhandled exception while using JSONResourceReader", e)
        }
        finally {
            try {
                inputStream!!.close()
            } catch (e: Exception) {
                Log.e("1", "Unhandled exception while using JSONResourceReader", e)
            }
        }

        val jsonString = writer.toString()
        // Returned unchanged when parsing fails.
        var jsonResponse = JSONObject()

        try {
            jsonResponse = JSONObject(jsonString)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonResponse

    }
}
