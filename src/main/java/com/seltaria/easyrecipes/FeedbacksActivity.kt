/*
 * Shows one recipe's reviews: a summary row with the average star rating, the review count and a
 * button to write a review, above a list of reviews. onCreate reads the recipe number and title
 * from the launching intent and builds both views once. Each onResume re-attaches them, starts a
 * single read of the recipe's user-posts node and installs an adapter. The read's callback
 * rebuilds the one shared feedbacks list in place, updates the summary and sorts the list newest
 * first, so every adapter reads that same object. onStop detaches the listener, and each row can
 * send a report of its review under an Inappropriate path.
 */
package com.seltaria.easyrecipes

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.safedk.android.utils.Logger

import app.binding.ButtonDividerBinding
import app.binding.RecyclerBinding as FeedsListBinding
import app.binding.RatingItemBinding
import app.binding.RelativeAppBarBinding
import app.login.ColorRes
import app.login.DrawableRes
import app.login.StringRes
import app.login.StyleRes

import java.text.DateFormat

import com.google.firebase.database.ValueEventListener

class FeedbacksActivity : AppCompatActivity() {
    
    /**
     * Root layout; its linearLayout holds the summary row followed by the list.
     */
    private lateinit var binding: RelativeAppBarBinding
    
    /**
     * Set in onCreate from the "numRecipe" extra; names the database node that is read and the
     * report path, and is passed on to WriteReviewActivity.
     */
    private var numRecipe = ""
    private var titleRecipe = ""
    
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    private lateinit var mDatabase: com.google.firebase.database.DatabaseReference
    private lateinit var recipeListener: ValueEventListener
    private lateinit var userPostsRef: com.google.firebase.database.DatabaseReference
    private lateinit var feedsList: RecyclerView
    
    /**
     * These keys name the entries of each review map; the adapter reads the same literals
     * ("RATING", "NAME" and so on) and DateComparator reads "DATE", so the values must stay in
     * step with them.
     */
    private var nameKey = "NAME"
    private var ratingKey = "RATING"
    private var imageKey = "IMAGE"
    private var bodyKey = "BODY"
    private var uidKey = "UID"
    private var dateKey = "DATE"
    
    private lateinit var feedbacksCount: TextView
    private lateinit var markAll: TextView
    private lateinit var markView: View
    private lateinit var feedsView: View
    /**
     * Created once in onCreate and only ever mutated in place, because each adapter keeps a
     * reference to this very list.
     */
    private lateinit var feedbacks: ArrayList<HashMap<String, String>>
    
    /**
     * The activity itself, used for Glide, layout managers and the network check.
     */
    private val context: Context = this
    
    /**
     * Inflated without attaching to the parent, so the caller decides where it goes; it also sets
     * feedsList, which setupRecyclerView needs first.
     */
    private fun createFeedsView(): View {
        val feedsBinding = FeedsListBinding.inflate(layoutInflater, binding.linearLayout, false)
        val root = feedsBinding.root
        feedsList = feedsBinding.recyclerView
        return root
    }
    
    /**
     * Starts the summary at zero until a snapshot arrives; the button routes to onMarkClick.
     */
    private fun createMarkView(): View {
        val dividerBinding = ButtonDividerBinding.inflate(layoutInflater)
        val root = dividerBinding.root
        
        markAll = dividerBinding.labelText
        feedbacksCount = dividerBinding.titleText
        markAll.text = "0"
        feedbacksCount.text = String.format(getString(StringRes.feedbacks_count), "0")
        
        dividerBinding.actionButton.setOnClickListener { onMarkClick(it) }
        return root
    }
    
    /**
     * Without a network connection only a snackbar is shown. Otherwise whether a user is signed in
     * chooses between WriteReviewActivity and RegistrationActivity.
     */
    private fun onMarkClick(view: View) {
        if (RecipeRatings.isNetworkAvailable(context)) {
            val auth = FirebaseAuth.getInstance()
            if (auth.currentUser != null) {
                val intent = Intent(this, WriteReviewActivity::class.java)
                // Both extras go along so the review screen knows which recipe it is for.
                intent.putExtra("numRecipe", numRecipe)
                intent.putExtra("titleRecipe", titleRecipe)
                startActivitySafely(this, intent)
            } else {
                val intent = Intent(this, RegistrationActivity::class.java)
                intent.putExtra("fromActivity", "Recipe")
                startActivitySafely(this, intent)
            }
        } else {
            showMessage(getText(StringRes.no_connection) as String)
        }
    }
    
