/*
 * Lets the signed-in user rate a recipe and write a review, stored in the Firebase Realtime
 * Database at root/user-posts/<recipe number>/<uid>. onCreate reads the recipe number from the
 * intent, builds the form and calls loadReviews. loadReviews attaches a value listener that fills
 * the stars and text from this user's stored entry once. onResume calls loadReviews again, which
 * first detaches the earlier listener, and onStop detaches it. Saving from the toolbar or the
 * options menu requires a star count above zero and at most 500 characters, then writes the review
 * with updateChildren and shows a snackbar.
 */
package com.seltaria.easyrecipes

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.Menu
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RatingBar
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import app.binding.RatingFormBinding
import app.login.ColorRes as Colors
import app.login.ViewIds as Ids
import app.login.MenuRes as Menus
import app.login.Review
import app.login.StringRes as Strings
import app.login.StyleRes as Styles
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import java.io.IOException
import java.util.HashMap
import com.google.firebase.database.ValueEventListener as DataListener
import com.google.firebase.database.DatabaseError as ListenerError

class WriteReviewActivity : AppCompatActivity() {
    private lateinit var mDatabase: DatabaseReference
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    private lateinit var postsRef: DatabaseReference
    private var user: FirebaseUser? = null
    /**
     * The one listener currently attached to postsRef, kept so the next loadReviews call and
     * onStop can remove it.
     */
    private lateinit var recipeListener: DataListener
    private lateinit var binding: RatingFormBinding
    /**
     * Filled from the "numRecipe" extra in onCreate before loadReviews runs, since both the read
     * path and the write path end with it.
     */
    private var recipeNumber: String = ""
    /**
     * Follows the rating bar and is truncated to Int on save, so 3.5 is saved as 3 and 0.5 becomes
     * 0, which is rejected.
     */
    private var rating = 5.0f
    /** Set once the stored review has filled the form, so later deliveries keep the user's edits. */
    private var reviewShown = false

