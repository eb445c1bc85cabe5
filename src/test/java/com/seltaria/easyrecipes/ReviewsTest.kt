/*
 * Checks the reviews list, the review form and the nutrition table, with reviews stored in the
 * Realtime Database. Reviews live at databaseRoot/user-posts/<recipe code>/<uid>, keyed by uid, so
 * each user has one entry per recipe. posts() builds that path and review() builds each stored
 * map. The tests never scroll, so authors and rowTexts measure and lay out the list in a 1080x4000
 * box to bind its rows before reading them. Forms are saved through the toolbar's save item,
 * followed by settle, before anything is asserted.
 */
package com.seltaria.easyrecipes

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.login.StringRes
import com.google.android.material.appbar.MaterialToolbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class ReviewsTest {

    /**
     * The recipe code used by every path and extra in this class.
     */
    private val code = code(7)

    private fun posts(): DatabaseReference = FirebaseDatabase.getInstance().reference
        .child(app.getString(StringRes.databaseRoot)).child("user-posts").child(code)

    /**
     * date is in epoch milliseconds. photoUser is the four-letter string "null", not a null value.
     */
    private fun review(uid: String, author: String, stars: Int, date: Long, body: String = "Good") =
        mapOf("uid" to uid, "author" to author, "body" to body, "starCount" to stars, "photoUser" to "null", "date" to date)

    private fun openReviews() = open(FeedbacksActivity::class.java,
        Intent().putExtra("numRecipe", code).putExtra("titleRecipe", "Classic Pancakes"))

    /** The author shown on each review row, top to bottom. */
    private fun authors(screen: Activity): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // Laying the list out in a tall box binds as many rows as fit, enough for the few reviews
        // here, in top-to-bottom order.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        // The author name sits in the view with id price_text.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.price_text).text.toString() }
    }

    /** The reviews, newest first, with their average and count; a review can be reported. */
    @Test
    fun reviewsListNewestFirstWithAverage() {
        // Cid is dated 100_000 ms after Ann and Bob 300_000 ms after, so newest first gives Bob,
        // Cid, Ann, whatever the insert order.
        posts().child("u1").setValue(review("u1", "Ann", 5, 1_700_000_000_000))
        posts().child("u2").setValue(review("u2", "Bob", 4, 1_700_000_300_000, "Too sweet"))
        posts().child("u3").setValue(review("u3", "Cid", 4, 1_700_000_100_000))
        val screen = openReviews()

        assertEquals(listOf("Bob", "Cid", "Ann"), authors(screen))
        // The average (5 + 4 + 4) / 3 = 4.33 shows as "4.3".
        assertTrue(texts(screen).containsAll(listOf("Classic Pancakes", "4.3", "Reviews: 3", "Too sweet")))

        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // Row 0 is Bob's review. Its action_button reports it, which copies the body to
        // Inappropriate/<code>/<uid>.
        list.getChildAt(0).findViewById<TextView>(R.id.action_button).performClick()
        settle()
        assertEquals("Too sweet", read(FirebaseDatabase.getInstance().reference.child("Inappropriate").child(code).child("u2")))
    }

    /** A signed-in user writes a review from the reviews screen; it is stored and listed first with the new average. */
    @Test
    fun signedInUserWritesAReview() {
        // Writing needs a connection. Offline, the button only shows a message, as the signed-out
        // test checks.
        online()
        val auth = FirebaseAuth.getInstance()
        signUp("Dora")
        posts().child("u1").setValue(review("u1", "Ann", 5, 1_700_000_000_000))
        val reviews = openReviews()

        reviews.findViewById<TextView>(R.id.actionButton).performClick()
        // The form is opened with the intent the reviews screen started, so it gets that screen's
        // extras.
        val form = open(WriteReviewActivity::class.java, shadowOf(reviews).nextStartedActivity)
        // Zero stars is rejected before any check on the text.
        form.findViewById<MaterialRatingBar>(R.id.rating_bar).rating = 0f
        save(form)
        assertShows(form, "Please give at least one star")
        form.findViewById<MaterialRatingBar>(R.id.rating_bar).rating = 4f
        // 501 characters is one over the 500 limit. Neither rejected save stores anything, as the
        // null read below confirms.
        form.findViewById<TextView>(R.id.rating_input).text = "x".repeat(501)
        save(form)
        assertShows(form, "The review is too long: 500 characters at most")
        assertNull(read(posts().child(auth.currentUser!!.uid)))

        form.findViewById<TextView>(R.id.rating_input).text = "Fluffy, will make again"
        save(form)
        assertShows(form, "Your review is saved")
        val stored = read(posts().child(auth.currentUser!!.uid)) as Map<*, *>
        // starCount is read back as a Long, the type the Realtime Database returns for whole
        // numbers.
        assertEquals(listOf<Any?>("Dora", "Fluffy, will make again", 4L), listOf(stored["author"], stored["body"], stored["starCount"]))

        val again = openReviews()
        assertEquals(listOf("Dora", "Ann"), authors(again))
        // The new average is (5 + 4) / 2 = 4.5 over 2 reviews. Dora's review, the newest, is
        // listed first.
        assertTrue(texts(again).containsAll(listOf("4.5", "Reviews: 2", "Fluffy, will make again")))
    }

    /** The nutrition table lists the foods of the user's language and filters them by name as one types. */
    @Test
    fun nutritionTableFiltersByName() {
        val table = open(KcalActivity::class.java)
        // Index 3 of each row is the food name, in rowTexts' column order.
        val names = { rowTexts(table).map { it[3] } }
        // The table holds six foods for the default language.
        assertEquals(6, names().size)

        val search = table.findViewById<MaterialToolbar>(R.id.toolbar).menu.findItem(R.id.actionSearch).actionView as SearchView
        // Upper-case "EGG" matches "Egg" and "Eggplant", so the filter ignores case.
        search.setQuery("EGG", false)
        assertEquals(listOf("Egg", "Eggplant"), names())
        // The Egg row: carbs 0.7, fat 9.5, kcal 143, name Egg, protein 12.6.
        assertEquals(listOf("0.7", "9.5", "143", "Egg", "12.6"), rowTexts(table)[0])
    }

    /** Russian and its neighbouring languages read the Russian table. */
    @Test
    fun nutritionTableFollowsTheLanguage() {
        // The language is set before the table opens, and the first name then comes from the
        // Russian table.
        ArrayStore.language = "uk"
        val table = open(KcalActivity::class.java)
        assertEquals("Яблоко", rowTexts(table)[0][3])
    }

    /** Signed out, the button leads to sign-in, which returns to the recipe; offline it only says so. */
    @Test
    fun signedOutUserIsSentToSignIn() {
        val reviews = openReviews()
        reviews.findViewById<TextView>(R.id.actionButton).performClick()
        // Offline, the click starts no activity and only shows the no-connection message.
        settle()
        assertNull(shadowOf(reviews).nextStartedActivity)
        assertShows(reviews, "No internet connection")

        online()
        reviews.findViewById<TextView>(R.id.actionButton).performClick()
        val next = shadowOf(reviews).nextStartedActivity
        assertEquals("com.seltaria.easyrecipes.RegistrationActivity", next.component!!.className)
        assertEquals("Recipe", next.getStringExtra("fromActivity"))
    }

    /** The form opens with the user's own review, keeps the edits when the user leaves the app and comes back, and saving again replaces it: one review per user. */
    @Test
    fun ownReviewIsPrefilledAndReplaced() {
        val uid = signUp("Dora")
        posts().child(uid).setValue(review(uid, "Dora", 2, 1_700_000_000_000, "Too dry"))
        // buildActivity is used instead of open so the test keeps the controller and can drive the
        // lifecycle.
        val screen = Robolectric.buildActivity(WriteReviewActivity::class.java, Intent(app, WriteReviewActivity::class.java).putExtra("numRecipe", code)).setup()
        // settle lets the form load the stored review before its fields are read.
        val form = screen.get().also { settle() }
        assertEquals(2f, form.findViewById<MaterialRatingBar>(R.id.rating_bar).rating)
        assertEquals("Too dry", form.findViewById<TextView>(R.id.rating_input).text.toString())

        form.findViewById<MaterialRatingBar>(R.id.rating_bar).rating = 5f
        form.findViewById<TextView>(R.id.rating_input).text = "Moist with jam"
        // After the full background-and-return cycle, the fields must still hold 5 stars and the
        // new text, not the stored 2 and "Too dry". Otherwise the save below would write the old
        // review.
        screen.pause().stop().restart().start().resume()
        settle()
        save(form)
        // The key set is exactly [uid], so saving replaced the user's entry under user-posts
        // instead of adding one.
        assertEquals(listOf(uid), (read(posts()) as Map<*, *>).keys.toList())
        assertEquals(listOf<Any?>(5L, "Moist with jam"), (read(posts().child(uid)) as Map<*, *>).let { listOf(it["starCount"], it["body"]) })
    }

    /** Each row's texts in the order carbs, fat, kcal, name, protein (first to fifth). */
    private fun rowTexts(screen: Activity): List<List<String>> {
        val list = screen.findViewById<RecyclerView>(R.id.contentRecycler)
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        // The name is in info_second_text, read between row_third_text and row_fifth_text.
        val ids = listOf(R.id.row_first_text, R.id.row_second_text, R.id.row_third_text, R.id.info_second_text, R.id.row_fifth_text)
        return (0 until list.childCount).map { row -> ids.map { list.getChildAt(row).findViewById<TextView>(it).text.toString() } }
    }

    private fun save(form: Activity) {
        val menu = form.findViewById<MaterialToolbar>(R.id.toolbar).menu
        // performIdentifierAction runs the save item's handler directly by its id.
        menu.performIdentifierAction(R.id.actionSave, 0)
        settle()
    }
}
