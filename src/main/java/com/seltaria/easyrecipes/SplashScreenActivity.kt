/*
 * Picks a recipe of the day, makes sure the local recipe database is filled, then opens
 * HomeActivity with that recipe and a few recent ones. onCreate takes the requested recipe from
 * extras and a VIEW URI. It starts a coroutine that updates launch counters and runs
 * performDayCheck, and it arms a ten-second timeout that calls sendRecipe. On a new calendar day,
 * performDayCheck and checkMarks keep drawing random day numbers and checking their ratings in
 * Firebase Realtime Database until one qualifies or the attempts run out; on the same day the
 * stored day is reused. checkFileStatsAndDownload then refreshes a file from Firebase Storage when
 * needed, saves the day and hands off to sendRecipe, which does its work at most once per activity
 * instance.
 */
package com.seltaria.easyrecipes

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.login.ImageLoader
import app.login.LayoutIds
import app.login.RecipeAssetLoader
import app.login.StringRes
import app.login.ViewIds
import app.login.XmlRes
import app.recipes.dao.Recipe
import com.airbnb.lottie.LottieAnimationView
import com.seltaria.easyrecipes.data.local.RecipeDatabase
import com.google.firebase.Firebase
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.storage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit

class SplashScreenActivity : AppCompatActivity() {

    private val db by lazy { createDatabase() }
    private val storage by lazy { createStorage() }
    private val remoteConfig by lazy { createRemoteConfig() }
    private val handler by lazy { createMainHandler() }

    /**
     * Candidate recipe day number; 51 is what sendRecipe uses if the timeout fires before any day
     * is drawn or restored.
     */
    private var day = 51
    /**
     * Counts day-check attempts on a new day; checkMarks sets it to 30 once a day qualifies or a
     * query is cancelled, so any later performDayCheck goes straight to the download step.
     */
    private var marksChecked = 0
    /**
     * Preference keys for the stored day of month and the chosen day; startLoading replaces both
     * with string resources before performDayCheck reads them.
     */
    private var timeSp = "time"
    private var recipeSp = "recipe"
    /**
     * Overwritten from the settings preference in startLoading and set true again after a newer
     * file is downloaded; sendRecipe repopulates the database while it is true.
     */
    private var needsDatabaseRebuild = true
    /**
     * Recipe requested by the caller, set from extras, a VIEW URI or a dynamic link, and passed on
     * as numOpenRecipe; the marker "day" stands for the chosen day.
     */
    private var recipeKey = ""
    private val keyRecipe by lazy { getDayRecipeKey() }
    /**
     * Preference file named by keyRecipe that keeps the last day of month and the chosen day
     * between launches.
     */
    private val prefs by lazy { createPrefs() }
    /**
     * Guards sendRecipe so the timeout and the network callbacks start HomeActivity only once.
     */
    private var once = false

    override fun attachBaseContext(newBase: Context?) {
        // A positive scale from ArrayStore replaces the system font scale by wrapping the base
        // context in a configuration context; zero or less keeps the default.
        if (ArrayStore.fontScale > 0f) {
            val config = newBase?.resources?.configuration
            if (config != null) {
                config.fontScale = ArrayStore.fontScale
                super.attachBaseContext(newBase!!.createConfigurationContext(config))
            } else {
                super.attachBaseContext(newBase)
            }
        } else {
            super.attachBaseContext(newBase)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(LayoutIds.splash)
        val content = findViewById<ConstraintLayout>(ViewIds.root)
        // The top call resets all four paddings to pad for the status bar, so it must run first;
        // the bottom call keeps the other three and adds the navigation bar height.
        ViewCompat.setOnApplyWindowInsetsListener(content) { v, insets ->
            applyBottomInset(v, applyTopInset(v, insets))
        }
        // Extras are read before the URI, so a VIEW link overrides an r or dayRecipe extra.
        readExtras()
        handleIntent(intent)
        startLoading()
        // If loading has not reached sendRecipe within ten seconds, it runs with whatever day
        // holds at that moment.
        handler.postDelayed({ sendRecipe() }, 10_000)

    }
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent on a running instance only updates recipeKey, which sendRecipe reads later.
        handleIntent(intent)
    }