    /**
     * Returns false for null and for an activity that is finishing or destroyed, and true for any
     * other context; checked before each Glide load so no image request starts for a screen that
     * is going away.
     */
    private fun isContextValid(context: Context?): Boolean {
        if (context == null) return false
        return if (context is Activity) {
            !context.isDestroyed && !context.isFinishing
        } else {
            true
        }
    }
    
    /**
     * When ArrayStore.fontScale is positive it replaces the system font scale for this activity,
     * e.g. 1.3 makes text 30% larger; zero or less, or a missing configuration, keeps the base
     * context unchanged.
     */
    override fun attachBaseContext(base: Context?) {
        if (ArrayStore.fontScale > 0f) {
            val configuration: Configuration? = base?.resources?.configuration
            if (configuration != null) {
                configuration.fontScale = ArrayStore.fontScale
                super.attachBaseContext(
                    base?.createConfigurationContext(configuration)
                )
            } else {
                super.attachBaseContext(base)
            }
        } else {
            super.attachBaseContext(base)
        }
    }
    
    /**
     * Keeps the left, top and right padding and sets the bottom to the navigation bar height, so
     * the last row is not drawn under that bar; the insets are returned unconsumed.
     */
    private fun applyBottomInset(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            navigationBars.bottom
        )
        return insets
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window is edge-to-edge from the start.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
        
        binding = RelativeAppBarBinding.inflate(layoutInflater)
        val view = binding.root
        // Content is drawn behind the system bars, which is why the bottom inset is applied by
        // hand below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(view)
        
        // Apply bottom inset padding to the content layout
        ViewCompat.setOnApplyWindowInsetsListener(binding.linearLayout) { v, insets ->
            applyBottomInset(v, insets)
        }
        
