/*
 * Starts the app process: before any screen opens it applies the saved language, night mode and
 * font scale, works out premium status from stored preferences and opens the recipe database. It
 * then moves Firebase setup and notification channel creation to a background coroutine. The
 * results go into companion fields that last for the life of the process and that other code reads
 * directly. Everything before the coroutine is ready when the first activity is created, but the
 * Firebase work may still be running.
 */
package com.seltaria.easyrecipes

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import app.setup.AppSetup
import com.seltaria.easyrecipes.data.local.RecipeDatabase
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.database.database
import com.safedk.android.internal.DexBridge
import com.safedk.android.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.concurrent.TimeUnit

class ArrayStore : Application() {

    override fun onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/seltaria/easyrecipes/ArrayStore;->onCreate()V")
        DexBridge.appClassOnCreateBefore(this)
        super.onCreate()
        initOnCreateAsync()
    }

    private fun initOnCreateAsync() {
        initLanguage()
        initAppSetup()
        initDarkMode()
        initFontScale()
        premium = checkPremium()
        database = RecipeDatabase.getDatabase(this)
        // This scope is not tied to any lifecycle. Its two calls run in order on an IO thread, so
        // Firebase is initialized before the channels are created, and both may finish after the
        // first activity has started.
        CoroutineScope(Dispatchers.IO).launch {
            initFirebase()
            createNotificationChannels()
        }
    }

    private fun initLanguage() {
        var lan = AppCompatDelegate.getApplicationLocales().toLanguageTags()
        // toLanguageTags is empty when no per-app locale is set. In that case the device's bare
        // language code, such as "de" with no region, is stored in language and applied as the app
        // locale.
        lan = if (lan.isNotEmpty()) lan else Locale.getDefault().language
        language = lan
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(lan))
    }

    private fun initAppSetup() {
        AppSetup.initialize(this)
    }

    private fun initDarkMode() {
        // Apply dark mode setting
        val prefs = this.getSharedPreferences("dark_theme", MODE_PRIVATE)
        // With nothing saved, the app follows the system theme. The mode applies to every activity
        // created afterwards.
        val mode = prefs.getInt("mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        AppCompatDelegate.setDefaultNightMode(mode)
    }

    private fun initFontScale() {
        // Load the saved font scale setting
        val prefs = this.getSharedPreferences("AppPreferences", MODE_PRIVATE)
        // Holds -1 when no scale has been saved, which is the same as the field's initial value.
        ArrayStore.fontScale = prefs.getFloat("fontScale", -1.0f)
    }

    private fun initFirebase() {
        // Any exception from setup is logged and swallowed, so a failure leaves the app running
        // without disk persistence.
        try {
            // Initialize Firebase
            FirebaseApp.initializeApp(this)

            // Enable Database persistence
            Firebase.database.setPersistenceEnabled(true)
        } catch (e: Exception) {
            Log.e("FirebasePersistence", "Error initializing Firebase: ${e.message}", e)
        }
    }

    /**
     * Returns premium when the "premium" preferences hold a non-empty "numbers" string. If they
     * don't, it returns premium when the reward stamp is under a day old. The result is read once
     * per process start.
     */
    private fun checkPremium(): Boolean {
        // Premium if a premium value is stored or a reward is still valid
        val prefs = this.getSharedPreferences("premium", MODE_PRIVATE)
        val numbers = prefs.getString("numbers", "")
        // The expression is true for both null and empty strings, so the reward is only consulted
        // then. A non-empty value returns true below without checking it.
        if (numbers?.isEmpty() != false && this.isRewardValid()) {
            return true
        }
        return numbers?.isNotEmpty() ?: false
    }

    private fun isRewardValid(): Boolean {
        // Check if the reward is valid
        val prefs = this.getSharedPreferences("reward", MODE_PRIVATE)
        val currentTime = System.currentTimeMillis()
        val value = if (prefs.contains("numbers")) prefs.getString("numbers", "")!! else ""
        // The stamp is compared with current epoch milliseconds. One hour old (3,600,000 ms) is
        // under a day's 86,400,000 ms and counts. Two days old (172,800,000 ms) does not. Values
        // of length 0 or 1 are rejected before toLong runs.
        if (value.length > 1 && currentTime - value.toLong() < TimeUnit.DAYS.toMillis(1)) {
            return true
        }
        return false
    }

    private fun createNotificationChannels() {
        // Channels exist only from API 26 onward. Re-registering the same three ids on every
        // launch updates those channels rather than adding new ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            // Create channels
            val channels = listOf(
                createChannel(
                    getString(R.string.channel_id_promotion),
                    getString(R.string.channel_name_promotion)
                ),
                createChannel(
                    getString(R.string.channel_id_new_recipe),
                    getString(R.string.channel_name_new_recipe)
                ),
                createChannel(
                    getString(R.string.channel_id_recipe_reminder),
                    getString(R.string.channel_name_recipe_reminder)
                )
            )

            // Register the channels with the system
            channels.forEach { notificationManager.createNotificationChannel(it) }
        }
    }

    private fun createChannel(channelId: String, channelName: String): NotificationChannel {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
        }
        TODO("VERSION.SDK_INT < O")
    }

    /**
     * Process-wide mutable state with no synchronization. database may also be filled by
     * HomeActivity.loadRecipe if it is still null.
     */
    companion object {
        var premium: Boolean = false
        var rewardActive: Boolean = false
        var database: RecipeDatabase? = null
        var recipeCount: Int = 0
        var language: String = ""
        var fontScale: Float = -1.0f
        var hasNewRecipes: Boolean = false
    }
}
