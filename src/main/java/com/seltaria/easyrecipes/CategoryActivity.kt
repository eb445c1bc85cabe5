/*
 * Shows one list of recipes as a grid, picked by the integer extra "num" held in mode. The list is
 * read from the local recipe database on the IO dispatcher and then bound on the main thread.
 * Review counts and ratings come from the Firebase marks node; when a recipe has none there, a
 * live user-posts listener works them out and writes them back. Favourites are one joined string
 * in shared preferences, mirrored to the signed-in user's Favorites node. A click stores
 * selectedPos and opens RecipeActivity for a result, which onRecipeResult or onResume then use and
 * reset.
 */
package com.seltaria.easyrecipes

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.value.LottieValueCallback
import com.airbnb.lottie.model.KeyPath
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.bumptech.glide.Glide
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.FixedPreloadSizeProvider
import com.seltaria.easyrecipes.data.local.RecipeDatabase
import app.recipes.dao.Recipe as RecipeEntity
import app.binding.AnimatedIconCardBinding
import app.binding.AppBarListBinding
import app.login.HideListFile
import app.login.ImageLoader
import app.binding.EmptyStateBinding
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.Firebase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import com.google.firebase.remoteconfig.remoteConfig
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.abs

/**
 * Banner ads try AdMob first and switch to an AppLovin MAX view when that load fails. The toolbar
 * popup sorts the shared recipes list in place with the comparator classes at the end of the file.
 */
class CategoryActivity: AppCompatActivity() {

    /**
     * Lazy, so the first touch creates it, even when setupAds never added it to the layout:
     * onResume, onPause and onDestroy all call it.
     */
    private val adView: AdView by lazy { AdView(this) }

    private val maxAdView: MaxAdView by lazy {
        // Created with max_banner_ad_unit_id and the activity itself as context; onResume starts
        // its auto refresh whether or not it was ever shown.
        MaxAdView(getString(R.string.max_banner_ad_unit_id), activityContext)
    }

    /**
     * Comes from the "num" extra, or 100 when the extra is absent. 1000 lists every recipe, 9999
     * lists the hidden ones, and other values are passed to the DAO as a category or meal.
     */
    private var mode = 0
    /**
     * Favourite codes joined together. Once loadWishlist has run, a '*' follows every six
     * characters, and membership is tested with a substring contains.
     */
    private var wishList: String? = ""

    private val auth: FirebaseAuth by lazy { FirebaseAuth.getInstance() }
    private val myRef: DatabaseReference by lazy { FirebaseDatabase.getInstance().reference }

    /**
     * The preferences file and key that hold the favourites string, stored with the '*' separators
     * removed.
     */
    private val prefsName: String by lazy { "myfavoritesnew" }
    private val keyName: String by lazy { "numbers" }
    private val prefs: SharedPreferences by lazy { this.getSharedPreferences(prefsName, Context.MODE_PRIVATE) }
    /**
     * Read from remote config in onCreate; bindIngredients uses it to choose between the joined
     * ingredient list and the formatted template.
     */
    private var showIngredients: Boolean = false

    /**
     * -1 means no row is open. A click sets it, and onRecipeResult (through removeSelected) or
     * onResume clears it.
     */
    private var selectedPos: Int = -1
    /**
     * Stays null when nobody is signed in, so the wishlist writes through ?. go nowhere remote.
     */
    private var refsFavoritesNew: DatabaseReference? = null
    /**
     * Each user-posts reference is kept with its listener so that onDestroy can detach exactly
     * that pair.
     */
    private val postsListeners = ArrayList<Pair<DatabaseReference, ValueEventListener>>()
    /**
     * Assigned by loadRecipes off the main thread. The adapter and the image preloader read this
     * same list object, so removals and sorts made here show in both.
     */
    lateinit var recipes: ArrayList<RecipeEntity>

    private lateinit var binding: AppBarListBinding

    private val activityContext: Context by lazy { this }
    private val glideContext: Context by lazy { this }

    /**
     * With a positive ArrayStore.fontScale, the activity is attached to a context whose
     * configuration carries that scale. For example, 1.3 makes sp text 30% larger. Zero or a
     * negative value keeps the system scale.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (ArrayStore.fontScale > 0f) {
            if (newBase?.resources?.configuration != null) {
                val overrideConfiguration: Configuration = newBase.resources.configuration
                overrideConfiguration.fontScale = ArrayStore.fontScale
                val context: Context? = newBase.createConfigurationContext(overrideConfiguration)
                super.attachBaseContext(context)
            } else {
                super.attachBaseContext(newBase)
            }
        } else {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * Fills the shared database handle only if it is still null; loadRecipes and onItemClick read
     * it with !!.
     */
    override fun onStart() {
        super.onStart()

        if (ArrayStore.database == null)
            ArrayStore.database = RecipeDatabase.getDatabase(this)
    }

