/*
 * Drives the account, sign-in, recipe-sending and author-list screens under Robolectric against
 * Firebase Auth, the Realtime Database and Storage. Helpers fill the latest dialog, register a
 * camera app and follow the photo chooser to the intent that receiveResult answers. Each test
 * signs up or opens screens and settles pending work. It then checks the account tab's fragment,
 * started activities, shown text, database values or stored files.
 */
package com.seltaria.easyrecipes

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.login.LoginFragment
import app.recipes.dao.Recipe
import com.facebook.FacebookActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(AppTestRunner::class)
class AccountsTest {

    private val auth = FirebaseAuth.getInstance()

    /**
     * Inserts through the DAO inside runBlocking, so the row exists before the next screen opens.
     */
    private fun addRecipe(recipe: Recipe) = runBlocking { dao.insertAll(listOf(recipe)) }

    /** Types into the latest dialog's fields (id to text), then clicks its [button]. */
    private fun fillDialog(fields: Map<Int, String>, button: Int) {
        // Only the most recent dialog is used, so call this right after the click that opens the
        // one to fill.
        val dialog = ShadowDialog.getLatestDialog()
        fields.forEach { (id, text) -> dialog.findViewById<TextView>(id).text = text }
        dialog.findViewById<View>(button).performClick()
        settle()
    }