    private fun applyTopInset(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        view.setPadding(0, topInset, 0, 0)
        return insets
    }

    private fun applyBottomInset(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, systemInsets.bottom)

        return insets
    }

    private fun handleIntent(intent: Intent) {
        val action = intent.action
        val data = intent.data
        if (Intent.ACTION_VIEW == action) {
            // A VIEW intent without a URI or without a last path segment leaves recipeKey as the
            // extras set it.
            val recipeCode = data?.lastPathSegment
            if (recipeCode != null && recipeCode.length >= 12) {
                recipeKey = recipeCode

                // Keeps the six characters at indices 6 to 11; for a 12-character segment that is
                // its second half.
                recipeKey = recipeCode.substring(6, 12)
            }
        }
    }

    private fun readExtras() {
        val extras = intent.extras
        if (extras != null) {
            // If both keys are present, whichever the loop visits last decides recipeKey. A
            // missing or non-string r value becomes the text "null" through toString.
            for (key in extras.keySet()) {
                val value = extras.getString(key)
                if ("r" == key) {
                    recipeKey = value.toString()
                } else if ("dayRecipe" == key) {
                    // Placeholder that sendRecipe replaces with the formatted code of the chosen
                    // day.
                    recipeKey = "day"
                }
            }
        }
    }

    private fun getDayRecipeKey(): String = "dayrecipe"

    private fun createMainHandler(): Handler = Handler(Looper.getMainLooper())

    private fun createDatabase(): FirebaseDatabase = FirebaseDatabase.getInstance()

    private fun createStorage(): FirebaseStorage = Firebase.storage

    private fun createRemoteConfig(): FirebaseRemoteConfig = Firebase.remoteConfig

    private fun createPrefs(): SharedPreferences = getSharedPreferences(keyRecipe, MODE_PRIVATE)

    private fun startLoading() {
        // Runs on the main thread. Both preference keys are loaded before performDayCheck because
        // isNewDay and checkFileStatsAndDownload read them, and the reload flag is read before a
        // download can set it.
        lifecycleScope.launch {

            findViewById<LottieAnimationView>(ViewIds.splashAnimation).playAnimation()
            getDynamicLink()
            getFireBaseRemoteConfig()
            rateUpdate()
            paymentUpdate()
            notificationUpdate()
            needsDatabaseRebuild = needDatabaseReload()
            recipeSp = getString(StringRes.recipeKey)
            timeSp = getString(StringRes.timeKey)
            withContext(Dispatchers.Main) {
                performDayCheck()
            }
        }
    }

    private fun sendRecipe(){
        if (!once) {
            once = true
            // Drops the pending ten-second timeout so it cannot fire after a network callback got
            // here first.
            handler.removeCallbacksAndMessages(null)
            findViewById<LottieAnimationView>(ViewIds.splashAnimation).cancelAnimation()

            lifecycleScope.launch(Dispatchers.IO){
                if (ArrayStore.database == null) ArrayStore.database = RecipeDatabase.getDatabase(
                    this@SplashScreenActivity)
                ArrayStore.recipeCount = ArrayStore.database!!.recipeDao().count()
                // rebuild the local database when a reload is requested or it is empty
                if (!(!needsDatabaseRebuild && ArrayStore.database != null && ArrayStore.recipeCount > 0)) {
                    // Fills the database from bundled assets, then fetches it again and clears the
                    // reload flag in settings, so later launches skip this step unless a newer
                    // file arrives.
                    RecipeAssetLoader.populateDatabase(this@SplashScreenActivity, ArrayStore.database!!)


                    ArrayStore.database = RecipeDatabase.getDatabase(this@SplashScreenActivity)
                    val settingsEditor = getSharedPreferences("settings", MODE_PRIVATE).edit()
                    settingsEditor.putBoolean("needsToReloarDatabese", false)
                    settingsEditor.apply()
                    ArrayStore.recipeCount = ArrayStore.database!!.recipeDao().count()
                }
                if (day < 0) day = 0
                // formatCode turns the day into the recipe id string; a result that does not parse
                // as a number falls back to id 0.
                val dayCode: String = RecipeRatings.formatCode(day.toString())
                val dayId = dayCode.toIntOrNull() ?: 0
                if (ArrayStore.database == null) ArrayStore.database = RecipeDatabase.getDatabase(
                    this@SplashScreenActivity)
                // If the day's recipe is missing, the recipe for code 0 is used; if that is
                // missing too, the coroutine fails with IllegalStateException.
                val recipe = ArrayStore.database?.recipeDao()?.getRecipeById(dayId)
                    ?: ArrayStore.database?.recipeDao()?.getRecipeById(RecipeRatings.formatCode("0").toIntOrNull() ?: 0)
                    ?: throw IllegalStateException("Recipe not found for both $dayCode and fallback ${RecipeRatings.formatCode("0")}"+"array size ${ArrayStore.recipeCount}")

                // Flags read from the first and last rows by position: meal on position 0 and
                // isNew on the last one.
                ArrayStore.rewardActive = ArrayStore.database!!.recipeDao().getRecipeByPosition(0).meal > 0
                ArrayStore.hasNewRecipes = ArrayStore.database!!.recipeDao().getRecipeByPosition(ArrayStore.recipeCount-1).isNew > 0
                val randomRecipes = ArrayList<Recipe>()
                if (ArrayStore.hasNewRecipes) {
                    // Holds the last eight positions, and five distinct ones are drawn at random.
                    // With 100 recipes, five of positions 92 to 99 are picked and their small
                    // images are preloaded.
                    val numbers: MutableList<Int> = (ArrayStore.recipeCount - 8 until ArrayStore.recipeCount).toMutableList()

                    for (i in 0 until 5) {
                        val randomElement = numbers.random()
                        numbers.remove(randomElement)
                        val item = ArrayStore.database!!.recipeDao().getRecipeByPosition(randomElement)
                        ImageLoader.preloadSmallImage(item.imageName.toString() , this@SplashScreenActivity)
                        randomRecipes.add(item)
                    }
                }

                withContext(Dispatchers.Main) {
                    // Resolved on the main thread after day is final, so a dayRecipe extra opens
                    // the day's recipe.
                    if (recipeKey == "day"){
                        recipeKey = RecipeRatings.formatCode(day.toString())
                    }
                    val homeIntent = Intent(this@SplashScreenActivity, HomeActivity::class.java)
                    homeIntent.putExtra("numOpenRecipe", recipeKey)
                    homeIntent.putExtra("recipe", recipe)
                    homeIntent.putParcelableArrayListExtra("listRandom", randomRecipes)
                    startActivity(homeIntent)
                    // Finishing removes the splash from the back stack.
                    finish()
                }
            }
        }
    }

