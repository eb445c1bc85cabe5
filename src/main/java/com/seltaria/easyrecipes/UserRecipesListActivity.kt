/*
 * Shows a grid of one user's recipes, read from the local recipe DAO by the uid passed in the
 * intent, with that user's name and a Firebase Realtime Database photo in the header. onCreate
 * sets up edge-to-edge insets, ads, Firebase and a placeholder adapter, then a coroutine loads the
 * recipes and builds the toolbar and RecyclerView on the main thread. Each card has a "made"
 * toggle whose codes live in one SharedPreferences string, kept in memory with '*' after each
 * 6-character code; a toggle rewrites the preference and, when a user is signed in, their
 * Favorites node. onResume reloads that string and rebinds every card. Non-premium users get an
 * AdMob banner at the bottom, replaced by an AppLovin MAX banner if it fails to load.
 */
package com.seltaria.easyrecipes

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import app.login.BoolRes
import app.login.ColorRes
import app.login.DimenRes
import app.login.DrawableRes
import app.login.ImageLoader
import app.login.LayoutIds
import app.login.StyleRes
import app.login.StringRes
import app.login.ViewIds
import app.recipes.dao.Recipe
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class UserRecipesListActivity : AppCompatActivity() {
    /**
     * Taken from the "userUid" extra and left empty when it is absent; it is the DAO query key and
     * part of the Users/<uid>/photoUrl path.
     */
    private var userUid: String = ""
    /**
     * Alias for the activity, used inside listeners and the inner adapter, where `this` refers to
     * another object.
     */
    private val self = this
    /**
     * AdMob banner; it is set to null when its load fails, and only then is maxAdView created.
     * Both stay null for premium users.
     */
    private var adView: AdView? = null
    private var maxAdView: MaxAdView? = null
    /**
     * Reassigned rather than mutated once the DAO query finishes, so the placeholder adapter built
     * in onCreate keeps the original empty list.
     */
    private var userRecipes = ArrayList<Recipe>()
    private lateinit var adapter: UserRecipesListActivity.RecipesAdapter
    private lateinit var database: DatabaseReference
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var settings: SharedPreferences
    /**
     * Stays null when no user is signed in, and every `favoritesRef?.setValue` then skips the
     * remote write.
     */
    private var favoritesRef: DatabaseReference? = null
    private val prefsName = "myfavoritesnew"
    private val numbersKey = "numbers"
    /**
     * In-memory made codes, each followed by '*'; the preference stores the same codes without
     * separators. Starting as "" lets contains() work before loadSettings runs.
     */
    private var favoritesString: String? = ""
    private var toolbar: Toolbar? =null

    /**
     * The adaptive banner API takes a width in dp, so pixels are divided by density: 1080 px at
     * density 2.625 gives 411 dp after toInt truncation.
     */
    private fun createBannerAdSize(): AdSize {
        val displayMetrics = resources.displayMetrics
        
        // Window width in pixels; Android 11+ reads it from the current window metrics
        val adWidthPixels = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowManager.currentWindowMetrics.bounds.width()
        } else {
            displayMetrics.widthPixels
        }
        
        val adWidth = (adWidthPixels / displayMetrics.density).toInt()
        
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    // Checks whether the context is still in a safe state to load an image.
    private fun isContextAlive(context: Context?): Boolean {
        // Contexts other than an Activity have no destroyed or finishing state to check here, so
        // they count as alive.
        if (context == null) return false

        if (context is Activity) {
            return !context.isDestroyed && !context.isFinishing
        }
        return true
    }

    private fun applyTopInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        // Zeroes the side and bottom padding and pushes the header below the status bar. Returning
        // the insets unconsumed lets child views still receive them.
        view.setPadding(0, topInset, 0, 0)
        return insets
    }

    private fun applyBottomInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        // Keeps the other padding and lifts the content, including the bottom banner, above the
        // navigation bar.
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomInset)
        return insets
    }

    private fun loadAds(){
        // Premium users get no banner, so adView and maxAdView stay null and the lifecycle calls
        // on them do nothing.
        if(!ArrayStore.premium) {
            val rootLayout: ConstraintLayout? = findViewById(ViewIds.rootLayout)

            adView = AdView(this).apply {
                id = View.generateViewId()
            }
            // Without the root layout, the AdView is created but never attached or loaded.
            if (rootLayout != null) {
                rootLayout.addView(adView)
                adView!!.adUnitId = getString(StringRes.bannerAdUnitId)
                adView!!.setAdSize(createBannerAdSize())
                val adRequest = AdRequest.Builder().build()
                adView!!.loadAd(adRequest)

                adView!!.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        // First pass pins the banner to the bottom, left and right edges of the
                        // root.
                        ConstraintSet().apply {
                            clone(rootLayout)

                            connect(adView!!.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
                            connect(adView!!.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
                            connect(adView!!.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
                            applyTo(rootLayout)
                        }

                        // A fresh clone taken after the first applyTo includes the banner's
                        // constraints. It ends the list at the banner's top so the last cards are
                        // not hidden behind it, and this happens only once an ad has loaded.
                        ConstraintSet().let { constraintSet ->
                            constraintSet.clone(rootLayout)

                            constraintSet.connect(
                                ViewIds.recyclerView,
                                ConstraintSet.BOTTOM,
                                adView!!.id,
                                ConstraintSet.TOP
                            )
                            constraintSet.applyTo(rootLayout)
                        }
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // The failed AdMob view is removed and nulled so onPause, onResume and
                        // onDestroy no longer touch it.
                        rootLayout.removeView(adView)
                        adView = null

                        maxAdView = MaxAdView(getString(StringRes.maxAdUnitId), self).apply {
                            id = View.generateViewId()

                        }
                        // Banner height from the dimension resource
                        val height = resources.getDimensionPixelSize(DimenRes.bannerHeight)
                        // Full width with a fixed height from resources, since the MAX view is
                        // attached before any ad has loaded.
                        maxAdView?.layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            height
                        )
                        rootLayout.addView(maxAdView)
                        // Apply constraints after attaching
                        ConstraintSet().apply {
                            clone(rootLayout)

                            connect(maxAdView!!.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
                            connect(maxAdView!!.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
                            connect(maxAdView!!.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
                            applyTo(rootLayout)
                        }
                        // Load the advertisement
                        maxAdView!!.loadAd()
                        // Only a successful load links the list's bottom to the MAX banner. The
                        // other callbacks do nothing, so after a failure the list keeps its layout
                        // constraint.
                        maxAdView!!.setListener(object : MaxAdViewAdListener {
                            override fun onAdLoaded(ad: MaxAd) {
                                ConstraintSet().let { constraintSet ->
                                    constraintSet.clone(rootLayout)
                                    constraintSet.connect(
                                        ViewIds.recyclerView,
                                        ConstraintSet.BOTTOM,
                                        maxAdView!!.id,
                                        ConstraintSet.TOP
                                    )
                                    constraintSet.applyTo(rootLayout)
                                }
                            }

                            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}

                            override fun onAdDisplayed(ad: MaxAd) {}

                            override fun onAdHidden(ad: MaxAd) {}

                            override fun onAdClicked(ad: MaxAd) {}

                            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}

                            override fun onAdExpanded(ad: MaxAd) {}

                            override fun onAdCollapsed(ad: MaxAd) {}
                        })
                        super.onAdFailedToLoad(adError)
                    }
                }
            }
        }
    }

    /**
     * Uses four columns in landscape or when the isTablet flag is set, otherwise two; a phone in
     * portrait gets 2. It replaces the adapter field, so later notifyDataSetChanged calls reach
     * this adapter.
     */
    private fun setupRecyclerView(dataSet: ArrayList<Recipe>) {
        val cardRecipes = findViewById<RecyclerView>(ViewIds.recyclerView)
        cardRecipes.setHasFixedSize(true)

        val layoutManager = if (
            self.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ||
            resources.getBoolean(BoolRes.isTablet)
        )
            GridLayoutManager(self, 4)
        else
            GridLayoutManager(self, 2)
        cardRecipes.layoutManager = layoutManager
        adapter = RecipesAdapter(dataSet)
        cardRecipes.adapter = adapter
    }

    /**
     * Runs on every onResume. If the key is missing, the current in-memory value is kept.
     */
    private fun loadSettings() {
        settings = getSharedPreferences(prefsName, MODE_PRIVATE)
        if (settings.contains(numbersKey)) {
            favoritesString = settings.getString(numbersKey, "")
        }
        if (favoritesString != null) {
            // Inserts '*' after each 6-character chunk, working from the end so earlier insert
            // positions do not shift. "000123000456" becomes "000123*000456*" after i=2 inserts at
            // 12 and i=1 inserts at 6. A length that is not a multiple of 6 leaves its tail
            // without a '*'.
            for (i in (favoritesString!!.length / 6) downTo 1) {
                favoritesString = StringBuilder(favoritesString!!).insert(i * 6, "*").toString()
            }
        }
    }

    private fun initFirebase() {
        // Initialize Firebase Analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString("full_text", "list screen")
        firebaseAnalytics.logEvent("list_screen", bundle)

        // Initialize Firebase Realtime Database
        database = FirebaseDatabase.getInstance().reference

        // Initialize Firebase Authentication
        val auth = FirebaseAuth.getInstance()
        // Without a signed-in user, favoritesRef stays null and made toggles are saved only
        // locally.
        if (auth.currentUser != null) {
            favoritesRef = database.child("Favorites").child(auth.currentUser!!.uid)
        }
    }

    private fun setupToolbar() {
        // The unchecked cast throws if the view is absent or is not a Toolbar, so the let block
        // never receives null.
        toolbar = findViewById<View>(ViewIds.toolbar) as Toolbar
        toolbar?.let {
            it.setTitleTextAppearance(this, StyleRes.toolbarTitle)
            it.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        }
    }

    /**
     * The number goes through formatCode and back to Int to form the DAO id, and `!!` throws when
     * no recipe has that id. The lifecycleScope job is cancelled if the activity is destroyed
     * first.
     */
    fun openRecipe(number: Int) {
        val intent = Intent(this, RecipeActivity::class.java)
        lifecycleScope.launch {
            val recipe = ArrayStore.database!!.recipeDao().getRecipeById(RecipeRatings.formatCode(number.toString()).toInt())!!

            // Switch to UI thread to start activity
            withContext(Dispatchers.Main) {
                // The whole Recipe object travels in the intent under "numRecipe".
                intent.putExtra("numRecipe", recipe)
                startActivity(intent)
            }
        }
    }

    /**
     * Applies the stored font scale before any resources are created from this context. A scale of
     * 0 or below keeps the system setting.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (ArrayStore.fontScale > 0.0f) {
            val configuration = newBase?.resources?.configuration
            val newConfiguration = configuration?.apply {
                fontScale = ArrayStore.fontScale
            }
            if (newConfiguration != null) {
                val newContext = newBase!!.createConfigurationContext(newConfiguration)
                super.attachBaseContext(newContext)
            } else {
                super.attachBaseContext(newBase)
            }
        } else {
            super.attachBaseContext(newBase)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate, and setDecorFitsSystemWindows(false) lets
        // content draw behind the system bars. The two inset listeners below then restore the
        // needed padding.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(LayoutIds.activityUserRecipesList)

        if(intent.getStringExtra("userUid") != null) {
            userUid = intent.getStringExtra("userUid")!!
        }

        // Must follow setContentView, because loadAds looks up the root layout.
        loadAds()

        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(ViewIds.header)) { view, insets ->
            applyTopInsets(view, insets)
        }
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(ViewIds.rootLayout)) { view, insets ->
            applyBottomInsets(view, insets)
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // The status bar color is only set below Android 12.
            window.statusBarColor = ContextCompat.getColor(this, ColorRes.statusBarColor)
        }

        // Must run before the coroutine, which reads `database` for the photo path.
        initFirebase()
        // Placeholder adapter, so the lateinit is set when onResume calls notifyDataSetChanged,
        // which can happen before the query below finishes.
        adapter = RecipesAdapter(userRecipes)

        lifecycleScope.launch {
            // The DAO query is keyed by userUid, and its result replaces the list reference.
            userRecipes = ArrayList(ArrayStore.database!!.recipeDao().getFavoriteRecipes(userUid))

            // Switch to UI thread to setup UI
            withContext(Dispatchers.Main) {
                // The name comes from the last recipe, and is left empty when the user has none;
                // the photo from the user whose recipes these are.
                findViewById<TextView>(ViewIds.userName).text = userRecipes.lastOrNull()?.author

                val userPhotoRef = database.child("Users").child(userUid).child("photoUrl")
                // keepSynced keeps the local cache of this path current, and the single-value
                // listener reads it once.
                userPhotoRef.keepSynced(true)
                userPhotoRef.addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onCancelled(databaseError: DatabaseError) {}
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // The database callback can arrive after the activity is gone, and Glide
                        // rejects a destroyed activity. Memory and disk caching are off so a
                        // changed photo is always fetched again.
                        if (isContextAlive(this@UserRecipesListActivity)) {
                            Glide.with(this@UserRecipesListActivity)
                                .load(dataSnapshot.getValue())
                                .apply(
                                    RequestOptions()
                                        .placeholder(ContextCompat.getDrawable(this@UserRecipesListActivity, DrawableRes.userPlaceholder))
                                        .dontAnimate()
                                        .centerInside()
                                        .circleCrop()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                                .into(findViewById<ImageView>(ViewIds.userPhoto))

                        }
                    }
                })

                // The toolbar and grid are built only after the recipes arrive, on the main
                // thread.
                setupToolbar()

                setupRecyclerView(userRecipes)
            }
        }
    }

    override fun onDestroy() {
        // Both banners are destroyed before super.onDestroy. Clearing the list also makes the card
        // click guard fail for any pending click.
        userRecipes.clear()

        adView?.destroy()
        maxAdView?.destroy()

        super.onDestroy()
    }

    override fun onPause() {
        // Pauses AdMob and stops MAX auto-refresh while the screen is not visible; onResume
        // restarts both.
        adView?.pause()
        maxAdView?.stopAutoRefresh()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Rebuilds the separated made string from the preference and rebinds every card, so each
        // toggle state matches what is stored.
        loadSettings()

        adapter.notifyDataSetChanged()

        adView?.resume()
        maxAdView?.startAutoRefresh()
    }

    /**
     * Holds the list by reference, so it only shows recipes that were in that list object.
     */
    inner class RecipesAdapter(private val recipes: ArrayList<Recipe>) :
        RecyclerView.Adapter<RecipesAdapter.RecipeViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.recipeCard, parent, false)
            return RecipeViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
            bindRecipe(holder, position)
        }

        override fun getItemCount() = if (recipes.isEmpty()) 0 else recipes.size

        /**
         * Every row reports the same type, and onCreateViewHolder ignores it, so all rows inflate
         * the same card layout.
         */
        override fun getItemViewType(position: Int): Int {
            return recipes.size
        }

        /**
         * Looks up the card's child views once per holder so binding does not repeat the lookups.
         */
        inner class RecipeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val averageMark: TextView = view.findViewById(ViewIds.averageMark)
            val userMark: TextView = view.findViewById(ViewIds.userMark)
            val photo: ImageView = view.findViewById(ViewIds.photo)
            val title: TextView = view.findViewById(ViewIds.title)
            val ingredients: TextView = view.findViewById(ViewIds.ingredients)
            val madeAnimation: LottieAnimationView = view.findViewById(ViewIds.madeAnimation)
        }

        private fun bindRecipe(holder: RecipeViewHolder, position: Int) {
            ImageLoader.loadImage(
                recipes[position].id.toString(),
                holder.photo,
                self
            )
            val ingredients =  recipes[position].ingredients.replace("\n",", ")
            holder.ingredients.text = ingredients
            holder.title.text = recipes[position].title

            RecipeRatings.rateRecipe(self, recipes[position].id.toString(),
                holder.averageMark, holder.userMark)

            // The position is captured at bind time, and the size check skips the click if the
            // list has since shrunk.
            holder.itemView.setOnClickListener {
                if (position < recipes.size) {
                    openRecipe(recipes[position].number)
                }
            }

            if (resources.getBoolean(BoolRes.hideMadeButton)) {
                holder.madeAnimation.visibility = View.GONE
            }

            // Holders are recycled, so progress is reset before the made check; otherwise a
            // previous row's state would show.
            holder.madeAnimation.progress = 0f

            // A recipe counts as made when its formatted code appears in the in-memory string.
            // KeyPath("**") applies the tint to every layer of the animation.
            if (favoritesString!!.contains(RecipeRatings.formatCode(recipes[position].id.toString()))) {
                holder.madeAnimation.progress = 1f
                holder.madeAnimation.addValueCallback(
                    KeyPath("**"), LottieProperty.COLOR_FILTER) { _ ->
                    PorterDuffColorFilter(
                        ContextCompat.getColor(self, ColorRes.madeColor),
                        PorterDuff.Mode.SRC_ATOP)
                }
            } else {
                holder.madeAnimation.addValueCallback(
                    KeyPath("**"), LottieProperty.COLOR_FILTER) { _ ->
                    PorterDuffColorFilter(
                        ContextCompat.getColor(self, ColorRes.unmadeColor),
                        PorterDuff.Mode.SRC_ATOP)
                }
            }

            // The click reads the current string rather than the state at bind time, so repeated
            // taps alternate correctly.
            holder.madeAnimation.setOnClickListener {
                val animationView = it as LottieAnimationView
                val editor = settings.edit()
                if (favoritesString!!.contains(RecipeRatings.formatCode(recipes[position].id.toString()))) {
                    // Removing plays the animation backwards at 4x speed and tints it with the
                    // unmade color.
                    animationView.speed = -4f
                    animationView.playAnimation()
                    animationView.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER) { _ ->
                        PorterDuffColorFilter(
                            ContextCompat.getColor(self, ColorRes.unmadeColor),
                            PorterDuff.Mode.SRC_ATOP)
                    }
                    // With "000123*000456*", removing "000123" leaves "000456*". The preference
                    // and Firebase both receive "000456".
                    favoritesString = favoritesString!!
                        .replace(RecipeRatings.formatCode(recipes[position].id.toString()) + "*", "")

                    editor.putString(numbersKey, favoritesString!!.replace("*", ""))
                    editor.apply()

                    favoritesRef?.setValue(favoritesString!!.replace("*", ""))

                    val rootLayout = self.findViewById<View>(ViewIds.rootLayout)
                    RecipeRatings.showSnackbar(rootLayout, self.getText(StringRes.removedFromMade) as String)
                } else {
                    animationView.speed = 4f
                    animationView.playAnimation()
                    animationView.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER) { _ ->
                        PorterDuffColorFilter(
                            ContextCompat.getColor(self, ColorRes.madeColor),
                            PorterDuff.Mode.SRC_ATOP)
                    }
                    // The saved value is built from the string before the append below. With
                    // "000123*", adding "000456" stores "000123000456" and leaves "000123*000456*"
                    // in memory.
                    editor.putString(numbersKey, favoritesString!!.replace("*", "") +
                            RecipeRatings.formatCode(recipes[position].id.toString()))
                    editor.apply()

                    // The same separator-free string goes to Firebase, and the write is skipped
                    // when favoritesRef is null.
                    favoritesRef?.setValue(favoritesString!!.replace("*", "") +
                            RecipeRatings.formatCode(recipes[position].id.toString()))

                    favoritesString += RecipeRatings.formatCode(recipes[position].id.toString()) + "*"
                    val rootLayout = self.findViewById<View>(ViewIds.rootLayout)
                    RecipeRatings.showSnackbar(rootLayout, self.getText(StringRes.addedToMade) as String)
                }

            }

            val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            holder.itemView.layoutParams = layoutParams
        }

    }
}