    /**
     * The window is made edge to edge before super.onCreate, and insets are then applied by hand
     * to the container and the content layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 1. Включаем Edge-to-Edge
        enableEdgeToEdge()

        super.onCreate(savedInstanceState)

        // 2. Инициализация биндинга
        binding = AppBarListBinding.inflate(layoutInflater)
        val view = binding.root
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(view)

        // The default of 100 also picks which title applyTitle sets and what loadRecipes queries.
        mode = intent.getIntExtra("num", 100)
        applyTitle(mode)

        // Status bar height goes on the container as top padding; navigation bar height goes on
        // the content layout as bottom padding.
        ViewCompat.setOnApplyWindowInsetsListener(binding.container) { v, insets -> applyTopInsets(v, insets) }
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout) { v, insets -> applyBottomInsets(v, insets) }

        // Only below Android 12: collapsing the app bar recolours the status bar through
        // updateStatusBar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, offset ->
                updateStatusBar(appBar, offset)
            })

        if (!resources.getBoolean(R.bool.hide_ads_and_favorites)) setupAds()

        // Must run before a wishlist toggle can reach refsFavoritesNew; loadFavorites sets that
        // reference.
        loadFavorites()
        showIngredients = Firebase.remoteConfig.getBoolean("isShowIngredients")

        // The database query and the marks requests run on IO. The adapter is built on Main only
        // after recipes is assigned, because setupRecycler reads it.
        lifecycleScope.launch(Dispatchers.IO) {
            loadRecipes() // Получаем данные из БД
            withContext(Dispatchers.Main) { // UI настраиваем в главном потоке
                setupRecycler()
            }
        }

        // The saved layout manager state is applied only if a layout manager is already attached;
        // otherwise ?. skips it.
        val recycleState: Parcelable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            savedInstanceState?.getParcelable("recycleState", Parcelable::class.java)
        else
            savedInstanceState?.getParcelable("recycleState")

        recycleState?.let {
            binding.recyclerView.layoutManager?.onRestoreInstanceState(it)
        }

        // The launcher is registered in onCreate because the result API requires registration
        // before the activity is started.
        recipeLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { onRecipeResult(it) }
    }

    // --- ЛОГИКА ИНСЕТОВ ---

    private fun applyTopInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Sets top padding only and zeroes the other sides. The insets are returned unconsumed so
        // child views still receive them.
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        v.setPadding(0, systemBars.top, 0, 0)
        return insets
    }

    private fun applyBottomInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // updatePadding changes only the bottom and keeps the other padding.
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        v.updatePadding(bottom = systemBars.bottom)
        return insets
    }

    /**
     * Example: with totalScrollRange 300, an offset of -300 counts as collapsed, giving a
     * transparent bar with light icons. An offset of -120 gives status_bar_color with dark icons.
     * The window is written only when the colour actually changes, not on every scroll frame.
     */
    private fun updateStatusBar(appBar: AppBarLayout, verticalOffset: Int) {
        val isDark = abs(verticalOffset) >= appBar.totalScrollRange
        val targetColor = if (isDark) Color.TRANSPARENT else ContextCompat.getColor(this, R.color.status_bar_color)

        if (window.statusBarColor != targetColor) {
            window.statusBarColor = targetColor
            val insetsController = WindowInsetsControllerCompat(window, window.decorView)
            insetsController.isAppearanceLightStatusBars = !isDark
        }
    }

