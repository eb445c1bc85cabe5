/*
 * Reads a JSON object from tipslist.json under the app's data directory, reading the file afresh
 * on each access to tips and first creating an empty file when none exists. Read and close errors
 * are logged, not thrown. Content that does not parse yields an empty JSONObject, so callers
 * always get an object.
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

class TipsReader(private val context: Context) {
    val tips: JSONObject
        get() {
            val filePath =
                "data/data/" + context.applicationContext.packageName + "/tipslist.json"
            val file = File(filePath)

            if (!file.exists()) {
                try {
                    // A newly created file is empty, which fails to parse below and so returns an
                    // empty JSONObject.
                    file.createNewFile()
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

            val outStringBuilder = StringWriter()

            try {
                val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                var line = reader.readLine()
                while (line != null) {
                    // Lines are joined without their line breaks, which JSON needs only as
                    // whitespace between tokens.
                    outStringBuilder.write(
                        line
                    )
                    line = reader.readLine()
                }
            } catch (ex: Exception) {
                Log.e("1", "Unhandled exception while using JSONResourceReader", ex)
            } finally {
                try {
                    inputStream!!.close()
                } catch (ex: Exception) {
                    Log.e("1", "Unhandled exception while using JSONResourceReader", ex)
                }
            }

            return try {
                JSONObject(outStringBuilder.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
                JSONObject()
            }
        }
}
