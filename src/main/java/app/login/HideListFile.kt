/*
 * Reads hidelist.json from the app's data directory into a JSONObject, and creates the file empty
 * when it is missing. The file is read line by line into one string and then parsed. An empty or
 * malformed file gives an empty JSONObject instead of an error.
 */
package app.login

import android.content.Context
import android.util.Log
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter

class HideListFile(private var mContext: Context) {
    fun readHideList(): JSONObject {
        val file = File("data/data/" + mContext.applicationContext.packageName + "/hidelist.json")

        if (!file.exists()) {
            try { file.createNewFile() }
            catch (e: IOException) { e.printStackTrace() }
        }

        var inputStream: InputStream? = null

        try { inputStream = FileInputStream(file) }
        catch (e: FileNotFoundException) { e.printStackTrace() }

        val writer = StringWriter()

        try {
            // If the stream could not be opened, building the reader throws and is logged here,
            // the close below is logged too, and the text stays empty.
            val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
            var line  = reader.readLine()
            while ((line != null)) {
                writer.write(line)
                line = reader.readLine()
            }
        } catch (e: Exception) {
            Log.e("1", "Unhandled exception while using JSONResourceReader", e)
        } finally {
            try { inputStream!!.close() }
            catch (e: Exception) { Log.e("1", "Unhandled exception while using JSONResourceReader", e) }
        }

        val jsonString = writer.toString()

        // Starts as an empty object, so a parse failure, including the empty text of a new file,
        // still returns a usable result.
        var jsonResponse = JSONObject()

        try {
            jsonResponse = JSONObject(jsonString)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonResponse

    }
}