    // --- ЛОГИКА ЗАПУСКОВ (ResultLauncher) ---

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.recyclerView.layoutManager?.let {
            // Stored under the same "recycleState" key that onCreate reads back.
            outState.putParcelable("recycleState", it.onSaveInstanceState())
        }
    }

    private lateinit var recipeLauncher: ActivityResultLauncher<Intent>

    /**
     * Results without RESULT_OK or without data are ignored.
     */
    private fun onRecipeResult(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return
        val extras = result.data ?: return

        val isHide = extras.getBooleanExtra("isHide", false)

        // In mode 9999 a row is dropped when the result says isHide is false. In all other modes
        // it is dropped when isHide is true. Either way only when a row was actually selected: a
        // screen recreated meanwhile has none, and reads the list afresh.
        when(mode) {
            9999 -> { // рецепт больше не скрыт — убираем его из списка
                if (!isHide && selectedPos > -1) {
                    removeSelected()
                }
            }
            else -> { // рецепт скрыли — убираем его из списка
                if (isHide && selectedPos > -1) {
                    removeSelected()
                }
            }
        }
    }

    /**
     * recipes is also the adapter's items list, so one removal updates both. The range notify
     * makes every later row rebind with its new position, which bindClick captures. Example: with
     * 10 rows, removing index 3 leaves 9, and the range (3, 6) covers indices 3 to 8.
     */
    private fun removeSelected() {
        recipes.removeAt(selectedPos)
        mAdapter.notifyItemRemoved(selectedPos)
        mAdapter.notifyItemRangeChanged(selectedPos, mAdapter.itemCount - selectedPos)
        selectedPos = -1 // Сбрасываем стейт сразу
    }
    
    /**
     * Premium users get no banner. Otherwise the AdMob view is added to contentLayout, pinned to
     * mainLayout's top, bottom and start, and loaded.
     */
    private fun setupAds() {
        if (!ArrayStore.premium) {
            binding.contentLayout.addView(adView)
            val params = adView.layoutParams as ConstraintLayout.LayoutParams
            params.topToTop = R.id.mainLayout
            params.bottomToBottom = R.id.mainLayout
            params.startToStart = R.id.mainLayout

            // A generated id is needed so that onAdLoaded can connect the container's bottom to
            // the banner.
            adView.id = View.generateViewId()
            adView.adUnitId = getString(R.string.admob_banner_ad_unit_id)
            adView.setAdSize(createAdSize())

            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)

            adView.adListener = object : AdListener() {
                // On failure the AdMob view is removed and destroyed, and a MAX banner of
                // max_banner_height takes the same constraints at full width.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    binding.contentLayout.removeView(adView)
                    adView.destroy()

                    maxAdView.id = View.generateViewId()
                    binding.contentLayout.addView(maxAdView)

                    val height = resources.getDimensionPixelSize(R.dimen.max_banner_height)
                    val maxParams = maxAdView.layoutParams as ConstraintLayout.LayoutParams
                    maxParams.topToTop = R.id.mainLayout
                    maxParams.bottomToBottom = R.id.mainLayout
                    maxParams.startToStart = R.id.mainLayout
                    maxParams.height = height
                    maxParams.width = ViewGroup.LayoutParams.MATCH_PARENT

                    maxAdView.layoutParams = maxParams
                    maxAdView.loadAd()
                    maxAdView.setListener(MaxAdLoadListener())
                    super.onAdFailedToLoad(loadAdError)
                }

                override fun onAdLoaded() {
                    // Once a banner exists, the container's bottom is tied to the banner's top so
                    // the list ends above it.
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(binding.contentLayout)
                    constraintSet.connect(R.id.container, ConstraintSet.BOTTOM, adView.id, ConstraintSet.TOP)
                    constraintSet.applyTo(binding.contentLayout)
                }
            }
        }
    }

    /**
     * Results are delivered before onResume. If onRecipeResult removed the row, selectedPos is
     * already -1 here; otherwise the opened row is rebound so favourite changes made in
     * RecipeActivity appear.
     */
    override fun onResume() {
        super.onResume()
        Glide.with(glideContext).resumeRequests()
        // The favourites are re-read from preferences, since another screen may have changed them.
        loadWishlist()

        if (selectedPos != -1) {
            mAdapter.notifyItemChanged(selectedPos)
            selectedPos = -1
        }

        adView.resume()
        maxAdView.startAutoRefresh()
    }

    override fun onPause() {
        adView.pause()
        maxAdView.stopAutoRefresh()
        Glide.with(glideContext).pauseRequests()
        super.onPause()
    }

    /**
     * Ad views are destroyed before super.onDestroy, and every listener recorded in postsListeners
     * is detached.
     */
    override fun onDestroy() {
        adView.destroy()
        maxAdView.destroy()
        // Removes the image preloader added in setupRecycler, and the user-posts listeners of loadMarks.
        binding.recyclerView.clearOnScrollListeners()
        postsListeners.forEach { (ref, listener) -> ref.removeEventListener(listener) }
        super.onDestroy()
    }

    /**
     * The window width in pixels is divided by density to get dp for the adaptive banner. Example:
     * 1080 px at density 2.625 gives 411 dp.
     */
    private fun createAdSize(): AdSize {
        val density = resources.displayMetrics.density
        val adWidthPixels = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowManager.currentWindowMetrics.bounds.width()
        } else {
            resources.displayMetrics.widthPixels
        }
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * The hide list is JSON with a "hides" array; the first key of each object is parsed as a
     * recipe id. On a JSONException the trace is printed, and the ids gathered before the error
     * are still used.
     */
    private suspend fun loadRecipes() {
        val readHelper = HideListFile(activityContext)
        val json = readHelper.readHideList()

        val hiddenIds = ArrayList<Int>()
        try {
            val hides = json.getJSONArray("hides")
            for (i in 0 until hides.length()) {
                val hide = hides.getJSONObject(i)
                hiddenIds.add(hide.keys().next().toInt())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val recipeDao = ArrayStore.database!!.recipeDao()

        // 1000 loads everything, 9999 loads only the hidden ids, modes below 100 query by category
        // and the meals 100-103 by meal. Other modes leave the hidden ids out.
        recipes = when {
            mode == 1000 -> recipeDao.getAll() as ArrayList<RecipeEntity>
            mode == 9999 -> recipeDao.getRecipesByIds(hiddenIds) as ArrayList<RecipeEntity>
            mode < 100 -> recipeDao.getRecipesInRange(mode, mode, hiddenIds) as ArrayList<RecipeEntity>
            else -> recipeDao.getRecipesInRange(mode, mode, hiddenIds) as ArrayList<RecipeEntity>
        }

        // Пустое состояние показывается только для режима 9999
        if (mode == 9999 && recipes.isEmpty()) withContext(Dispatchers.Main) {
            val emptyBinding = EmptyStateBinding.inflate(layoutInflater)
            val view = emptyBinding.root
            if (activityContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                emptyBinding.emptyView.visibility = View.GONE

            binding.appBar.addView(view)
            binding.recyclerView.visibility = View.GONE
        }
        // Ratings are requested only after recipes holds the final list.
        loadMarks()
    }

    /**
     * The isDestroyed check covers a coroutine that finishes after the activity is gone. The
     * preloader fetches 10 rows ahead at the same 256 by 256 size that getPreloadRequestBuilder
     * asks for.
     */
    private fun setupRecycler() {
        if (isDestroyed) return
        val sizeProvider = FixedPreloadSizeProvider<Any>(256, 256)
        val modelProvider = RecipeImageProvider()
        val preloader = RecyclerViewPreloader(this, modelProvider, sizeProvider, 10)

        val recycler = binding.recyclerView
        recycler.setHasFixedSize(true)

        recycler.layoutManager = createLayoutManager()
        createAdapter()

        recycler.adapter = mAdapter
        recycler.addOnScrollListener(preloader)
    }

    /**
     * Example: a portrait phone gets 2 columns; landscape, or a screen flagged is_large_screen,
     * gets 4.
     */
    private fun createLayoutManager(): GridLayoutManager {
        val spanCount =
        if ((activityContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ||
            resources.getBoolean(R.bool.is_large_screen)
        ) {
            4
        } else {
            2
        }

        return GridLayoutManager(activityContext, spanCount)
    }

    /**
     * The adapter receives recipes itself, not a copy.
     */
    private fun createAdapter() {
        mAdapter = RecipeAdapter(recipes)
    }

    /**
     * Example: "123456654321" has length 12. The loop inserts at 12, then at 6, giving
     * "123456*654321*". Counting down keeps the earlier insert positions valid. An empty string
     * gets no separators.
     */
    private fun loadWishlist() {
        if (prefs.contains(keyName)) {
            wishList = prefs.getString(keyName, "")
        }
        // Разделяем сохранённую строку звёздочками через каждые 6 символов
        if (wishList != null) {
            for (i in wishList!!.length / 6 downTo 1)
                wishList = StringBuilder(wishList!!).insert(i * 6, "*").toString()
        }
    }

    /**
     * Logs the screen start. The remote favourites node is bound only when a user is signed in.
     */
    private fun loadFavorites() {
        RecipeRatings.logAnalyticsEvent("list_screen", "start_activity", "list_screen")

        auth.currentUser?.let {
            refsFavoritesNew = myRef
                .child("Favorites")
                .child(it.uid)
        }
    }

    /**
     * Each recipe first gets 0 reviews and a zero rating, so rows have values before any reply
     * arrives. Each marks child is kept synced and read once.
     */
    private fun loadMarks() {
        val reference = myRef.child(getString(R.string.database_root)).child("marks")

        for (i in recipes.indices) {
            // Reset before the request, so a recipe with no data at all still shows zero.
            recipes[i].kolfeeds = 0
            recipes[i].mark = RecipeRatings.formatRating(0f)

            val code = RecipeRatings.formatCode(recipes[i].id.toString())
            val markRef = reference.child(code)
            markRef.keepSynced(true)

            val recipe = recipes[i]
            // A listener is created per recipe; each captures its own recipe and code.
            markRef.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    if (recipes.isNotEmpty()) {
                        if (dataSnapshot.exists()) {
                            val quantity = dataSnapshot.child("quantity").value.toString()
                            // The list may have shrunk or been sorted since the request was made,
                            // so the recipe itself is kept, not its position, and it is checked
                            // that it is still listed.
                            if (recipe in recipes) {
                                // quantity is parsed with toInt, and mark is stored as the raw
                                // string from the snapshot.
                                recipe.kolfeeds = quantity.toInt()
                                recipe.mark =
                                    dataSnapshot.child("mark").value.toString()
                            }
                        } else {
                            val userPostsRef = myRef.child(getText(R.string.database_root).toString())
                                .child("user-posts").child(code)
                            userPostsRef.keepSynced(true)
                            // Nothing is stored under marks for this recipe, so it is computed
                            // from user-posts instead. This listener stays attached and
                            // recalculates on every change, until onDestroy removes it.
                            postsListeners.add(userPostsRef to userPostsRef.addValueEventListener(MarkValueListener(recipe, code)))
                        }
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {}
            })
        }
    }

    private lateinit var mAdapter: RecipeAdapter

    /**
     * Pins the list above the MAX banner, in the same way the AdMob onAdLoaded does; the other
     * callbacks do nothing.
     */
    private inner class MaxAdLoadListener : MaxAdViewAdListener {
        override fun onAdLoaded(maxAd: MaxAd) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.contentLayout)
            constraintSet.connect(R.id.container, ConstraintSet.BOTTOM, maxAdView.id, ConstraintSet.TOP)
            constraintSet.applyTo(binding.contentLayout)
        }

        override fun onAdClicked(maxAd: MaxAd) {}
        override fun onAdCollapsed(maxAd: MaxAd) {}
        override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {}
        override fun onAdDisplayed(maxAd: MaxAd) {}
        override fun onAdExpanded(maxAd: MaxAd) {}
        override fun onAdHidden(maxAd: MaxAd) {}
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}
    }

    /**
     * Holds a nullable list; getItemCount treats null as empty.
     */
    inner class RecipeAdapter(private var items: ArrayList<RecipeEntity>?) :
        RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder>() {

        inner class RecipeViewHolder(val binding: AnimatedIconCardBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
            val binding = AnimatedIconCardBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return RecipeViewHolder(binding)
        }
        
        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
            bindItem(holder, position)
        }

        /**
         * The code is computed once and shared by the image and favourite bindings. bindStats and
         * bindTitle work from the entity itself.
         */
        fun bindItem(holder: RecipeViewHolder, position: Int) {
            val recipe = items?.get(position)

            if (recipe == null) return

            with (recipe) {
                val code: String = RecipeRatings.formatCode(id.toString())

                bindStats(holder, this)
                bindTitle(holder, this)
                bindImage(holder, code)
                bindIngredients(holder, this)
                bindFavoriteIcon(holder, code)

                bindClick(holder, position)
            }


        }

        /**
         * Passes the raw id string, not the formatted code, to rateRecipe along with both text
         * views.
         */
        private fun bindStats(holder: RecipeViewHolder, recipe: RecipeEntity) {
            val code: String = recipe.id.toString()

            val tvCount: TextView = holder.binding.textTwo
            val tvStar: TextView = holder.binding.textThree
            RecipeRatings.rateRecipe(activityContext, code, tvCount, tvStar)
        }

        private fun bindTitle(holder: RecipeViewHolder, recipe: RecipeEntity) {
            val tvTitle: TextView = holder.binding.textFour

            with (recipe) {
                tvTitle.text = title
            }
        }

        private fun bindImage(holder: RecipeViewHolder, code: String) {
            val imageRecipe = holder.binding.imageOne
            ImageLoader.loadImage(code, imageRecipe, glideContext)
        }

        /**
         * Example: "eggs\nmilk" is shown as "eggs, milk" when showIngredients is on. Otherwise
         * ingredients and direction fill the ingredients_format template.
         */
        private fun bindIngredients(holder: RecipeViewHolder, recipe: RecipeEntity) {
            val tvIngredients: TextView = holder.binding.textOne

            with (recipe) {
                // Если стоит настройка "Показывать ингредиенты", выводим их через запятую,
                // иначе выводим строку по шаблону
                val displayText = if (showIngredients) {
                    ingredients.replace("\n", ", ")
                } else {
                    activityContext.getString(R.string.ingredients_format, this.ingredients, this.direction)
                }

                tvIngredients.text = displayText
            }
        }

        /**
         * Hidden in the hidden-recipes mode and when hide_ads_and_favorites is set. Progress is
         * set to the first or last frame directly, with no animation, and the click listener is
         * replaced on every bind.
         */
        private fun bindFavoriteIcon(holder: RecipeViewHolder, code: String) {
            holder.binding.animationView.visibility = if (mode == 9999) View.GONE
            else if (activityContext.resources.getBoolean(R.bool.hide_ads_and_favorites)) View.GONE
            else View.VISIBLE

            holder.binding.animationView.progress = if (
                wishList?.contains(code) == true
            ) 1f else 0f

            tintFavoriteIcon(holder, code)

            holder.binding.animationView.setOnClickListener {
                toggleWishlist(holder, code)
            }
        }

        /**
         * KeyPath("**") matches every layer, and SRC_ATOP recolours the whole icon with the active
         * or inactive colour.
         */
        private fun tintFavoriteIcon(holder: RecipeViewHolder, code: String) {
            with (holder) {
                val color = if (wishList?.contains(code) == true) R.color.wishlist_active else R.color.wishlist_inactive
                binding.animationView.addValueCallback(
                    KeyPath("**"),
                    LottieProperty.COLOR_FILTER,
                    LottieValueCallback(
                        PorterDuffColorFilter(
                            ContextCompat.getColor(activityContext, color),
                            PorterDuff.Mode.SRC_ATOP
                        )
                    )
                )
            }
        }

        /**
         * A single editor is passed on to whichever branch runs.
         */
        private fun toggleWishlist(holder: RecipeViewHolder, code: String) {
            val editor = prefs.edit()
            if (wishList?.contains(code) == true) removeFromWishlist(holder, code, editor)
            else addToWishlist(holder, code, editor)
        }

        /**
         * Example: wishList "123456*" plus code "654321" becomes "123456*654321*", saved as
         * "123456654321". The same joined string overwrites the user's remote Favorites node.
         * Speed 4 plays the icon forward at four times normal speed.
         */
        private fun addToWishlist(holder: RecipeViewHolder, code: String, editor: SharedPreferences.Editor) {
            wishList += "${code}*"
            val res: String = wishList?.replace("*", "") ?: ""
            editor.putString(keyName, res)
            editor.apply()

            with (holder) {
                binding.animationView.speed = 4f
                binding.animationView.playAnimation()
            }

            tintFavoriteIcon(holder, code)

            RecipeRatings.logAnalyticsEvent("add_to_wishlist", "recipe", "add_to_wishlist")
            refsFavoritesNew?.setValue(res)
            RecipeRatings.showSnackbar(binding.contentLayout, activityContext.getText(R.string.added_to_wishlist) as String)
        }

        /**
         * Removing "$code*" removes the entry together with its separator. Speed -4 plays the icon
         * in reverse toward the empty state.
         */
        private fun removeFromWishlist(holder: RecipeViewHolder, code: String, editor: SharedPreferences.Editor) {
            wishList = wishList?.replace("$code*", "") ?: ""
            val res: String = wishList?.replace("*", "") ?: ""
            editor.putString(keyName, res)
            editor.apply()

            with (holder) {
                binding.animationView.speed = -4f
                binding.animationView.playAnimation()
            }
            tintFavoriteIcon(holder, code)

            RecipeRatings.logAnalyticsEvent("dell_from_wishlist", "recipe", "dell_from_wishlist")
            refsFavoritesNew?.setValue(res)

            RecipeRatings.showSnackbar(
                binding.contentLayout,
                activityContext.getText(R.string.removed_from_wishlist) as String
            )
        }

        /**
         * The bind-time position is captured; removeSelected's range notify refreshes it when rows
         * shift.
         */
        private fun bindClick(holder: RecipeViewHolder, position: Int) {
            holder.itemView.setOnClickListener {
                onItemClick(position, holder)
            }
        }

        /**
         * Positions past the end are ignored. The full recipe is reloaded by id and sent as the
         * "numRecipe" extra, and the launcher's result then arrives in onRecipeResult.
         */
        private fun onItemClick(position: Int, holder: RecipeViewHolder) {
            if (position >= (items?.size ?: 0))
                return
            selectedPos = holder.layoutPosition

            val intent = Intent(activityContext, RecipeActivity::class.java)
            lifecycleScope.launch {
                val recipeDao = ArrayStore.database!!.recipeDao()
                val recipe = recipeDao.getRecipeById(items!![selectedPos].id)!!
                withContext(Dispatchers.Main) {
                    intent.putExtra("numRecipe", recipe)
                    recipeLauncher.launch(intent)
                }
            }
        }

        /**
         * A null list is filled with a copy and fully refreshed. Otherwise the contents are
         * replaced in place, and each new index is reported as moved if its item sat elsewhere
         * before, or as changed if not.
         */
        fun updateDataset(newDataset: ArrayList<RecipeEntity>) {
            if (items == null) {
                items = ArrayList(newDataset)
                notifyDataSetChanged()
            } else {
                val oldList = ArrayList(items!!)
                val newList = ArrayList(newDataset)

                items!!.clear()
                items!!.addAll(newList)

                // Example: old [A,B,C], new [C,A,B] gives moves (2,0), (0,1) and (1,2). An item
                // that was not in the old list gets notifyItemChanged.
                for (j in 0 until newList.size) {
                    val oldIndex = oldList.indexOf(newList[j])

                    if (oldIndex != j && oldIndex != -1)
                        notifyItemMoved(oldIndex, j)
                    else
                        notifyItemChanged(j)
                }
            }
        }
    }

    /**
     * Stays attached to one recipe's user-posts; every change recounts that recipe's reviews and
     * mean rating.
     */
    private inner class MarkValueListener(private val recipe: RecipeEntity, private val code: String) : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            // No posts means nothing is changed or written.
            val size: Int = dataSnapshot.childrenCount.toInt()
            if (size > 0) {
                val map: Map<String?, HashMap<String?, Any>?> =
                    dataSnapshot.value as Map<String?, HashMap<String?, Any>?>
                val posts: Array<*> = map.values.toTypedArray()

                var stars = 0
                for (i in 0 until size) {
                    val post: HashMap<*, *> = posts[i] as HashMap<*, *>
                    val countStr: String = post["starCount"].toString()
                    stars += countStr.toInt()
                }
                // Integer division: star counts 5, 4 and 4 sum to 13, and 13 / 3 gives 4.
                stars /= size

                recipe.kolfeeds = size
                recipe.mark = RecipeRatings.formatRating(stars.toFloat())

                val marksRef: DatabaseReference =
                    myRef.child(getString(R.string.database_root))
                        .child("marks")
                // The result is written to marks, so a later loadMarks finds stored values there
                // and skips this path.
                val ref = marksRef.child(code)
                val markValues = HashMap<String, Any>()

                markValues["mark"] = RecipeRatings.formatRating(stars.toFloat())
                markValues["quantity"] = size
                ref.setValue(markValues)
            }
        }

        override fun onCancelled(error: DatabaseError) {}
    }

    /**
     * Supplies the preloader with one small image URL per position, read from the same recipes
     * list.
     */
    inner class RecipeImageProvider : ListPreloader.PreloadModelProvider<Any> {
        override fun getPreloadItems(position: Int): List<Any> {
            val rawUrl = activityContext.getText(R.string.base_raw_url)
            val photoUrl = activityContext.getText(R.string.base_post_photo_url)
            val code = RecipeRatings.formatCode(recipes[position].id.toString())
            // The URL is two string resources followed by imagesSmall/img<code>.webp.
            val urlString = "$rawUrl${photoUrl}imagesSmall/img$code.webp"
            return listOf(urlString)
        }

        override fun getPreloadRequestBuilder(item: Any): RequestBuilder<Drawable> {
            // The 256 by 256 override matches the FixedPreloadSizeProvider set in setupRecycler.
            return Glide.with(glideContext).load(item).override(256, 256)
        }
    }

    /**
     * A mode that is not listed keeps the toolbar's existing title; the style, back navigation and
     * sort item are set for every mode.
     */
    private fun applyTitle(mode: Int) {
        when (mode) {
            100 -> binding.toolbar.title = getString(R.string.category_title_100)
            1000 -> binding.toolbar.title = getString(R.string.category_title_1000)
            9999 -> binding.toolbar.title = getString(R.string.category_title_9999)
            0 -> binding.toolbar.title = getString(R.string.category_title_0)
            1 -> binding.toolbar.title = getString(R.string.category_title_1)
            2 -> binding.toolbar.title = getString(R.string.category_title_2)
            3 -> binding.toolbar.title = getString(R.string.category_title_3)
            4 -> binding.toolbar.title = getString(R.string.category_title_4)
            5 -> binding.toolbar.title = getString(R.string.category_title_5)
            6 -> binding.toolbar.title = getString(R.string.category_title_6)
            7 -> binding.toolbar.title = getString(R.string.category_title_7)
            8 -> binding.toolbar.title = getString(R.string.category_title_8)
            9 -> binding.toolbar.title = getString(R.string.category_title_9)
            10 -> binding.toolbar.title = getString(R.string.category_title_10)
            11 -> binding.toolbar.title = getString(R.string.category_title_11)
            12 -> binding.toolbar.title = getString(R.string.category_title_12)
            13 -> binding.toolbar.title = getString(R.string.category_title_13)
            101 -> binding.toolbar.title = getString(R.string.category_title_101)
            102 -> binding.toolbar.title = getString(R.string.category_title_102)
            103 -> binding.toolbar.title = getString(R.string.category_title_103)
        }

        // Устанавливаем стиль заголовка и слушатели в любом случае
        binding.toolbar.setTitleTextAppearance(this, R.style.ToolbarTitleText)

        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // The sort item is hidden in the all-recipes mode, and is handled only if the menu
        // contains it.
        val sortItem = binding.toolbar.menu.findItem(R.id.action_sort)
        if (sortItem != null) {
            if (mode == 1000) {
                sortItem.isVisible = false
            } else {
                sortItem.isVisible = true
                sortItem.setOnMenuItemClickListener { onSortClicked(it) }
            }
        }
    }

    private fun onSortClicked(menuItem: MenuItem): Boolean {
        // The popup is anchored to the view of the sort menu item, found by its id.
        val v = findViewById<View>(R.id.action_sort)

        showPopupMenu(v)
        return true
    }

    private fun showPopupMenu(view: View) {
        val popup = PopupMenu(this, view)
        popup.menuInflater.inflate(R.menu.sort_popup, popup.menu)

        popup.setOnMenuItemClickListener { item -> handleMenuItem(item) }

        popup.show()
    }

    /**
     * Unknown items return false so other handlers may take them.
     */
    private fun handleMenuItem(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.sort_by_id    -> sortById()
            R.id.sort_by_id_desc -> sortByIdDesc()
            R.id.sort_by_count   -> sortByCount()
            R.id.sort_by_rating  -> sortByRating()
            R.id.sort_by_title   -> sortByTitleAsc()
            R.id.sort_by_title_desc  -> sortByTitleDesc()
            else                         -> return false
        }
        return true
    }

    /**
     * sortWith is stable and sorts recipes in place; the adapter holds the same list, which is
     * then passed to updateDataset.
     */
    private fun sortByTitleAsc() {
        recipes.sortWith(TitleAscComparator())
        mAdapter.updateDataset(recipes)
    }

    private fun sortByTitleDesc() {
        recipes.sortWith(TitleDescComparator())
        mAdapter.updateDataset(recipes)
    }

    /**
     * Order: more reviews first, then higher rating, then title A to Z. Example: at 12 reviews
     * each, a recipe rated "4.5" comes before one rated "3".
     */
    private fun sortByCount() {
        recipes.sortWith(
            TitleFallbackComparator(
                RatingFallbackComparator(CountDescComparator())
            )
        )
        mAdapter.updateDataset(recipes)
    }

    /**
     * Order: higher rating first, then more reviews, then title A to Z.
     */
    private fun sortByRating() {
        recipes.sortWith(
            TitleFallbackSorter(
                CountFallbackComparator(RatingDescComparator())
            )
        )
        mAdapter.updateDataset(recipes)
    }

    private fun sortByIdDesc() {
        recipes.sortWith(IdDescComparator())
        mAdapter.updateDataset(recipes)
    }

    private fun sortById() {
        recipes.sortWith(IdAscComparator())
        mAdapter.updateDataset(recipes)
    }

}