private fun getFireBaseRemoteConfig() {
    val configSettings = remoteConfigSettings {
        // With 3600 seconds, a fetch within an hour of the last one is answered from the cache.
        minimumFetchIntervalInSeconds = 3600
    }
    remoteConfig.setConfigSettingsAsync(configSettings)
    remoteConfig.setDefaultsAsync(XmlRes.remoteConfigDefaults)
    remoteConfig.fetch()
}

private fun needDatabaseReload(): Boolean {
    // Defaults to true, so a first launch always populates the database.
    return getSharedPreferences("settings", MODE_PRIVATE).getBoolean("needsToReloarDatabese", true)
}
private fun getDynamicLink() {
    // Runs only when the launch intent carries a URI; the lookup completes asynchronously.
    if (intent.data != null) {
        try {
            FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                .addOnSuccessListener(this) { pendingDynamicLinkData ->
                    if (pendingDynamicLinkData != null) {
                        pendingDynamicLinkData.getUpdateAppIntent(this@SplashScreenActivity)
                        val deepLink: Uri? = pendingDynamicLinkData.link
                        if (deepLink != null && deepLink.lastPathSegment != null) {
                            if (deepLink.lastPathSegment!!.length >= 12) {
                                // The dynamic link arrives asynchronously. It replaces recipeKey
                                // only if it resolves before sendRecipe reads the value.
                                recipeKey = try {
                                    deepLink.lastPathSegment!!.substring(6, 12)
                                } catch (e: NumberFormatException) {
                                    ""
                                }
                            }
                        }
                    }
                }
                .addOnFailureListener(this) { e ->
                }
        } catch (e: NumberFormatException) {
            Log.i("getDynamicLink", e.message!!)
        }
    }
}

