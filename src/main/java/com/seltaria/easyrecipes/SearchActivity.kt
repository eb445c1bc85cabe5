/*
 * Shows a searchable, sortable list of recipes from the app database, with native ads mixed into
 * the rows and a banner at the bottom. onCreate reads the category extra and any saved query, sets
 * up the window insets, the remote flag that turns native ads on, the banner, the toolbar search
 * and the hidden ids, and then loads the first list on an IO coroutine before building the
 * RecyclerView on the main thread. The adapter keeps the same ArrayList as recipeList, so searches
 * and sorts refill that list in place and then notify the adapter. sortMode records the last sort
 * so that each new search result is sorted the same way again.
 */
package com.seltaria.easyrecipes

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.tasks.Task
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import app.login.BoolRes
import app.login.ColorRes
import app.login.DimenRes
import app.login.DrawableRes
import app.login.FontRes
import app.login.HideListFile
import app.login.ImageLoader
import app.login.LayoutIds
import app.login.StyleRes
import app.login.MenuRes as OverflowMenuRes
import app.login.StringRes
import app.login.ViewIds
import app.binding.ActivityListBinding
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.google.firebase.Firebase
import app.recipes.dao.Recipe
import com.google.firebase.remoteconfig.remoteConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

import java.util.Locale

class SearchActivity : AppCompatActivity() {
    /**
     * The adapter is built with this exact list, so after setupRecyclerView it is only cleared and
     * refilled, never reassigned; a new object would leave the adapter showing stale rows.
     */
    private var recipeList: ArrayList<Recipe>? = null

    private var adapter: RecipeAdapter? = null
    private var searchView: SearchView? = null
    private var adView: AdView? = null
    private var maxAdView: MaxAdView? = null
    /**
     * The MAX native ad most recently shown in any row; the loader destroys it when a newer one
     * arrives, so only one is tracked for the whole list.
     */
    private var maxAd: MaxAd? = null
    /**
     * Stays false until the remote config fetch succeeds, so ad rows bound before that point
     * collapse to zero height.
     */
    private var adsEnabled = false
    /**
     * 0 = number ascending, 1 = number descending, 2 = title ascending, 3 = title descending; set
     * from the overflow menu and read again in filterRecipes.
     */
    private var sortMode = 0
    /**
     * Both lazy keys come from the companion and are only compared by the comparators to choose
     * between sorting by number and sorting by title.
     */
    private val titleKey: String by lazy {
        createTitleKey()
    }

    private val numberKey: String by lazy {
        createNumberKey()
    }

    private lateinit var binding: ActivityListBinding

    /**
     * Resolves to the activity itself, so the ads, Glide and the hide list file are all bound to
     * this activity's context and lifecycle.
     */
    val appContext: Context by lazy {
        this
    }
    /**
     * Empty means all categories; otherwise it is parsed with toInt and passed as both bounds of
     * the DAO range queries, so a non-numeric extra throws NumberFormatException there.
     */
    private var numCategory: String = ""
    /**
     * Saved in onSaveInstanceState and restored in onCreate, so a rotation keeps both the query
     * text and the filtered result.
     */
    private var findText: String = ""
    /**
     * Filled from the hide list before the first load and passed to every DAO query in this class,
     * so these recipes never appear in any result.
     */
    private val hiddenIds = ArrayList<Int>()
    /**
     * Holds the latest search so a new keystroke can cancel it; only the newest query's results
     * should reach the list.
     */
    private var searchJob: Job? = null