/**
 * compareValues puts a null title before any non-null one.
 */
private class TitleAscComparator : Comparator<RecipeEntity> {
    override fun compare(a: RecipeEntity, b: RecipeEntity) = compareValues(a.title, b.title)
}

private class TitleDescComparator : Comparator<RecipeEntity> {
    override fun compare(a: RecipeEntity, b: RecipeEntity) = compareValues(b.title, a.title)
}

/**
 * Arguments are swapped so the larger kolfeeds value comes first.
 */
private class CountDescComparator : Comparator<RecipeEntity> {
    override fun compare(a: RecipeEntity, b: RecipeEntity) = compareValues(b.kolfeeds, a.kolfeeds)
}

/**
 * The title is used only when the wrapped comparator reports a tie.
 */
private class TitleFallbackComparator(
    private val delegate: Comparator<RecipeEntity>
) : Comparator<RecipeEntity> {
    override fun compare(a: RecipeEntity, b: RecipeEntity): Int {
        val result = delegate.compare(a, b)
        return if (result != 0) result else compareValues(a.title, b.title)
    }
}

/**
 * Breaks ties by mark parsed as a number, highest first.
 */
private class RatingFallbackComparator(
    private val delegate: Comparator<RecipeEntity>
) : Comparator<RecipeEntity> {
    override fun compare(a: RecipeEntity, b: RecipeEntity): Int {
        val result = delegate.compare(a, b)
        return if (result != 0) result else compareValues(b.mark.toFloat(), a.mark.toFloat())
    }
}