private fun paymentUpdate() {
    var retry = 0
    val paymentPrefs = getSharedPreferences("isAskPay", MODE_PRIVATE)
    // Counts launches under starts. On the first launch only, it stores a timestamp five days
    // ahead as a string; later launches keep that value.
    val editor = paymentPrefs.edit()
    if (paymentPrefs.contains("starts")) retry = paymentPrefs.getInt("starts", 0)
    var shownDate = ""
    if (paymentPrefs.contains("days")) shownDate = paymentPrefs.getString("days", "")!!
    else shownDate =
        (System.currentTimeMillis() + TimeUnit.DAYS.toMillis(5)).toString()
    retry++
    editor.putString("days", shownDate)
    editor.putInt("starts", retry)
    editor.apply()
}

private fun rateUpdate() {
    var retry = 0
    // Works like paymentUpdate, but the first-launch timestamp is the current time.
    val ratePrefs = getSharedPreferences("isAskRate", MODE_PRIVATE)
    val editor = ratePrefs.edit()
    if (ratePrefs.contains("starts")) retry = ratePrefs.getInt("starts", 0)
    var shownDate = ""
    if (ratePrefs.contains("days")) shownDate = ratePrefs.getString("days", "")!!
    else shownDate = System.currentTimeMillis().toString()
    retry++
    editor.putString("days", shownDate)
    editor.putInt("starts", retry)
    editor.apply()
}

private fun notificationUpdate() {
    // Starts at 1 when nothing is stored, so the first launch writes 2 and each later launch adds
    // one.
    var retry = 1
    val notificationPrefs = getSharedPreferences("isAskNotification", MODE_PRIVATE)
    val editor = notificationPrefs.edit()
    if (notificationPrefs.contains("starts")) retry = notificationPrefs.getInt("starts", 0)
    editor.putInt("starts", retry + 1)
    editor.apply()
}

private fun saveDayRecipe(file: File, fileRef: StorageReference) {
    // Compares the Storage object's update time with the local file's modification time; a missing
    // file fails the exists check.
    val metaFuture = fileRef.metadata
    metaFuture.addOnSuccessListener { storageMetadata ->
        val timeCode = storageMetadata.updatedTimeMillis
        val fileLastModified = file.lastModified()
        // A local copy at least as new as the remote one is kept without downloading.
        if (file.exists() && timeCode <= fileLastModified) {
            sendRecipe()
        } else {
            val downloadFuture = fileRef.getFile(file)
            downloadFuture.addOnSuccessListener {
                // Marks the database for rebuilding before sendRecipe reads the flag.
                needsDatabaseRebuild = true
                sendRecipe()
            }.addOnFailureListener { exception ->
                sendRecipe()
            }
        }
    }.addOnFailureListener { exception ->
        sendRecipe()
    }
}

private fun checkFileStatsAndDownload() {
    val file = File(this.filesDir, getString(StringRes.fileName))
    val fileRef = storage.reference.child(getString(StringRes.storageFolder) + getString(StringRes.fileName))
    // Without network the file is not checked and sendRecipe runs right away.
    if (RecipeRatings.isNetworkAvailable(this)) saveDayRecipe(file, fileRef)
    else sendRecipe()
    // Saving today's day of month makes isNewDay false for the rest of the day, and
    // performDayCheck reuses the saved day on later launches. This runs as soon as the check
    // starts, not after it completes.
    val editor = prefs.edit()
    val localTime = Calendar.getInstance()
    val dayOfMonth = localTime[Calendar.DAY_OF_MONTH]
    editor.putInt(timeSp, dayOfMonth)
    editor.putInt(recipeSp, day)
    editor.apply()
}

private fun isNewDay(): Boolean {
    val localTime = Calendar.getInstance()
    val dayOfMonth = localTime[Calendar.DAY_OF_MONTH]
    val storedDay = prefs.getInt(timeSp, 0)
    // Only the day of month is compared with the stored one; 0, the default when nothing is
    // stored, never matches a real date.
    return dayOfMonth != storedDay
}