    /**
     * Hides the soft keyboard only when some view has focus and is attached to a window.
     */
    private fun hideKeyboard() {
        val inputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val view = currentFocus
        if (view?.windowToken != null) {
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Rebuilds the database references and listener on every call, so it also runs at launch from
     * both onCreate and onResume, with the second call replacing the first listener.
     */
    private fun loadReviews() {
        // Detach the listener from a previous call so only one stays registered
        if (::recipeListener.isInitialized) {
            postsRef.removeEventListener(recipeListener)
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString("full_text", "feeds screen")
        // Logged from onResume's call only, so opening the screen counts once.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) mFirebaseAnalytics.logEvent("feeds_screen", bundle)
        mDatabase = FirebaseDatabase.getInstance().reference
        postsRef =
            mDatabase.child(getText(Strings.databaseRoot).toString()).child("user-posts").child(recipeNumber)
        // Keeps this recipe's review node synced locally even while no listener is attached.
        postsRef.keepSynced(true)
        user = FirebaseAuth.getInstance().currentUser
        val handler =
            object : DataListener {
                override fun onCancelled(databaseError: ListenerError) {
                }

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // Each child is one user's review keyed by uid, matching the path saveReview
                    // writes.
                    val numberReviews = dataSnapshot.childrenCount.toInt()
                    if (numberReviews > 0 && !reviewShown) {
                        // The non-null assertion below holds because a snapshot with children has
                        // a map value.
                        val reviews = dataSnapshot.value as Map<*, *>?
                        val entries = reviews!!.values.toTypedArray()
                        // Only the entry whose "uid" matches the signed-in user is used. It
                        // prefills the rating bar, the stored rating and the text once, and
                        // entries from other users are ignored.
                        for (i in 0 until numberReviews) {
                            if (user != null) {
                                // Compares the stored "uid" field as text against the signed-in
                                // user's id.
                                if (user!!.uid == (entries[i] as HashMap<*, *>)["uid"].toString()) {
                                    val starCount =
                                        (entries[i] as HashMap<*, *>)["starCount"].toString().toFloat()
                                    binding.ratingBar.rating = starCount
                                    rating = starCount
                                    val userEditText = binding.textInput
                                    userEditText.setText((entries[i] as HashMap<*, *>)["body"].toString())
                                    reviewShown = true
                                }
                            }
                        }
                    }
                }
            }
        // Registered first and then remembered, so the next call or onStop removes exactly this
        // instance.
        postsRef.addValueEventListener(handler)
        recipeListener = handler
    }

    private fun showMessage(message: String) {
        hideKeyboard()
        Snackbar.make(binding.container, message, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Writes the review's map at root/user-posts/<recipe>/<uid>. Each user therefore has one
     * review per recipe, and saving again overwrites it. The snackbar is shown right after the
     * call, without waiting for the write to complete.
     */
    private fun saveReview(uid: String, authorName: String?, reviewMsg: String, starCount: Int, authorImage: String, time: Long) {
        val review = Review(uid, authorName, reviewMsg, starCount, authorImage, time)
        val childUpdates = HashMap<String, Any>()
        val reviewValues = review.toMap()
        childUpdates[getText(Strings.databaseRoot).toString() + "/user-posts/" + recipeNumber + "/" + uid] =
            reviewValues
        mDatabase.updateChildren(childUpdates)
        val message = getText(Strings.reviewSaved) as String
        showMessage(message)
    }

    /**
     * A positive ArrayStore.fontScale replaces the font scale of the incoming configuration, and
     * the activity is attached to a context built from it. A zero or negative value keeps the
     * system scale.
     */
    override fun attachBaseContext(context: Context?) {
        var configOverride: Configuration? = null
        if (ArrayStore.fontScale > 0) {
            configOverride = context?.resources?.configuration
            configOverride?.fontScale = ArrayStore.fontScale
        }
        if (configOverride != null) super.attachBaseContext(
            context!!.createConfigurationContext(configOverride)
        )
        else super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = RatingFormBinding.inflate(layoutInflater)
        val rootView: ConstraintLayout = binding.root
        // With edge-to-edge drawing, the inset listener below pads the frame's top by the status
        // bar height. For example, a 24px bar gives 24px of top padding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(rootView)

        ViewCompat.setOnApplyWindowInsetsListener(binding.frame) { view: View, insets: WindowInsetsCompat ->
            view.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, 0)
            insets
        }

        //Change status bar color for API levels less than 31 (Android 12)
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.S){
            window.statusBarColor = ContextCompat.getColor(this, Colors.statusBar)
        }

        // Throws if the extra is missing. It must run before loadReviews because the recipe number
        // is part of the listened path.
        recipeNumber = intent.getStringExtra("numRecipe")!!
        loadReviews()
        // Starts at 5 to match the field default. A stored review delivered through the listener
        // then replaces both the bar and the field.
        binding.ratingBar.rating = 5f
        binding.ratingBar.setOnRatingBarChangeListener(
            RatingBar.OnRatingBarChangeListener { _: RatingBar?, valueChange: Float, _: Boolean ->
                rating = valueChange
            }
        )
        binding.toolbar.setTitleTextAppearance(this, Styles.toolbarTitle)

        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        val saveTitle = SpannableString(getString(Strings.actionSave))
        saveTitle.setSpan(TextAppearanceSpan(this, Styles.menuTitle), 0, saveTitle.length, 0)
        binding.toolbar.menu.findItem(Ids.actionSave).title = saveTitle
        // Checks run in this order: the star count must be above zero, then the text must be at
        // most 500 characters. A 501-character text with 4 stars shows reviewTooLong and saves
        // nothing.
        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId == Ids.actionSave) {
                try {
                    val user = FirebaseAuth.getInstance().currentUser
                    val starCount = rating.toInt()
                    if (starCount > 0) {
                        if(binding.textInput.text.toString().length<=500) {
                            val time = System.currentTimeMillis()
                            saveReview(
                                user!!.uid, user.displayName,
                                binding.textInput.text.toString(), starCount,
                                user.photoUrl.toString(), time
                            )
                        }else{
                            val message = getString(Strings.reviewTooLong)
                            showMessage(message)}
                    } else {
                        val message = getText(Strings.ratingRequired) as String
                        showMessage(message)
                    }
                    binding.textInput.clearFocus()
                    hideKeyboard()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // Reports the save item as handled. Any other item falls through and returns
                // false.
                return@setOnMenuItemClickListener true
            }
            false
        }
    }

    /**
     * Gives item 0 of the inflated menu a styled title and the same validation and save path as
     * the toolbar handler. Its click listener returns false, leaving the click unconsumed, while
     * this method returns true so the menu is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(Menus.reviewMenu, menu)
        val saveTitle = SpannableString(getString(Strings.actionSave))
        saveTitle.setSpan(TextAppearanceSpan(this, Styles.menuTitle), 0, saveTitle.length, 0)
        menu.getItem(0).title = saveTitle
        menu.getItem(0).setOnMenuItemClickListener {
            val user = FirebaseAuth.getInstance().currentUser
            val starCount = rating.toInt()
            if (starCount > 0) {
                if(binding.textInput.text.toString().length<=500) {
                    val time = System.currentTimeMillis()
                    saveReview(
                        user!!.uid, user.displayName,
                        binding.textInput.text.toString(), starCount,
                        user.photoUrl.toString(), time
                    )
                }else{
                    val message = getString(Strings.reviewTooLong)
                    showMessage(message)}
            } else {
                val message = getText(Strings.ratingRequired) as String
                showMessage(message)
            }
            binding.textInput.clearFocus()
            hideKeyboard()
            false
        }

        return true
    }

    override fun onResume() {
        super.onResume()
        // Reattaches the listener that onStop removed. This call also logs the screen analytics
        // event, because the lifecycle is at least STARTED here.
        loadReviews()
    }

    override fun onStart() {
        super.onStart()
        // Hides the keyboard when the screen becomes visible with a focused view.
        val currentView = currentFocus
        if (currentView != null) {
            (getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as? InputMethodManager)?.hideSoftInputFromWindow(
                currentView.windowToken,
                0
            ) // hide the keyboard
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops updates while the screen is hidden. onCreate always calls loadReviews first, so
        // the listener is initialized here.
        postsRef.removeEventListener(recipeListener)
    }
}