/**
 * mark is parsed with toFloat, so "4.5" ranks above "4"; the swapped arguments put higher ratings
 * first.
 */
private class RatingDescComparator : Comparator<RecipeEntity> {
    override fun compare(a: RecipeEntity, b: RecipeEntity) = compareValues(b.mark.toFloat(), a.mark.toFloat())
}

/**
 * Falls back to title A to Z only when the wrapped comparator returns 0.
 */
private class TitleFallbackSorter(
    private val delegate: Comparator<RecipeEntity>
) : Comparator<RecipeEntity> {
    override fun compare(a: RecipeEntity, b: RecipeEntity): Int {
        val result = delegate.compare(a, b)
        return if (result != 0) result else compareValues(a.title, b.title)
    }
}

/**
 * Breaks ties with the larger review count first.
 */
private class CountFallbackComparator(
    private val delegate: Comparator<RecipeEntity>
) : Comparator<RecipeEntity> {
    override fun compare(a: RecipeEntity, b: RecipeEntity): Int {
        val result = delegate.compare(a, b)
        return if (result != 0) result else compareValues(b.kolfeeds, a.kolfeeds)
    }
}

/**
 * Highest id first.
 */
private class IdDescComparator : Comparator<RecipeEntity> {
    override fun compare(a: RecipeEntity, b: RecipeEntity) = compareValues(b.id, a.id)
}

/**
 * Lowest id first.
 */
private class IdAscComparator : Comparator<RecipeEntity> {
    override fun compare(a: RecipeEntity, b: RecipeEntity) = compareValues(a.id, b.id)
}