        // The status bar colour is set only below Android 12.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            window.statusBarColor = ContextCompat.getColor(
                this,
                ColorRes.status_bar
            )
        }
        
        // Both extras are required: a missing one makes !! throw and the activity fails to start.
        numRecipe = intent.getStringExtra("numRecipe")!!
        titleRecipe = intent.getStringExtra("titleRecipe")!!
        feedbacks = ArrayList()
        
        setupToolbar()
        
        feedsView = createFeedsView()
        markView = createMarkView()
        // Order of addView sets the layout: summary row first, list under it.
        binding.linearLayout.removeAllViews()
        binding.linearLayout.addView(markView)
        binding.linearLayout.addView(feedsView)
    }
    
    override fun onResume() {
        super.onResume()
        
        // The same two views are re-added on each resume; removeAllViews first is needed because
        // adding a view that already has a parent throws IllegalStateException.
        binding.linearLayout.removeAllViews()
        binding.linearLayout.addView(markView)
        binding.linearLayout.addView(feedsView)
        
        // The read is asynchronous, so the adapter installed next shows the list as it stands; the
        // callback installs a fresh adapter over the rebuilt list.
        loadFeeds()
        setupRecyclerView()
    }
    
    override fun onStart() {
        super.onStart()
        // Hides the soft keyboard if some view holds focus on start.
        val view = this.currentFocus
        if (view != null) {
            val inputMethodManager = getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as? InputMethodManager
            inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
    
    override fun onStop() {
        super.onStop()
        // userPostsRef is assigned only in loadFeeds, which runs from onResume; without this check
        // a stop before the first resume would throw on an uninitialized lateinit.
        if (::userPostsRef.isInitialized) {
            userPostsRef.removeEventListener(recipeListener)
        }
    }
    
    private fun loadFeeds() {
        // Runs on every resume, so the "feeds_screen" event is logged each time the screen returns
        // to the foreground.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle().apply {
            putString("full_text", "feeds screen")
        }
        mFirebaseAnalytics.logEvent("feeds_screen", bundle)
        
        mDatabase = com.google.firebase.database.FirebaseDatabase.getInstance().reference
        
        // Reads <db_root>/user-posts/<numRecipe>, where db_root comes from a string resource.
        userPostsRef = mDatabase
            .child(getText(StringRes.db_root).toString())
            .child("user-posts")
            .child(numRecipe)
        // Asks the Firebase client to keep this location synced locally, so reads can be served
        // from its local copy.
        userPostsRef.keepSynced(true)
        
        recipeListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: com.google.firebase.database.DataSnapshot) {
                // Only a gate for parsing; the count shown is feedbacks.size, which omits skipped
                // entries.
                val comments = dataSnapshot.childrenCount.toInt()
                var ratingItem: HashMap<String, String>
                var ratingSum = 0.0f
                
                // The list is rebuilt from scratch for each snapshot, so repeated resumes do not
                // duplicate reviews.
                feedbacks.clear()
                
                if (comments > 0) {
                    // The Realtime Database hands back keyed children as a Map and sequential
                    // integer keys as a List; both are accepted and any other value yields no
                    // entries.
                    val entries: Collection<*> = when (val value = dataSnapshot.value) {
                        is Map<*, *> -> value.values
                        is Collection<*> -> value
                        else -> emptyList<Any?>()
                    }
                    
                    for (item in entries) {
                        // Entries that are not maps, or whose starCount is not an integer string
                        // (a stored 4.0 gives "4.0", which fails), are skipped and count neither
                        // in the sum nor in the total.
                        val entry = item as? HashMap<*, *> ?: continue
                        val starCount = entry["starCount"].toString().toIntOrNull() ?: continue
                        ratingItem = HashMap()
                        ratingItem[ratingKey] = entry["starCount"].toString()
                        // A missing field turns into the text "null", since toString on a null
                        // value returns that.
                        ratingItem[nameKey] = entry["author"].toString()
                        ratingItem[bodyKey] = entry["body"].toString()
                        ratingItem[uidKey] = entry["uid"].toString()
                        ratingItem[imageKey] = entry["photoUser"].toString()
                        val date = entry["date"]
                        // Only a date that parses as a Long is kept; anything else is stored as
                        // "", which the adapter shows as a blank date.
                        if (date != null && date.toString().toLongOrNull() != null) {
                            ratingItem[dateKey] = date.toString()
                        } else {
                            ratingItem[dateKey] = ""
                        }
                        
                        feedbacks.add(ratingItem)
                        ratingSum += starCount
                    }
                }
                
                val rated = feedbacks.size
                if (rated != 0) {
                    // Average of the kept ratings, e.g. stars 5, 4 and 4 give 13 / 3 ≈ 4.33, then
                    // passed to RecipeRatings.roundToScale with scale 1.
                    ratingSum /= rated
                    markAll.text = RecipeRatings.roundToScale(ratingSum, 1).toString()
                    feedbacksCount.text = String.format(getString(StringRes.feedbacks_count), rated.toString())
                } else {
                    markAll.text = "0"
                    feedbacksCount.text = String.format(getString(StringRes.feedbacks_count), "0")
                    // The summary row stays with zeros: its button is the way to a recipe's first review.
                }
                
                if (feedbacks.isNotEmpty()) {
                    // The sorted copy is written back into feedbacks rather than assigned, because
                    // adapters hold this same list object.
                    val sortedList = feedbacks.sortedWith(DateComparator())
                    feedbacks.clear()
                    feedbacks.addAll(sortedList)
                    // A new adapter is attached instead of notifying the old one.
                    setupRecyclerView()
                }
            }
            
            // A failed read leaves the summary and the list as they were.
            override fun onCancelled(databaseError: com.google.firebase.database.DatabaseError) {}
        }
        // The listener fires once per call, so new reviews appear only on the next resume.
        userPostsRef.addListenerForSingleValueEvent(recipeListener)
    }
    
    private fun setupToolbar() {
        binding.toolbar.title = titleRecipe
        binding.toolbar.setTitleTextAppearance(this, StyleRes.toolbarTitle)
        binding.toolbar.setNavigationOnClickListener { onBackClick() }
    }
    
    private fun onBackClick() {
        onBackPressedDispatcher.onBackPressed()
    }
    
    private fun showMessage(message: String) {
        Snackbar.make(binding.contentLayout, message, Snackbar.LENGTH_SHORT).show()
    }
    
    /**
     * Each call builds a new adapter over feedbacks. It runs on every resume and after every
     * non-empty snapshot.
     */
    fun setupRecyclerView() {
        feedsList.setHasFixedSize(true)
        feedsList.setLayoutManager(LinearLayoutManager(context))
        // Every adapter wraps the same feedbacks object rather than a copy.
        val adapter = FeedbacksAdapter(feedbacks)
        feedsList.adapter = adapter
    }
    
    /**
     * Inner class so rows can use the activity's context, isContextValid and showMessage.
     */
    inner class FeedbacksAdapter(private val mDataset: ArrayList<HashMap<String, String>>) :
        RecyclerView.Adapter<FeedbacksAdapter.FeedbackViewHolder>() {
        
        inner class FeedbackViewHolder(val bindRec: RatingItemBinding) :
            RecyclerView.ViewHolder(bindRec.root)
        
        /**
         * Writes the review body at /Inappropriate/<numRecipe>/<author uid> from the database
         * root, outside db_root, so a second report of the same review overwrites the first; the
         * snackbar shows at once without waiting for the write to finish.
         */
        private fun onReportClick(activity: FeedbacksActivity, position: Int, body: String) {
            val key = "/Inappropriate/${activity.numRecipe}/${mDataset[position]["UID"]}"
            activity.mDatabase.child(key).setValue(body)
            
            activity.showMessage(activity.getText(StringRes.report_sent) as String)
        }
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackViewHolder {
            val ratingItemBinding = RatingItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return FeedbackViewHolder(ratingItemBinding)
        }
        
        override fun onBindViewHolder(holder: FeedbackViewHolder, position: Int) {
            // RATING holds the starCount string that already parsed as an Int, so toFloat
            // succeeds, e.g. "4" gives 4.0f.
            holder.bindRec.ratingBar.rating = mDataset[position]["RATING"].toString().toFloat()
            
            val image = mDataset[position]["IMAGE"].toString()
            // A missing photo was stored as "null", which is four characters, so it falls through
            // to the placeholder; only longer strings are loaded as an image, cropped to a circle.
            if (image.length > 5) {
                if (isContextValid(context)) {
                    com.bumptech.glide.Glide.with(context)
                        .load(image)
                        .apply(RequestOptions()
                            .placeholder(ContextCompat.getDrawable(
                                context,
                                DrawableRes.avatar_placeholder
                            ))
                            .centerInside()
                            .circleCrop()
                            .skipMemoryCache(true)
                            .dontAnimate()
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                        .into(holder.bindRec.thumbnail)
                }
            } else {
                if (isContextValid(context)) {
                    com.bumptech.glide.Glide.with(context)
                        .load(DrawableRes.avatar_placeholder)
                        .apply(RequestOptions()
                            .placeholder(ContextCompat.getDrawable(
                                context,
                                DrawableRes.avatar_placeholder
                            ))
                            .centerInside()
                            .skipMemoryCache(true)
                            .dontAnimate()
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                        .into(holder.bindRec.thumbnail)
                }
            }
            
            // The author name goes into priceText and the date into nameText.
            holder.bindRec.priceText.text = mDataset[position]["NAME"].toString()
            val body = mDataset[position]["BODY"].toString()
            // The body view is hidden when the body is empty and shown again otherwise; the
            // explicit VISIBLE undoes a GONE left over from a row used before.
            if (body.isEmpty()) {
                holder.bindRec.subtitleText.visibility = View.GONE
            } else {
                holder.bindRec.subtitleText.visibility = View.VISIBLE
                holder.bindRec.subtitleText.text = body
            }
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // A non-empty DATE already passed toLongOrNull, so toLong cannot throw; the number is
            // formatted as epoch milliseconds in the default locale's medium date style.
            if (mDataset[position]["DATE"].toString().isNotEmpty()) {
                holder.bindRec.nameText.text = DateFormat
                    .getDateInstance(DateFormat.MEDIUM)
                    .format(mDataset[position]["DATE"].toString().toLong())
            } else {
                holder.bindRec.nameText.text = ""
            }
            holder.itemView.layoutParams = layoutParams
            
            val reportButton = holder.bindRec.actionButton
            // The listener is replaced on each bind and captures the position and body of this
            // bind.
            reportButton.setOnClickListener { onReportClick(this@FeedbacksActivity, position, body) }
        }
        
        override fun getItemCount() = mDataset.size
    }
    
    companion object {
        @JvmStatic
        fun startActivitySafely(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) return
            context.startActivity(intent)
        }
    }
}