    /**
     * Tries an AdMob banner first and, if it fails, swaps in a MAX banner in the same container;
     * premium users get neither. Both paths pin the ad to the container's bottom, left and right
     * edges.
     */
    private fun setUpBannerAd() {
        // Banner ad for non-premium users
        if (!ArrayStore.premium) {
            // ConstraintSet addresses views by id, so each ad view gets a generated id before any
            // constraint refers to it.
            adView = AdView(this).apply {
                id = View.generateViewId()
                binding.container.addView(this)
                adUnitId = getString(StringRes.admobBannerId)
                adSize = adSizeValue
                loadAd(AdRequest.Builder().build())
                adListener = object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // The failed AdMob view is removed and nulled, so onPause, onResume and
                        // onDestroy then act only on the MAX banner.
                        binding.container.removeView(adView)
                        adView = null
                        maxAdView = MaxAdView(getString(StringRes.maxBannerId), appContext).apply {
                            id = View.generateViewId()
                            // Banner height
                            val heightInPx = this@SearchActivity.resources.getDimensionPixelSize(DimenRes.bannerHeight)
                            // Full width with a fixed height from a dimension resource.
                            layoutParams =
                                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightInPx)
                            setBackgroundColor(
                                ContextCompat.getColor(
                                    appContext,
                                    ColorRes.adBackground
                                )
                            )
                            binding.container.addView(this)
                            // Adjust layout constraints for MaxAdView
                            val constraintSet = ConstraintSet()
                            // Cloning copies the container's current constraints, so applyTo
                            // changes only the new ad view's connections and leaves the list's
                            // layout alone.
                            constraintSet.clone(binding.container)
                            constraintSet.connect(
                                this.id,
                                ConstraintSet.BOTTOM,
                                ConstraintSet.PARENT_ID,
                                ConstraintSet.BOTTOM,
                                0
                            )
                            constraintSet.connect(
                                this.id,
                                ConstraintSet.LEFT,
                                ConstraintSet.PARENT_ID,
                                ConstraintSet.LEFT,
                                0
                            )
                            constraintSet.connect(
                                this.id,
                                ConstraintSet.RIGHT,
                                ConstraintSet.PARENT_ID,
                                ConstraintSet.RIGHT,
                                0
                            )
                            constraintSet.applyTo(binding.container)
                            // MAX pause and resume are driven by stopAutoRefresh and
                            // startAutoRefresh in onPause and onResume.
                            loadAd()
                        }
                        super.onAdFailedToLoad(adError)
                    }

                    // The AdMob view is pinned only once an ad has loaded; until then it sits
                    // unconstrained in the container.
                    override fun onAdLoaded() {
                        // Adjust layout constraints for AdMob
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(binding.container)
                        constraintSet.connect(
                            adView!!.id,
                            ConstraintSet.BOTTOM,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.BOTTOM,
                            0
                        )
                        constraintSet.connect(
                            adView!!.id,
                            ConstraintSet.LEFT,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.LEFT,
                            0
                        )
                        constraintSet.connect(
                            adView!!.id,
                            ConstraintSet.RIGHT,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.RIGHT,
                            0
                        )
                        constraintSet.applyTo(binding.container)
                        adView!!.setBackgroundColor(
                            ContextCompat.getColor(
                                appContext,
                                ColorRes.adBackground
                            )
                        )
                    }
                }
            }
        }
    }

    // Get ad size value
    private val adSizeValue: AdSize
        get() {
            // Width for an adaptive anchored banner, in dp. For example, 1080 px at density 2.625
            // gives 411 dp, and the SDK picks the banner height for that width.
            val displayMetrics = resources.displayMetrics
            val widthPixels =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // From API 30 on, the current window bounds are used, so a split-screen window
                    // reports its own width rather than the whole display's.
                    windowManager.currentWindowMetrics.bounds.width()
                } else {
                    displayMetrics.widthPixels
                }

            val adWidthDp = (widthPixels / displayMetrics.density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidthDp)
        }

    /**
     * Puts the assets of an AdMob native ad into the row's views and registers each view with the
     * NativeAdView so clicks and impressions are attributed. Whether a star rating exists decides
     * where the call-to-action sits.
     */
    private fun populateNativeAd(
        nativeAd: NativeAd,
        adView: NativeAdView,
    ) {
        // Set assets
          val headlineView = adView.findViewById<TextView>(ViewIds.title)
          headlineView.text = nativeAd.headline
          adView.headlineView = headlineView

          val bodyView = adView.findViewById<TextView>(ViewIds.body)
          bodyView.text = nativeAd.body
          adView.bodyView = bodyView

          val iconView = adView.findViewById<ImageView>(ViewIds.image)
          // Falls back to the first image when the ad has no icon; if it has neither, the image
          // view is cleared.
          iconView.setImageDrawable(nativeAd.icon?.drawable
              ?: nativeAd.images.firstOrNull()?.drawable)
          adView.iconView = iconView

          val callToActionView = adView.findViewById<TextView>(ViewIds.subtitle)
          callToActionView.text = nativeAd.callToAction
          adView.callToActionView = callToActionView

          val starIcon = adView.findViewById<ImageView>(ViewIds.ratingStar)
          val ratingTextView = adView.findViewById<TextView>(ViewIds.rating)
          val constraintLayout = adView.findViewById<ConstraintLayout>(ViewIds.adContent)
          val constraintSet = ConstraintSet()
          constraintSet.clone(constraintLayout)

          val rating = nativeAd.starRating
          // With a rating, the call-to-action starts 8 dp after the rating text; at density 3 that
          // is 24 px. Without one, it lines up with the body's start edge.
          if (rating != null && rating > 0.0) {
              starIcon.visibility = View.VISIBLE
              ratingTextView.visibility = View.VISIBLE
              ratingTextView.text = nativeAd.starRating.toString()
              adView.starRatingView = ratingTextView
              val marginPx = (8 * adView.resources.displayMetrics.density).toInt()
              val ctaId = adView.callToActionView!!.id
              constraintSet.connect(ctaId, ConstraintSet.START, ratingTextView.id, ConstraintSet.END, marginPx)

          } else {
              starIcon.visibility = View.GONE
              ratingTextView.visibility = View.GONE
              val ctaId = adView.callToActionView!!.id
              val bodyId = adView.bodyView!!.id
              constraintSet.connect(ctaId, ConstraintSet.START, bodyId, ConstraintSet.START, 0)
          }
          constraintSet.applyTo(constraintLayout)
          // Called last, after every asset view has been registered, because the ad binds to the
          // views set on the container.
          adView.setNativeAd(nativeAd)
    }

    /**
     * Runs on the IO dispatcher from loadInitialData and picks one source in order: the saved
     * query, then the category, then every recipe that is not hidden.
     */
    private suspend fun loadRecipeList() {

           if (findText.isNotEmpty()) {
                // With a query, the list starts empty and filterRecipes fills it later in its own
                // coroutine; the adapter receives this same object, so the rows appear once that
                // search ends.
                recipeList = ArrayList()
                filterRecipes(findText)
            } else if (numCategory.isNotEmpty()) {
                val db = ArrayStore.database!!
                val dao = db.recipeDao()
                // Passing the category number as both the lower and the upper bound limits the
                // result to that single value.
                recipeList = dao.getRecipesInRange(numCategory.toInt(), numCategory.toInt(),
                    hiddenIds) as ArrayList<Recipe>
            } else {
                 val db = ArrayStore.database!!
                 val dao = db.recipeDao()
                 recipeList = dao.getAllRecipes(hiddenIds) as ArrayList<Recipe>
            }
    }
    /**
     * Landscape uses a two-column grid. This matches the adapter, which adds no ad rows in
     * landscape, so ads never sit in half a grid row.
     */
    private fun setupRecyclerView() {
        val recyclerView = binding.recycler
        recyclerView.setHasFixedSize(true)
        val layoutManager = if (recyclerView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GridLayoutManager(recyclerView.context, 2)
        } else {
            LinearLayoutManager(recyclerView.context)
        }
        recyclerView.layoutManager = layoutManager
        adapter = RecipeAdapter(recipeList)
        recyclerView.adapter = adapter
    }

    /**
     * A positive ArrayStore.fontScale replaces the system font scale before the activity builds
     * its resources; for example, 1.3 makes sp-sized text 30% larger. Zero or a negative value
     * keeps the device setting.
     */
    override fun attachBaseContext(base: Context?) {
        if (ArrayStore.fontScale > 0.0f){
            val configuration = base?.resources?.configuration
            configuration?.fontScale = ArrayStore.fontScale
            if (configuration != null) {
                val context = base.createConfigurationContext(configuration)
                super.attachBaseContext(context);
            } else {
                super.attachBaseContext(base)
            }
        } else {
            super.attachBaseContext(base)
        }
    }
    /**
     * The MAX native listener uses this accessor pair to destroy the previous ad before it keeps
     * the new one.
     */
    fun setMaxAd(maxAdNew: MaxAd?) {
        maxAd = maxAdNew
    }

    fun getMaxAd(): MaxAd? {
        return maxAd
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Together with setDecorFitsSystemWindows(false), this lets content draw behind the system
        // bars, which is why the two inset listeners below add padding by hand.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        binding = ActivityListBinding.inflate(layoutInflater)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContentView(binding.root)

        if (intent != null) {
            val numCategoryFromIntent: String? = intent.getStringExtra("numCategory")
            if (numCategoryFromIntent != null) {
                this.numCategory = numCategoryFromIntent
            }
        }

        // Restored before setupSearchView and loadInitialData, so the field shows the old query
        // and loadRecipeList takes its search branch.
        savedInstanceState?.let { restoreFindText(it) }

        // The coordinator is padded by the status bar height at the top, and the ad container by
        // the navigation bar height at the bottom.
        ViewCompat.setOnApplyWindowInsetsListener(binding.coordinator) { v, insets ->
            applyTopInset(v, insets)
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.container) { v, insets ->
            applyBottomInset(v, insets)
        }

        // Below API 31, the status bar colour follows the app bar as it collapses and expands.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            binding.appBar.addOnOffsetChangedListener { layout, verticalOffset ->
                updateStatusBarColor(this, layout, verticalOffset)
            }
        }

        // The fetch finishes asynchronously, so adsEnabled can change after some rows have already
        // been bound.
        fetchRemoteConfig()
        if (!resources.getBoolean(BoolRes.noBannerAd)){
            setUpBannerAd()
        }

        // The order matters: the search view reads findText, and the hidden ids must be loaded
        // before loadInitialData queries with them.
        setupToolbar()
        setupSearchView()
        loadHiddenIds()
        loadInitialData()
    }

    private fun restoreFindText(bundle: Bundle) {
        findText = bundle.getString("findText", "")
    }
    private fun setupToolbar() {
        with(binding.toolbar) {
            setTitleTextAppearance(this@SearchActivity, StyleRes.toolbarTitle)
            setNavigationOnClickListener { navigateBack() }
        }
    }
    private fun navigateBack() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * The popup is anchored to the sort button's view, and its clicks go to handleOverflowItem.
     */
    private fun showOverflowMenu(view: View) {
        val popup = PopupMenu(this, view)
        popup.menuInflater.inflate(OverflowMenuRes.sortMenu, popup.menu)
        popup.setOnMenuItemClickListener { handleOverflowItem(it) }
        popup.show()
    }
    /**
     * Stores the sort code before sorting so later searches can repeat it. Returning false for
     * unknown items leaves them to the default menu handling.
     */
    private fun handleOverflowItem(item: MenuItem): Boolean {
        var consumed = true

        if (item.itemId == ViewIds.sortNumberAsc) {
            sortMode = 0
            sortByNumberAsc()
        } else if (item.itemId == ViewIds.sortNumberDesc) {
            sortMode = 1
            sortByNumberDesc()
        } else if (item.itemId == ViewIds.sortTitleAsc) {
            sortMode = 2
            sortByTitleAsc()
        } else if (item.itemId == ViewIds.sortTitleDesc) {
            sortMode = 3
            sortByTitleDesc()
        } else {
            consumed = false
        }
        return consumed
    }
    private fun sortByTitleAsc() {
        sortRecipes(titleKey, false)
    }

    private fun sortByTitleDesc() {
        sortRecipes(titleKey, true)
    }

    /**
     * sortedWith builds a new sorted list, which is then copied back into the same object so the
     * adapter sees the new order. If the list is still null, only an error is logged.
     */
    private fun sortRecipes(key: String, desc: Boolean) {
        recipeList?.let {
            val sorted = if (desc) {
                it.sortedWith(DescendingRecipeComparator(key, this))
            } else {
                it.sortedWith(AscendingRecipeComparator(key, this))
            }
            it.clear()
            it.addAll(sorted)
            adapter?.notifyDataSetChanged()
        } ?: Log.e("SearchActivity", "recipeNameList is null")
    }

    private fun sortByNumberDesc() {
        sortRecipes(numberKey, true)
    }

    private fun sortByNumberAsc() {
        sortRecipes(numberKey, false)
    }
    /**
     * Opens the search field in the toolbar right away and styles it. Every text change triggers a
     * search, and collapsing the field leaves the activity through the back dispatcher.
     */
    private fun setupSearchView() {
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        binding
            .toolbar.menu.findItem(ViewIds.actionSearch)?.let { searchMenuItem ->
                searchMenuItem.expandActionView()
                searchView = searchMenuItem.actionView as SearchView
                searchView!!.setBackgroundColor(Color.TRANSPARENT)
                val searchEditText: EditText =
                    searchView!!.findViewById(androidx.appcompat.R.id.search_src_text)
                searchEditText.setHintTextColor(
                    ContextCompat.getColor(searchEditText.context,
                        ColorRes.searchHintText)
                )
                searchEditText.setTextColor(
                    ContextCompat.getColor(searchEditText.context,
                        ColorRes.searchText)
                )
                searchEditText.textSize = 16f
                searchEditText.typeface =
                    ResourcesCompat.getFont(searchEditText.context, FontRes.searchFont)

                searchView!!.queryHint = getText(StringRes.searchHint)
                searchEditText.setBackgroundColor(Color.TRANSPARENT)
                searchView!!.findViewById<View>(androidx.appcompat.R.id.search_edit_frame)
                    .setBackgroundResource(DrawableRes.searchPlateBackground)
                searchView!!.findViewById<View>(androidx.appcompat.R.id.search_plate)
                    .setBackgroundColor(Color.TRANSPARENT)
                // Int.MAX_VALUE removes the width cap, so the field can fill the toolbar.
                searchView!!.maxWidth = Int.MAX_VALUE
                // These values are raw pixels, not dp, so the padding looks different on different
                // screen densities.
                searchEditText.setPadding(32, 16, 32, 16)
                val searchIcon = searchView!!.findViewById<ImageView>(androidx.appcompat.R.id.search_voice_btn)
                if (searchIcon != null) {
                    searchIcon.setBackgroundColor(Color.TRANSPARENT) // Set only the search icon background to transparent
                }

                if (findText.isNotEmpty()) {
                    // The query listener is attached only after this call, so restoring the text
                    // does not start a second search; loadRecipeList already runs that search.
                    searchView!!.setQuery(findText, false)
                }
                searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

                    override fun onQueryTextSubmit(query: String): Boolean {
                        return false
                    }

                    // Each change, including clearing the field, stores the text and searches
                    // again. Returning false keeps SearchView's default handling.
                    override fun onQueryTextChange(newText: String): Boolean {
                        findText = newText
                        filterRecipes(newText)
                        return false
                    }
                })

                // Links the field to the searchable configuration declared for this component, so
                // submitted searches come back through onNewIntent.
                searchView!!.setSearchableInfo(searchManager.getSearchableInfo(componentName))
                searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                        return false
                    }

                    // Closing the search field closes the whole screen.
                    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                        onBackPressedDispatcher.onBackPressed()
                        return false
                    }
                })
            }
        // The menu item has no view of its own to hand over, so the toolbar's view with the same
        // id serves as the popup anchor.
        binding.toolbar.menu.findItem(ViewIds.actionSort).setOnMenuItemClickListener {
            val view: View = this.findViewById(ViewIds.actionSort)
            showOverflowMenu(view)
            true
        }
    }
    /**
     * Applies the fetch interval, then fetches and activates the values. The listener is
     * registered with the activity, so it is dropped when the activity stops.
     */
    private fun fetchRemoteConfig() {
        val firebaseRemoteConfig: FirebaseRemoteConfig =
            Firebase.remoteConfig

        firebaseRemoteConfig.setConfigSettingsAsync(remoteConfigSettings {
                 configureRemoteSettings(this)
        })
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this) { task: Task<Boolean?> ->
                 onRemoteConfigFetched(firebaseRemoteConfig, task)

        }
    }

    private fun configureRemoteSettings(configSettings: FirebaseRemoteConfigSettings.Builder) {
        // The minimum interval is 3600 seconds, so values are cached for at least an hour between
        // network fetches.
        val cacheExpiration: Long = 3600
        configSettings.setMinimumFetchIntervalInSeconds(cacheExpiration)
    }

    /**
     * Only a successful task updates adsEnabled from the "nativeAdsInSearch" flag; on failure the
     * previous value, false at start, stays in place.
     */
    private fun onRemoteConfigFetched(firebaseRemoteConfig: FirebaseRemoteConfig, task: Task<Boolean?>) {
        if (task.isSuccessful) {
            val showNativeAds =
                firebaseRemoteConfig.getBoolean("nativeAdsInSearch")
            this.adsEnabled = showNativeAds
        } else {
            Log.e("SearchActivity", "Remote Config fetch failed")
        }
    }
    private fun loadHiddenIds() {
        val file = HideListFile(appContext)
        val hideList = file.readHideList()
        parseHideListArray(hideList)
    }

    /**
     * Expects a "hides" array of objects. On a JSONException the error is logged, and ids added
     * before the bad entry are kept.
     */
    private fun parseHideListArray(hideList: JSONObject) {
        try {
            val hidesArray = hideList.getJSONArray("hides")

            for (i in 0 until hidesArray.length()) {
                parseHideListObject(hidesArray.getJSONObject(i))
            }
        } catch (e: JSONException) {
            Log.e("SearchActivity", "Error parsing hide list", e)
        }
    }

    /**
     * The first key of each entry is the recipe id; for example, {"42": …} hides recipe 42.
     */
    private fun parseHideListObject(entry: JSONObject) {
        val key = entry.keys().next()
        hiddenIds.add(key.toInt())
    }

    /**
     * The database read runs on IO, and the RecyclerView, which touches views, is built afterwards
     * on the main thread.
     */
    private fun loadInitialData() {
        lifecycleScope.launch(Dispatchers.IO)  {
            loadRecipeList();
            withContext(Dispatchers.Main) {
                setupRecyclerView()
            }
        }
    }

    private fun applyTopInset(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        v.setPadding(0, statusBarInsets.top, 0, 0)
        return insets
    }
    private fun applyBottomInset(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, navigationBarInsets.bottom)
        return insets
    }
    /**
     * The bar counts as collapsed once the offset reaches the full scroll range; for example, a
     * range of 200 with an offset of -200 makes it transparent. Expanded, it takes the statusBar
     * colour with light-mode (dark) icons. The window is changed only when the colour actually
     * differs.
     */
    private fun updateStatusBarColor(activity: SearchActivity, layout: AppBarLayout, verticalOffset: Int) {
        val isCollapsed = kotlin.math.abs(verticalOffset) >= layout.totalScrollRange
        val statusBarColor = if (isCollapsed) Color.TRANSPARENT else ContextCompat.getColor(activity, ColorRes.statusBar)

        if (activity.window.statusBarColor != statusBarColor) {
            activity.window.statusBarColor = statusBarColor
            val isLightStatusBar = !isCollapsed
            WindowInsetsControllerCompat(activity.window, activity.window.decorView)
                .isAppearanceLightStatusBars = isLightStatusBar
        }
    }
    /**
     * setIntent makes later getIntent calls return this intent. Setting the query fires
     * onQueryTextChange, which stores the text and searches again.
     */
    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)

        if (intent.action == Intent.ACTION_SEARCH) {
            // Put the search query into the search view
            val query = intent.getStringExtra(SearchManager.QUERY)
            searchView?.setQuery(query, false)

        }
    }

      /**
       * The lifecycle callbacks below pass pause, resume and destroy on to whichever banner exists
       * and to Glide's requests for this context.
       */
      override fun onDestroy() {
        adView?.destroy()
        maxAdView?.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        adView?.pause()
        maxAdView?.stopAutoRefresh()
        Glide.with(appContext).pauseRequests()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
        maxAdView?.startAutoRefresh()
        Glide.with(appContext).resumeRequests()
    }

    /**
     * Only the query text is saved; the list itself is rebuilt from the database after
     * re-creation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("findText", findText)
    }

    /**
     * Adapter positions mix recipe rows, ad slots at multiples of 13 (portrait only) and a single
     * footer at the last position, so each position has to be mapped back to a recipe index.
     */
    inner class RecipeAdapter(private val recipes: ArrayList<Recipe>?) : RecyclerView.Adapter<ViewHolder>() {
        private val recipeViewType = 0
        private val footerViewType = 1
        private val adViewType = 2

        private fun isAdPosition(position: Int): Boolean {
            // Positions 13, 26, 39 and so on are ad slots; position 0 never is.
            return position != 0 && position % 13 == 0
        }

        private fun getAdCount(): Int {
            // An ad slot follows the first 13 recipes and then every 12 more, e.g. 3 slots for 37
            // or 38 recipes; landscape has none.
            if (isLandscape()) return 0
            return (recipes!!.size - 1) / 12
        }

        private fun isLandscape() = appContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        private fun recipePosition(position: Int): Int {
            // One is subtracted for each ad slot at or before this position, so position 12 maps
            // to recipe 12, 14 to 13, and 27 to 25. Landscape has no ad slots.
            val adsPassed = if (isLandscape()) 0 else position / 13
            return position - adsPassed
        }
        override fun getItemCount(): Int {
            // total items = recipes + footer + native ads
            return recipes!!.size + getAdCount() + 1
        }

        /**
         * The footer is checked first so the last position is never treated as a recipe or an ad.
         * In landscape every other position is a recipe.
         */
        override fun getItemViewType(position: Int): Int {
            // Check footer first
            if (position >= itemCount - 1) {
                return footerViewType
            }

            // Check landscape orientation
            if (appContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return recipeViewType
            }

            // Check ad placement
            if (isAdPosition(position)) {
                return adViewType
            }

            return recipeViewType
        }

        /**
         * Reads the holder's current bindingAdapterPosition instead of the parameter, then
         * converts it into an index into recipes.
         */
        override fun onBindViewHolder(holder: ViewHolder, adapterPosition: Int) {
            var position = holder.bindingAdapterPosition
            position = recipePosition(position)

            when (holder) {
                is RecipeViewHolder -> {
                    // The recipe number, as a string, names the image to load; it is requested at
                    // 256 with corner radius from the dimension resource.
                    val imagename = recipes!![position].number.toString()

                    ImageLoader.loadImage(
                        imagename,
                        holder.imageView,
                        appContext,
                        256, resources.getDimension(DimenRes.recipeImageRadius).toInt()
                    )

                    holder.titleView.text = recipes[position].title

                    // The index is checked against the activity's list because a newer search may
                    // have shrunk it after this row was bound. The search field loses focus before
                    // RecipeActivity starts.
                    holder.itemView.setOnClickListener {
                        if (position < this@SearchActivity.recipeList!!.size) {
                            val intent = Intent(this@SearchActivity, RecipeActivity::class.java)
                            val recipe = this.recipes!![position]
                            intent.putExtra("numRecipe", recipe)
                            searchView!!.clearFocus()
                            this@SearchActivity.startActivity(intent)
                        }
                    }

                    // Passes the recipe number and the subtitle and rating views to
                    // RecipeRatings.rateRecipe.
                    RecipeRatings.rateRecipe(
                        appContext,
                        recipes[position].number.toString(),
                        holder.subtitleView,
                        holder.ratingView
                    )
                }
                is NativeAdViewHolder -> {
                    // For premium users, or when the remote flag is off, the ad row collapses to
                    // zero height instead of requesting an ad.
                    if (!ArrayStore.premium && adsEnabled){
                        val adContainer: NativeAdView = holder.adContainer
                        // Reset ad views only if previously initialized
                        if (adContainer.findViewById<View>(ViewIds.adMedia) != null) {
                            adContainer.findViewById<ImageView>(ViewIds.adMedia).visibility = View.GONE
                            adContainer.findViewById<ImageView>(ViewIds.ratingStar).visibility = View.GONE
                            adContainer.findViewById<TextView>(ViewIds.rating).visibility = View.GONE
                            adContainer.findViewById<TextView>(ViewIds.title).text = ""
                            adContainer.findViewById<TextView>(ViewIds.body).text = ""
                            adContainer.findViewById<TextView>(ViewIds.subtitle).text = ""
                            adContainer.findViewById<ImageView>(ViewIds.image)
                                .setImageURI(Uri.parse(""))
                            adContainer.findViewById<TextView>(ViewIds.adLabel).visibility =
                                View.INVISIBLE
                        }
                        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
                        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
                        // Requests an AdMob native ad with video muted at start. If it fails, a
                        // MAX native ad is tried; if that fails too, the row collapses.
                        val adLoader =  AdLoader.Builder(appContext, getString(
                            StringRes.admobNativeId
                        ))
                            .forNativeAd { ad ->
                                // Show the ad.
                                Companion.loadNativeAdInto(holder, this@SearchActivity, ad)
                            }
                            .withAdListener(object : AdListener() {
                                override fun onAdFailedToLoad(adError: LoadAdError) {
                                    val content = holder.adContainer.findViewById<ConstraintLayout>(ViewIds.adContent)
                                    val adLoader = MaxNativeAdLoader(getString(StringRes.maxNativeId), appContext)
                                    adLoader.setNativeAdListener(object :
                                        MaxNativeAdListener() {
                                        override fun onNativeAdLoadFailed(
                                            adUnitId: String,
                                            error: MaxError,
                                        ) {
                                            holder.itemView.layoutParams.height = 0
                                            holder.itemView.visibility = View.INVISIBLE
                                            // Lays the row out again without binding it anew,
                                            // which would request both ads once more.
                                            holder.itemView.requestLayout()
                                        }
                                        override fun onNativeAdLoaded(
                                            maxNativeAdView: MaxNativeAdView?, maxAd: MaxAd,
                                        ) {
                                            // Only one MAX ad is tracked across all rows, so the
                                            // previous one is destroyed before the new one is
                                            // stored.
                                            if (getMaxAd() != null)
                                                adLoader.destroy(getMaxAd())
                                            setMaxAd(maxAd)
                                            // The MAX view replaces everything in the content
                                            // area, including the AdMob asset views inside it.
                                            content.removeAllViews()
                                            content.addView(maxNativeAdView)
                                            holder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                            holder.itemView.visibility = View.VISIBLE
                                        }
                                        override fun onNativeAdClicked(ad: MaxAd) {
                                        }
                                    })
                                    adLoader.loadAd()
                                }
                            })
                            .withNativeAdOptions(adOptions)
                            .build()
                        adLoader.loadAd(AdRequest.Builder().build())
                    } else{
                        holder.itemView.layoutParams.height = 0
                        holder.itemView.visibility = View.INVISIBLE
                    }
                }
            }
        }

        /**
         * Each view type maps to its own layout; any other value throws IllegalArgumentException.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val viewHolder: ViewHolder

            when (viewType) {
                recipeViewType -> viewHolder = RecipeViewHolder(inflater.inflate(LayoutIds.recipeItem, parent, false))
                adViewType -> viewHolder = NativeAdViewHolder(inflater.inflate(LayoutIds.nativeAdItem, parent, false))
                footerViewType -> viewHolder = FooterViewHolder(inflater.inflate(LayoutIds.footerItem, parent, false))
                else -> throw IllegalArgumentException("Invalid view type")
            }

            return viewHolder
        }
        inner class RecipeViewHolder(itemView: View) : ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(ViewIds.title)
            val imageView: ImageView = itemView.findViewById(ViewIds.image)
            val subtitleView: TextView = itemView.findViewById(ViewIds.subtitle)
            val ratingView: TextView = itemView.findViewById(ViewIds.rating)
        }
        inner class NativeAdViewHolder(itemView: View) : ViewHolder(itemView) {
            val adContainer: NativeAdView =
                itemView.findViewById(ViewIds.nativeAdView)
        }
        inner class FooterViewHolder(itemView: View) : ViewHolder(itemView) {

        }

    }
    companion object {
        /**
         * Does nothing if the container has no ad label view. Otherwise it fills the row and then,
         * if the activity has been destroyed in the meantime, destroys the ad and leaves the row's
         * size alone.
         */
        private fun loadNativeAdInto(
            holder: ViewHolder, activity: SearchActivity, nativeAd: NativeAd,
        ) {
            val nativeAdHolder = holder as RecipeAdapter.NativeAdViewHolder
            if (nativeAdHolder.adContainer.findViewById<View>(ViewIds.adLabel) != null) {
                nativeAdHolder.adContainer.findViewById<TextView>(ViewIds.adLabel).visibility = View.VISIBLE
                activity.populateNativeAd(nativeAd, nativeAdHolder.adContainer)

                // Check if the activity is already destroyed
                if (activity.isDestroyed) {
                    nativeAd.destroy()
                    return
                }
                // Set visibility and layout parameters
                holder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                holder.itemView.visibility = View.VISIBLE
            }
        }
        private fun createNumberKey(): String {
            return "NUMARRAY"
        }

        private fun createTitleKey(): String {
            return "TITLE"
        }
    }

    /**
     * Orders recipes by number parsed as an Int, so 7 comes before 12; a number that doesn't parse
     * counts as 0. Titles use String's natural order, so "Zucchini" sorts before "apple". Any
     * other key gives null for both sides, compareValues returns 0, and the stable sortedWith
     * keeps the current order.
     */
    private class AscendingRecipeComparator(private val sortKey: String, private val activity: SearchActivity) : Comparator<Recipe> {
        override fun compare(a: Recipe, b: Recipe): Int {
            val aKey = key(a)
            val bKey = key(b)
            return compareValues(aKey, bKey)
        }

        private fun key(recipe: Recipe): Comparable<*>? {
            return if (sortKey == activity.numberKey) {
                recipe.number.toString().toIntOrNull() ?: 0
            } else if (sortKey == activity.titleKey) {
                recipe.title
            } else {
                null
            }
        }
    }

    /**
     * Uses the same keys as the ascending comparator, but the arguments to compareValues are
     * swapped to reverse the order.
     */
    private class DescendingRecipeComparator(private val sortKey: String, private val activity: SearchActivity) : Comparator<Recipe> {

        override fun compare(a: Recipe, b: Recipe): Int {
            val aKey = key(a)
            val bKey = key(b)
            return compareValues(bKey, aKey) // Comparing in reverse order for descending
        }

        private fun key(recipe: Recipe): Comparable<*>? {
            return if (sortKey == activity.numberKey) {
                recipe.number.toString().toIntOrNull() ?: 0
            } else if (sortKey == activity.titleKey) {
                recipe.title
            } else {
                null
            }
        }
    }
    /**
     * Lowercases the query with Locale.ROOT and replaces any running search with a new one. It
     * queries the category range or all recipes, leaving out hidden ids, then refills recipeList
     * in place and applies the stored sortMode again. That sort also notifies the adapter.
     */
    fun filterRecipes(findText: String) {
        val query = findText.lowercase(Locale.ROOT)

        // Cancel previous search if still running
        searchJob?.cancel()

        // Because the job is launched in lifecycleScope, it is also cancelled when the activity is
        // destroyed.
        searchJob = lifecycleScope.launch {
            val filteredList = if (numCategory.isNotEmpty()) {
                val db = ArrayStore.database!!
                val dao = db.recipeDao()
                dao.searchRecipesInRange(
                    numCategory.toInt(),
                    numCategory.toInt(),
                    hiddenIds,
                    query
                )
            } else {
                val db = ArrayStore.database!!
                val dao = db.recipeDao()
                dao.searchRecipes(hiddenIds, query)
            }.toCollection(ArrayList())

            // Update adapter source
            recipeList?.let { list ->
                list.clear()
                list.addAll(filteredList)
            }
            withContext(Dispatchers.Main) {
                // Reapply sort after updating list
                when (sortMode) {
                    0 -> sortByNumberAsc()
                    1 -> sortByNumberDesc()
                    2 -> sortByTitleAsc()
                    3 -> sortByTitleDesc()
                    else -> Log.e(
                        "SearchActivity",
                        "Invalid value for 'checked': $sortMode"
                    )
                }
            }
        }
    }
}