    /** A camera app that answers the photo-capture intent. */
    private fun cameraApp() = shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), ResolveInfo().apply {
        // Marked default so the capture intent resolves to this entry.
        isDefault = true
        activityInfo = ActivityInfo().apply { packageName = "camera"; name = "camera.Camera"; applicationInfo = ApplicationInfo().apply { packageName = "camera" } }
    })

    /** Clicks [opener] on [screen], then the photo dialog's camera or gallery [button]; returns the intent that starts. */
    private fun choosePhoto(screen: Activity, opener: Int, button: Int): Intent {
        screen.findViewById<View>(opener).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        // The chooser button starts an activity for result; that request's intent is what
        // receiveResult must be handed to deliver the answer.
        return shadowOf(screen).nextStartedActivityForResult.intent
    }

    /** The account tab's fragment (RecipeHostFragment's child). */
    private fun accountPart(home: HomeActivity) =
        home.supportFragmentManager.findFragmentById(R.id.contentFrame)!!.childFragmentManager.findFragmentById(R.id.layout)

    /** Sign up with e-mail in the account tab, which then shows the user's recipes; sign-in errors show the code's messages. */
    @Test
    fun signUpInTheAccountTabAndSignInMessages() {
        val home = open(HomeActivity::class.java)
        assertTrue(texts(home).contains(app.getString(R.string.navAccount)))
        // Selecting the item switches the tab; settle lets the fragment change run before the
        // check.
        home.binding.bottomNavigation.selectedItemId = R.id.navAccount
        settle()
        assertTrue(accountPart(home) is LoginFragment)
        home.findViewById<View>(R.id.first_card).performClick()
        assertEquals(FacebookActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        home.findViewById<View>(R.id.second_button).performClick()
        fillDialog(mapOf(R.id.email_input to "ann@example.com", R.id.input_text to "secret1", R.id.confirm_input to ""), R.id.button_submit)
        // second_button opens the sign-up dialog, where confirm_input carries the name. Leaving it
        // empty shows the name message, and the retry with the same e-mail still signs up.
        assertShows(home, "Please enter your name")
        home.findViewById<View>(R.id.second_button).performClick()
        fillDialog(mapOf(R.id.email_input to "ann@example.com", R.id.input_text to "secret1", R.id.confirm_input to "Ann"), R.id.button_submit)
        assertEquals("Ann", auth.currentUser!!.displayName)
        // Sign-up sets the display name, swaps the tab to FavoritesFragment and leaves
        // HomeActivity open.
        assertTrue(accountPart(home) is FavoritesFragment)
        assertFalse(home.isFinishing)

        auth.signOut()
        settle()
        assertTrue(accountPart(home) is LoginFragment)
        home.findViewById<View>(R.id.first_button).performClick()
        // first_button opens the sign-in dialog, which has no name field; an empty e-mail is
        // refused first.
        fillDialog(mapOf(R.id.email_input to "", R.id.input_text to "secret1"), R.id.button_submit)
        assertShows(home, "Please enter your e-mail")
        home.findViewById<View>(R.id.first_button).performClick()
        fillDialog(mapOf(R.id.email_input to "ann@example.com", R.id.input_text to "wrong1"), R.id.button_submit)
        assertShows(home, "The password is invalid or the user does not have a password.")
        home.findViewById<View>(R.id.first_button).performClick()
        fillDialog(mapOf(R.id.email_input to "ann@example.com", R.id.input_text to "secret1"), R.id.button_submit)
        assertTrue(accountPart(home) is FavoritesFragment)
    }

    /** The registration screen of a review signs in and closes, back to the recipe's reviews. */
    @Test
    fun registrationScreenClosesAfterSignIn() {
        // signUp without an e-mail registers the address and password that the later sign-in uses;
        // signing out leaves that account to sign in to.
        signUp("Ann")
        auth.signOut()
        // fromActivity Recipe makes the screen show the review prompt.
        val screen = open(RegistrationActivity::class.java, Intent().putExtra("fromActivity", "Recipe"))
        assertShows(screen, "Sign in to rate the recipe and write a review")
        screen.findViewById<View>(R.id.first_button).performClick()
        fillDialog(mapOf(R.id.email_input to "cook@example.com", R.id.input_text to "secret1"), R.id.button_submit)
        // A successful sign-in finishes the screen, returning to the recipe.
        assertTrue(screen.isFinishing)
    }

    /** The account tab lists the user's own recipes under their name; the heart reaches Favorites/<uid>; add and profile open their screens. */
    @Test
    fun myRecipesWithProfileHeader() {
        // signUp returns the new user's uid, which becomes the recipe's owner.
        val uid = signUp("Olga")
        // The counts come from newline-separated lines with the trailing empty one dropped: two
        // ingredients, and Boil and Serve as two steps, hence 2 ingredients · 2 steps.
        addRecipe(Recipe(uid = uid, title = "Grandma's Borscht", number = 900, ingredients = "Beets\nCabbage\n", direction = "Boil\nServe", author = "Olga"))
        val home = open(HomeActivity::class.java)
        home.binding.bottomNavigation.selectedItemId = R.id.navAccount
        // settle is given a condition, so the check waits for the recipe title to appear.
        settle { home.window.decorView.withText("Grandma's Borscht") != null }
        val root = home.window.decorView
        assertNotNull(root.withText("Olga"))
        assertNotNull(root.withText("2 ingredients · 2 steps"))

        val card = root.card("Grandma's Borscht")
        card.findViewById<View>(R.id.madeAnimation).performClick()
        settle()
        // The heart stores the recipe's formatted code, not the raw number 900, under
        // Favorites/<uid>.
        assertEquals(RecipeRatings.formatCode("900"), read(FirebaseDatabase.getInstance().reference.child("Favorites").child(uid)))

        home.findViewById<View>(R.id.listButton).performClick()
        assertEquals(SendRecipeActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        home.findViewById<View>(R.id.headerButton).performClick()
        assertEquals(AccountActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    /** The account tab, rebuilt after its user signed out elsewhere, offers the sign-in. */
    @Test
    fun accountTabRebuiltAfterSignOutOffersSignIn() {
        signUp("Ann")
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        controller.get().binding.bottomNavigation.selectedItemId = R.id.navAccount
        settle()
        assertTrue(accountPart(controller.get()) is FavoritesFragment)
        auth.signOut()
        controller.recreate()
        settle()
        // The sign-out happens while favorites are shown; after recreate the restored tab must see
        // no user and offer LoginFragment.
        assertTrue(accountPart(controller.get()) is LoginFragment)
    }

    /** The account screen saves a new name, signs out, and deletes the account after the password. */
    @Test
    fun accountScreenSavesSignsOutAndDeletes() {
        signUp("Ann")
        val account = open(AccountActivity::class.java)
        // label shows the signed-in e-mail, and first_input holds the editable name.
        assertEquals("cook@example.com", account.findViewById<TextView>(R.id.label).text.toString())
        assertTrue(account.findViewById<View>(R.id.first_input).isShown)
        account.findViewById<TextView>(R.id.first_input).text = "Ann Lee"
        // The toolbar save action is invoked by id, and it writes the new display name to the auth
        // profile.
        account.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.save, 0)
        settle()
        assertEquals("Ann Lee", auth.currentUser!!.displayName)
        assertShows(account, "Changes saved")

        account.findViewById<View>(R.id.third_button).performClick()
        fillDialog(emptyMap(), R.id.button_secondary)
        assertNull(auth.currentUser)
        // third_button asks for confirmation; its button_secondary signs out and finishes the
        // screen.
        assertTrue(account.isFinishing)

        // Signing in again directly gives the second screen a user to delete.
        auth.signInWithEmailAndPassword("cook@example.com", "secret1")
        val again = open(AccountActivity::class.java)
        again.findViewById<View>(R.id.second_button).performClick()
        fillDialog(emptyMap(), R.id.button_secondary)
        // Deletion takes two dialogs: a confirmation, then the password prompt.
        fillDialog(mapOf(R.id.input_text to "secret1"), R.id.button_submit)
        assertNull(auth.currentUser)
        assertTrue(again.isFinishing)
        assertFalse(auth.signInWithEmailAndPassword("cook@example.com", "secret1").isSuccessful)
    }

    /** A photo picked from the gallery is saved as the account photo even after the camera was opened and left without a photo. */
    @Test
    fun accountPhotoKeptAfterCancelledCamera() {
        val uid = signUp("Ann")
        // Registers the camera so the camera button has an app to start.
        cameraApp()
        val account = open(AccountActivity::class.java)
        // Writes a 40 by 30 JPEG to the cache; its width identifies the saved file below.
        val photo = File(app.cacheDir, "face.jpg").also { file -> file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        // button_second is the gallery, answered with the photo's file URI.
        shadowOf(account).receiveResult(choosePhoto(account, R.id.first_button, R.id.button_second), Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // button_first is the camera, cancelled with no data; the earlier gallery pick must
        // survive this.
        shadowOf(account).receiveResult(choosePhoto(account, R.id.first_button, R.id.button_first), Activity.RESULT_CANCELED, null)
        account.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.save, 0)
        assertShows(account, "Changes saved")
        val saved = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(File(app.filesDir, "firebase-storage/Users/$uid/photo/$uid.jpg").path, saved)
        // Decoding bounds only reads the size; the stored photo at Users/<uid>/photo/<uid>.jpg
        // under filesDir/firebase-storage must be 40 wide.
        assertEquals(40, saved.outWidth)
    }

    /** A recipe with a photo goes to the Storage folder as an image and a text file; an empty title is refused. */
    @Test
    fun sendRecipeWithPhoto() {
        val uid = signUp("Olga")
        online()
        val bucket = File(app.cacheDir, "bucket").apply { deleteRecursively() }
        // Storage writes land under the folder named by firebase.storage.dir, which is deleted
        // first so old files can't satisfy the checks.
        System.setProperty("firebase.storage.dir", bucket.path)
        val photo = File(app.cacheDir, "dish.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val screen = open(SendRecipeActivity::class.java)
        val send = { screen.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.actionSend, 0); settle() }

        send()
        assertShows(screen, "Please enter a title")

        screen.findViewById<TextView>(R.id.titleInput).text = "Beet Salad"
        val ingredient = screen.findViewById<ViewGroup>(R.id.ingredientsContainer).getChildAt(0).findViewById<TextView>(R.id.rowEditText)
        ingredient.requestFocus()
        // The first ingredient row exists before any is added; it is focused and then filled.
        ingredient.text = "Beets"
        screen.findViewById<View>(R.id.previewImage).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_second).performClick()
        val picker = shadowOf(screen).nextStartedActivityForResult
        // previewImage opens the photo dialog, button_second starts the picker, and the picked
        // file's URI answers it.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        send()

        assertShows(screen, "Thank you! The recipe is sent")
        assertTrue(File(bucket, "NewRecipes/Image/$uid/Beet Salad.jpg").readBytes().contentEquals(byteArrayOf(1, 2, 3)))
        // The text file joins lines with CRLF: title, Ingredients, a blank, Beets, a blank,
        // Directions, two blanks where no step was typed, the author's name, then the uid.
        assertEquals("Beet Salad\r\nIngredients\r\n\r\nBeets\r\n\r\nDirections\r\n\r\n\r\nOlga\r\n$uid\r\n",
            File(bucket, "NewRecipes/Text/$uid/Beet Salad.txt").readText())
        // System properties persist across tests in the JVM, so this one is cleared.
        System.clearProperty("firebase.storage.dir")
    }

    /** Two users send recipes of one title, each with the photo picked (a camera left without a photo changes nothing); a title that can't name a file stops with its error. */
    @Test
    fun sendRecipesOfOneTitle() {
        online()
        cameraApp()
        val bucket = File(app.cacheDir, "bucket").apply { deleteRecursively() }
        System.setProperty("firebase.storage.dir", bucket.path)
        // lateinit lets the send lambda act on whichever screen the loop opened last.
        lateinit var screen: SendRecipeActivity
        val send = { screen.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.actionSend, 0); settle() }
        val uids = listOf("olga@example.com", "ann@example.com").map { email ->
            val uid = signUp(email = email)
            // Each user's photo file contains their uid, so each stored image shows whose pick it
            // holds.
            val photo = File(app.cacheDir, "dish.jpg").apply { writeText(uid) }
            screen = open(SendRecipeActivity::class.java)
            screen.findViewById<TextView>(R.id.titleInput).text = "Beet Salad"
            shadowOf(screen).receiveResult(choosePhoto(screen, R.id.previewImage, R.id.button_second), Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            // A camera cancelled after the gallery pick must leave that pick in place.
            shadowOf(screen).receiveResult(choosePhoto(screen, R.id.previewImage, R.id.button_first), Activity.RESULT_CANCELED, null)
            send()
            assertShows(screen, "Thank you! The recipe is sent")
            uid
        }
        // Each upload sits in its own uid folder, so one title from two users keeps both images.
        uids.forEach { assertEquals(it, File(bucket, "NewRecipes/Image/$it/Beet Salad.jpg").readText()) }

        screen.findViewById<TextView>(R.id.titleInput).text = "Beet/Salad"
        // A slash in the title can't name a file; the send stops with its error, and the screen
        // still closes on back.
        send()
        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue(screen.isFinishing)
        System.clearProperty("firebase.storage.dir")
    }

    /** An author's list, opened from a recipe page's author line, shows their name, photo and recipes. */
    @Test
    fun authorsRecipesList() {
        // Both recipes share one author uid, and numArray sets their order.
        val borscht = Recipe(uid = "olga-1", title = "Grandma's Borscht", number = 900, ingredients = "Beets", author = "Olga", numArray = 0)
        addRecipe(borscht)
        addRecipe(Recipe(uid = "olga-1", title = "Syrniki", number = 901, ingredients = "Curd", author = "Olga", numArray = 1))
        // The author's photo URL is set in the Realtime Database before the screens open.
        FirebaseDatabase.getInstance().reference.child("Users").child("olga-1").child("photoUrl").setValue("https://example.invalid/olga.jpg")
        val page = openRecipe(borscht)
        settle { page.window.decorView.withText("Grandma's Borscht") != null }
        // The summary's first text is the author line; clicking it starts the author's list with
        // the uid in userUid.
        page.getBinding().recyclerView.findViewById<View>(R.id.summaryFirstText).performClick()
        val intent = shadowOf(page).nextStartedActivity
        assertEquals("olga-1", intent.getStringExtra("userUid"))

        val list = open(UserRecipesListActivity::class.java, intent)
        settle { list.window.decorView.withText("Syrniki") != null }
        assertNotNull(list.window.decorView.withText("Olga"))
        assertNotNull(list.window.decorView.withText("Grandma's Borscht"))
        assertNotNull(list.findViewById<android.widget.ImageView>(R.id.userPhoto).drawable)
    }

    /** An author with no recipes gets the screen with an empty list. */
    @Test
    fun authorWithoutRecipes() {
        val list = open(UserRecipesListActivity::class.java, Intent().putExtra("userUid", "olga-1"))
        val recipes = list.findViewById<RecyclerView>(R.id.recyclerView)
        // The check waits for the adapter to be set, then expects zero items.
        settle { recipes.adapter != null }
        assertEquals(0, recipes.adapter!!.itemCount)
    }
}
