package com.seltaria.easyrecipes

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.login.RecipeAssetLoader
import app.recipes.dao.Recipe
import app.recipes.dao.RecipeDao
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.lang.reflect.Method
import java.time.Duration

// What the tests share: the app's process, its database and files, running the main thread, finding what a screen shows.

/**
 * Runs each test (and the start command) in the app's process as a phone starts it: the app's data
 * folder exists under the working folder, and the manifest's content providers (the libraries'
 * initializers, WorkManager's among them) are installed before the Application's onCreate.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        File("data/data/com.seltaria.easyrecipes").mkdirs()
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.java).invoke(environment, true)
        // A new process has none of the initializers' singletons nor a snackbar manager yet; the sandbox keeps those of the test before.
        val singletons = mapOf("androidx.startup.AppInitializer" to listOf("sInstance"),
            "androidx.work.impl.WorkManagerImpl" to listOf("sDelegatedInstance", "sDefaultInstance"),
            "com.google.android.material.snackbar.SnackbarManager" to listOf("snackbarManager"))
        for ((type, fields) in singletons) {
            val loaded = sandbox.robolectricClassLoader.loadClass(type)
            fields.forEach { loaded.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
        }
        super.beforeTest(sandbox, method, bootstrappedMethod)
        // As on a phone, the app's process is named after its package (Robolectric leaves the name out from API 28).
        val application = sandbox.robolectricClassLoader.loadClass("org.robolectric.RuntimeEnvironment").getMethod("getApplication").invoke(null)
        val info = application.javaClass.getMethod("getApplicationInfo").invoke(application)
        info.javaClass.getField("processName").set(info, "com.seltaria.easyrecipes")
    }
}

val app: Application get() = ApplicationProvider.getApplicationContext()

val dao: RecipeDao get() = ArrayStore.database!!.recipeDao()

/** A file of the app's own data folder, where the app keeps its lists (shoplist.json, hidelist.json, ...). */
fun dataFile(name: String) = File("data/data/${app.packageName}/$name")

/** Runs the main thread's due tasks; with [done], runs it (and waits for the database) until [done] holds, at most about 10 s. */
fun settle(done: (() -> Boolean)? = null) {
    if (done == null) {
        shadowOf(Looper.getMainLooper()).idle()
        return
    }
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        Thread.sleep(10)
    }
}

/** Starts the activity of [intent] and runs the main thread until it starts another or 15 s pass. */
fun startScreen(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    val activity = Robolectric.buildActivity(type, intent).setup().get()
    val app = activity.application
    repeat(150) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (shadowOf(app).peekNextStartedActivity() != null) return activity
        Thread.sleep(20)
    }
    return activity
}

/** Starts [type] with [intent] and runs the main thread's due tasks. */
fun <T : Activity> open(type: Class<T>, intent: Intent = Intent()): T =
    Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get().also { settle() }

/** The page of [recipe], as the lists open it. */
fun openRecipe(recipe: Recipe): RecipeActivity = Robolectric.buildActivity(RecipeActivity::class.java,
    Intent(app, RecipeActivity::class.java).putExtra("numRecipe", recipe)).setup().get()

/** The texts of the visible text views under [view]. */
fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}

fun texts(screen: Activity) = texts(screen.window.decorView)

/** Asserts that the next started activity is the recipe page of the recipe with [id]. */
fun assertRecipePageStarted(id: Int) {
    val page = shadowOf(app).nextStartedActivity
    assertEquals(RecipeActivity::class.java.name, page.component!!.className)
    assertEquals(id, IntentCompat.getParcelableExtra(page, "numRecipe", Recipe::class.java)!!.id)
}

/**
 * Asserts that [screen] shows [text], running the main thread until it does, then until no snackbar is
 * up: the snackbar manager holds a snackbar that waits behind another only weakly, and drops it once collected.
 */
fun assertShows(screen: Activity, text: String) {
    settle { texts(screen).contains(text) }
    assertTrue("$text not in ${texts(screen)}", texts(screen).contains(text))
    settle { !screen.window.decorView.holdsSnackbar() }
}

private fun View.holdsSnackbar(): Boolean =
    this is Snackbar.SnackbarLayout || this is ViewGroup && (0 until childCount).any { getChildAt(it).holdsSnackbar() }

/** The first shown text view under this view whose text is [text]. */
fun View.withText(text: String): View? = when {
    this is TextView && isShown && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
    else -> null
}

/** Clicks the item titled [text] of the popup menu that is showing. */
fun clickPopupItem(text: String) {
    val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
    val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
    val item = views.filterIsInstance<View>().firstNotNullOf { it.withText(text) }
    var list: View = item
    while (list !is ListView) list = list.parent as View
    val row = generateSequence(item) { it.parent as? View }.first { it.parent === list }
    list.performItemClick(row, list.indexOfChild(row), 0)
}

/** The list row (card) that shows [title]. */
fun View.card(title: String): View =
    generateSequence(withText(title)!!) { it.parent as? View }.first { it.parent is RecyclerView }

/** A built-in recipe's code as the app formats it. */
fun code(number: Int): String = RecipeRatings.formatCode("$number")

/** Fills the database from the built-in recipes. */
fun loadBuiltinRecipes() = runBlocking { RecipeAssetLoader.populateDatabase(app, ArrayStore.database!!) }

/** The built-in recipe [number], from the database filled from the built-in recipes. */
fun recipe(number: Int): Recipe {
    loadBuiltinRecipes()
    return runBlocking { dao.getRecipeById(code(number).toInt())!! }
}

/** Registers and signs in an e-mail user, named [name] if given; returns the uid. */
fun signUp(name: String? = null, email: String = "cook@example.com", password: String = "secret1"): String {
    val auth = FirebaseAuth.getInstance()
    auth.createUserWithEmailAndPassword(email, password)
    if (name != null) auth.currentUser!!.updateProfile(UserProfileChangeRequest.Builder().setDisplayName(name).build())
    return auth.currentUser!!.uid
}

/** The value stored at [ref] now, read through a listener as the app reads it. */
fun read(ref: DatabaseReference): Any? {
    var value: Any? = null
    ref.addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value }
        override fun onCancelled(error: DatabaseError) {}
    })
    settle()
    return value
}

/** A validated internet connection, as the app checks for one. */
fun online() {
    val connectivity = app.getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
}