private fun checkMarks() {
    // These language codes draw from days 0 to 700 and need at least 15 ratings averaging 4.6;
    // others draw from 0 to 300 and need 2 ratings averaging 4.5.
    val isFullCatalogLanguage =
        listOf("ru", "uk", "kk", "az", "be", "ka", "ky", "hy").contains(ArrayStore.language)
    val degree: Int
    val min: Double
    if (isFullCatalogLanguage) {
        day = (0..700).random()
        degree = 15
        min = 4.6
    } else {
        day = (0..300).random()
        degree = 2
        min = 4.5
    }
    // Reads the rating summary under marks for the candidate day; keepSynced keeps this path
    // cached locally.
    var refDayRecipe = db.reference.child(getString(StringRes.recipesNode)).child("marks").child(RecipeRatings.formatCode(day.toString()))
    refDayRecipe.keepSynced(true)
    refDayRecipe.addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onCancelled(databaseError: DatabaseError) {
            // A cancelled query ends the search and proceeds with the current candidate.
            marksChecked = 30
            checkFileStatsAndDownload()
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            if (dataSnapshot.exists()) {
                val num =
                    dataSnapshot.child("quantity").getValue().toString()
                        .toInt()
                val mark =
                    dataSnapshot.child("mark").getValue()
                        .toString().toFloat()
                // With degree 2 and min 4.5, a quantity of 3 with a mark of 4.4 fails, so
                // performDayCheck counts the attempt and draws another day.
                if (num < degree || mark < min) {
                    performDayCheck()
                } else {
                    marksChecked = 30
                    checkFileStatsAndDownload()
                }
            } else {
                val dayCode : String = RecipeRatings.formatCode(day.toString())
                // Without a summary, the rating is recomputed from the individual posts for that
                // day.
                var refUser = db.reference.child(getString(StringRes.recipesNode)).child("user-posts").child(dayCode)
                refUser.keepSynced(true)
                refUser.addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onCancelled(error: DatabaseError) {
                        marksChecked = 30
                        checkFileStatsAndDownload()
                    }

                    override fun onDataChange(snapshot: DataSnapshot) {
                        if (snapshot.exists()) {
                            var num = snapshot.childrenCount.toInt()
                            var i = 0
                            var sum = 0
                            val posts =
                                snapshot.value as Map<String?, Any>?
                            val postList: List<Any> =
                                ArrayList(posts!!.values)
                            while (i < num) {
                                val post =
                                    postList[i] as HashMap<String, Any>
                                // Every child is cast to a map, and its starCount must parse as an
                                // integer or toInt throws.
                                sum += post["starCount"].toString().toInt()
                                i++
                            }
                            refDayRecipe =
                                db.reference.child(getString(StringRes.recipesNode)).child("marks").child(dayCode)
                            val postValues =
                                HashMap<String, Any>()
                            val starSum =
                                sum.toFloat()
                            val postCount = num.toFloat()
                            // For stars 5, 4 and 5 the average is 14 / 3; it is stored after
                            // roundToScale together with the post count, while the threshold check
                            // below uses the unrounded average.
                            postValues["mark"] =
                                RecipeRatings.roundToScale((starSum / postCount), 1)
                                    .toString()
                            postValues["quantity"] = num
                            refDayRecipe.updateChildren(postValues)
                            if (num < degree || starSum / postCount < min) {
                                performDayCheck()
                            } else {
                                marksChecked = 30
                                checkFileStatsAndDownload()
                            }
                        } else performDayCheck()
                    }
                })
            }
        }
    })
}

    private fun performDayCheck() {
        if (isNewDay()) {
            // isNewDay stays true during the search because only checkFileStatsAndDownload saves
            // the day of month, so rejected candidates loop back here.
            marksChecked += 1

            // give up searching after 30 attempts or without network
            if (!RecipeRatings.isNetworkAvailable(this) || marksChecked >= 30) {
                checkFileStatsAndDownload()
            } else {
                checkMarks()
            }
        } else {
            // On the same day the stored choice is reused, or 50 if none was stored.
            day = prefs.getInt(recipeSp, 50)
            checkFileStatsAndDownload()
        }
    }
}
