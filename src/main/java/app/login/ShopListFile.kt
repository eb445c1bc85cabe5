/*
 * Loads shoplist.json from the app's data directory as a JSONObject, and creates an empty file
 * when it is missing. An empty or malformed file gives an empty JSONObject.
 */
package app.login

import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException

class ShopListFile(private var mContext: Context) {

    private fun readFile(file: File): String? {
        return try {
            val stream = file.inputStream()
            // The buffer is sized from available(), and one read fills it before the bytes are
            // decoded as UTF-8.
            val size = stream.available()
            val buffer = ByteArray(size)
            stream.read(buffer)
            stream.close()
            String(buffer, Charsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    fun loadShopList(): JSONObject {
        val file = File("data/data/" + mContext.applicationContext.packageName + "/shoplist.json")

        val jsonString = if (file.exists()) readFile(file)!!
        else {
            try{
                file.createNewFile()

                readFile(file)!!
            }catch (e: Exception){""}
        }

        var jsonResponse = JSONObject()

        try {
            jsonResponse = JSONObject(jsonString)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonResponse
    }
}
