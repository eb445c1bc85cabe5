/*
 * Shows a searchable, sortable list of recipes and lets the user drop one into a meal-plan slot.
 * The slot is a day and time passed as intent extras. onCreate reads those extras and restores the
 * saved query. It then loads the saved menu JSON and the hidden recipe codes, and fetches recipes
 * on a background dispatcher before building the RecyclerView on the main thread. Each query
 * change calls filterRecipes, which refills one shared recipes list in place and re-sorts it by
 * the last chosen option. The adapter holds that same list, so it sees each change. A banner ad is
 * shown unless the user is premium; if the AdMob banner fails, a MaxAdView takes its place.
 */
package com.seltaria.easyrecipes

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SearchView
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
import com.applovin.mediation.ads.MaxAdView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.appbar.AppBarLayout
import app.binding.ActivityListBinding
import app.login.ColorRes
import app.login.DimenRes
import app.login.DrawableRes
import app.login.FontRes
import app.login.HideListFile
import app.login.ImageLoader
import app.login.LayoutIds
import app.login.MenuFile
import app.login.MenuRes as MenuIds
import app.login.StyleRes
import app.login.StringRes
import app.login.ViewIds
import app.recipes.dao.Recipe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.Locale

/**
 * Screen state lives in the fields below. The query, sort choice and list contents are changed by
 * listener callbacks and coroutines, and are read back when the list is rebound.
 */
class SearchMenuActivity : AppCompatActivity() {
    /**
     * One list object, shared by reference with RecipeAdapter once setupRecyclerView runs.
     * filterRecipes and sortRecipes clear and refill it instead of replacing it, so the adapter
     * keeps showing the current data.
     */
    private var recipes: ArrayList<Recipe>? = null
    var adapter: RecipeAdapter? = null
        private set
    var context: Context? = null
        private set
    private var searchView: SearchView? = null
    private var adView: AdView? = null
    private var maxAdView: MaxAdView? = null
    private lateinit var binding: ActivityListBinding
    /**
     * Sort choice: 0 is number ascending, 1 is number descending, 2 is title ascending and 3 is
     * title descending. It is applied again after every search, and it starts at 0.
     */
    private var checkedOption = 0
    /**
     * The newest search coroutine. It is cancelled before a new one starts, so an older, slower
     * result cannot overwrite a newer one.
     */
    private var searchJob: Job? = null
    /**
     * Keys passed to sortRecipes to pick which Recipe field the comparator reads.
     */
    private val titleSortKey = "TITLE"
    private val numberSortKey = "NUMARRAY"
    /**
     * Day and slot taken from the intent, or -1 when the extra is missing. The add button writes
     * into menuArray[numDay - 1][time].
     */
    private var numDay = -1
    private var time = -1
    /**
     * Current query text. It is saved in onSaveInstanceState and restored in onCreate; when empty,
     * loadRecipes fetches every recipe that is not hidden.
     */
    private var findText = ""
    /**
     * Recipe codes read from the hide list in onCreate. They are passed to every DAO query.
     */
    private val hiddenIds = ArrayList<Int>()
    /**
     * The "menu" array from the saved menu file, one entry per day. The add button changes it and
     * saveMenu writes it back.
     */
    private var menuArray = JSONArray()

    /**
     * Styles and wires the SearchView in the toolbar's own menu, then hooks the sort item. The
     * sort item must exist in that menu, because it is dereferenced with !!.
     */
    private fun setupSearchView() {
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        val searchMenuItem = binding.toolbar.menu.findItem(ViewIds.searchItem)

        if (searchMenuItem != null) {
            // The item is expanded at once, so the search field appears open instead of as an
            // icon.
            searchMenuItem.expandActionView()
            searchView = searchMenuItem.actionView as SearchView

            val backgroundColor = Color.TRANSPARENT
            searchView?.setBackgroundColor(backgroundColor)

            // search_src_text is AppCompat's id for the SearchView's text field. The !! relies on
            // searchView having been assigned just above.
            val editText = searchView!!.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
            val hintColor = ContextCompat.getColor(editText.context, ColorRes.searchHint)
            editText.setHintTextColor(hintColor)
            // Встановлюємо колір тексту пошуку
            val color = ContextCompat.getColor(editText.context, ColorRes.searchText)
            editText.setTextColor(color)
            // Встановлюємо розмір шрифту
            editText.textSize = 16f

            // Встановлюємо шрифт
            val typeface: Typeface? = ResourcesCompat.getFont(editText.context, FontRes.appFont)
            editText.typeface = typeface

            // Опціонально: Встановлюємо текст підказки для поля пошуку
            searchView?.queryHint = getText(StringRes.searchHint)

            editText.setBackgroundColor(Color.TRANSPARENT)
            val searchPlate = searchView?.findViewById<View>(androidx.appcompat.R.id.search_edit_frame)
            searchPlate!!.setBackgroundResource(DrawableRes.searchPlate)
            val searchTextView = searchView?.findViewById<View>(androidx.appcompat.R.id.search_plate)
            searchTextView!!.setBackgroundColor(Color.TRANSPARENT)

            // Заставляємо SearchView рости по ширині
            searchView?.maxWidth = Int.MAX_VALUE

            // These padding values are raw pixels, not dp, so the visual padding changes with
            // screen density.
            editText.setPadding(32, 16, 32, 16)

            // This lookup uses AppCompat's voice-button id. If no such view exists, the safe call
            // below does nothing.
            val closeButton = searchView?.findViewById<ImageView>(androidx.appcompat.R.id.search_voice_btn)

            // Встановити прозорий фон для кнопки очищення
            closeButton?.setBackgroundColor(Color.TRANSPARENT)

            // The query listener is attached only after this point, so restoring the text here
            // does not start a search. loadRecipes handles a restored query instead.
            if (findText.isNotEmpty()) {
                searchView!!.setQuery(findText, false)
            }

            searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }

                // Every keystroke stores the text and starts a new search. The notify here redraws
                // the list as it stands; the new results are announced later by sortRecipes, once
                // the async search finishes.
                override fun onQueryTextChange(newText: String): Boolean {
                    findText = newText
                    filterRecipes(newText)
                    adapter?.notifyDataSetChanged()
                    return false
                }
            })

            searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))

            searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    return false
                }

                // Returning false stops the item from collapsing. Collapsing is turned into a back
                // press, so leaving the search field leaves the screen.
                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    onBackPressedDispatcher.onBackPressed()
                    return false
                }
            })

        }

        // Обробник для сортування
        val filterMenuItem = binding.toolbar.menu.findItem(ViewIds.sortItem)
        filterMenuItem!!.setOnMenuItemClickListener { item ->
            onSortMenuItemClick(item)
        }

    }

    /**
     * Anchors the sort popup to the view that shows the sort item. Returning true marks the click
     * as handled.
     */
    private fun onSortMenuItemClick(item: MenuItem): Boolean {
        // Відображення попапу при кліку на кнопку Фільтр
        val anchorView = findViewById<View>(ViewIds.sortItem)
        showSortPopup(anchorView)
        return true
    }

    /**
     * Works out the adaptive banner size from the window width in dp. For example, 1080 px at
     * density 3.0 gives 360 dp, and AdMob picks an anchored banner height for that width in the
     * current orientation.
     */
    private fun getAdSize(): AdSize {
        val displayMetrics = resources.displayMetrics
        val density = displayMetrics.density

        // On Android 11 and later the width comes from the current window bounds; earlier versions
        // use the display metrics.
        val widthPixels = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Для Android 11+ використовуємо нову API
            windowManager.currentWindowMetrics.bounds.width()
        } else {
            // Для старих версій
            displayMetrics.widthPixels
        }

        // toInt truncates, so 1081 px at density 3.0 gives 360 dp, not 360.33.
        val adWidthInDp = (widthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidthInDp)
    }

    /**
     * Pads the frame's top by the status bar height and sets its other padding to zero. The insets
     * are returned unconsumed, so child views still receive them.
     */
    private fun applyTopInset(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        view.setPadding(0, systemBarsInsets.top, 0, 0)
        return insets
    }

    /**
     * Sets only the bottom padding, to the navigation bar height, and keeps the other three sides.
     * This keeps the banner container above the navigation bar.
     */
    private fun applyBottomInset(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, navigationBars.bottom)
        return insets
    }

    /**
     * The app bar counts as collapsed once it has scrolled its full range. With totalScrollRange
     * 200, an offset of -200 gives a transparent bar with light icons (light appearance false). An
     * offset of -50 gives the statusBar color with dark icons.
     */
    private fun updateStatusBarColor(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val isAppBarCollapsed = Math.abs(verticalOffset) >= appBarLayout.totalScrollRange

        val newColor = if (isAppBarCollapsed) {
            Color.TRANSPARENT
        } else {
            ContextCompat.getColor(this, ColorRes.statusBar)
        }

        // The window is only written when the color actually changes, so scroll callbacks that
        // don't cross the threshold do no window work.
        if (window.statusBarColor != newColor) {
            window.statusBarColor = newColor
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = !isAppBarCollapsed
        }
    }

    /**
     * Premium users get no banner. Otherwise an AdMob AdView is added to the container and loaded.
     * A successful load pins it to the container's bottom, left and right; a failed load replaces
     * it with a MaxAdView that gets the same constraints.
     */
    private fun loadBannerAd() {
        if (!ArrayStore.premium) {
            adView = AdView(this)
            // ConstraintSet refers to views by id, so a view built in code needs a generated id
            // before it can be constrained.
            adView!!.id = View.generateViewId()

            binding.container.addView(adView)

            adView!!.adUnitId = getString(StringRes.bannerAdUnitId)
            adView!!.setAdSize(getAdSize()) // Прив'язуємо адаптивний розмір

            val adRequest = AdRequest.Builder().build()
            adView!!.loadAd(adRequest)


            // add listener to the objects
            adView!!.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    // clone copies the container's current constraints, so the ones added here are
                    // merged with the layout's existing ones when applied.
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(binding.container)

                    // Прив'язуємо низ банера до низу контейнера
                    constraintSet.connect(
                        adView!!.id,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    // Прив'язуємо до лівої сторони контейнера
                    constraintSet.connect(
                        adView!!.id,
                        ConstraintSet.LEFT,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.LEFT,
                        0
                    )
                    // Прив'язуємо до правої сторони контейнера
                    constraintSet.connect(
                        adView!!.id,
                        ConstraintSet.RIGHT,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.RIGHT,
                        0
                    )
                    constraintSet.applyTo(binding.container)
                }

                // The failed AdView is removed and its reference cleared, so onPause, onResume and
                // onDestroy only act on the MaxAdView afterwards.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // Remove the banner ad from the layout
                    binding.container.removeView(adView)

                    // Set the adView reference to null to stop further usage
                    adView = null

                    // Ініціалізуємо MaxAdView
                    maxAdView =
                        MaxAdView(getString(StringRes.maxAdUnitId), context)
                    maxAdView!!.id = View.generateViewId()
                    // The fallback banner's height comes from a dimen resource, while its width
                    // fills the container.
                    val heightInPixels = resources.getDimensionPixelSize(DimenRes.bannerHeight)
                    maxAdView?.layoutParams =
                        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightInPixels)

                    // Задаємо колір фону
                    maxAdView!!.setBackgroundColor(ContextCompat.getColor(context!!, ColorRes.background))

                    // Додаємо maxAdView до контейнера
                    binding.container.addView(maxAdView)

                    // Оновлюємо ConstraintLayout для вирівнювання
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(binding.container)

                    // Прив'язуємо низ банера до низу контейнера
                    constraintSet.connect(
                        maxAdView!!.id,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    // Прив'язуємо до лівої сторони контейнера
                    constraintSet.connect(
                        maxAdView!!.id,
                        ConstraintSet.LEFT,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.LEFT,
                        0
                    )
                    // Прив'язуємо до правої сторони контейнера
                    constraintSet.connect(
                        maxAdView!!.id,
                        ConstraintSet.RIGHT,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.RIGHT,
                        0
                    )
                    constraintSet.applyTo(binding.container)

                    // Завантажуємо рекламу
                    maxAdView!!.loadAd()
                    super.onAdFailedToLoad(adError)
                }
            }
        }
    }

    /**
     * With no query, the DAO returns every recipe not in hiddenIds, cast to ArrayList. With a
     * saved query, an empty list is set first so filterRecipes has a list to fill. That fill
     * happens asynchronously, so the adapter starts empty and is notified when results arrive.
     */
    private suspend fun loadRecipes() {
        // Load recipes, filtered by the saved query if there is one
        if (findText.isEmpty()) {
            recipes = ArrayStore.database!!.recipeDao().getAllRecipes(hiddenIds) as ArrayList<Recipe>
        } else {
            recipes = ArrayList<Recipe>()
            filterRecipes(findText)
        }
    }

    /**
     * Landscape uses a two-column grid and portrait a single-column list. The adapter receives the
     * same recipes object that later searches and sorts change.
     */
    private fun setupRecyclerView() {
        // Initialize and set adapter for RecyclerView
        binding.recycler.setHasFixedSize(true)

        // Перевіряємо поточну орієнтацію
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Якщо в ландшафтній ориентації - встановлюємо GridLayoutManager з 2 стовпчиками
            val gridLayoutManager = GridLayoutManager(context, 2)  // 2 стовпчики для гориз. ориентації
            binding.recycler.layoutManager = gridLayoutManager
        } else {
            // Якщо в портретній ориентації - встановлюємо LinearLayoutManager
            val linearLayoutManager = LinearLayoutManager(context)
            binding.recycler.layoutManager = linearLayoutManager
        }
        adapter = RecipeAdapter(recipes)
        binding.recycler.adapter = adapter
    }

    /**
     * menuArray is reset to empty first. If the file has no "menu" key, it stays empty and
     * optJSONArray returns null for every day, so the add button builds a fresh day.
     */
    private fun loadMenuData() {
        // Initialize menu handling
        menuArray = JSONArray() // Default to empty array
        val menu = MenuFile(context!!)
        val menuObject = menu.loadMenu()
        try {
            menuArray = menuObject.getJSONArray("menu")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    private fun restoreState(savedInstanceState: Bundle) {
        findText = savedInstanceState.getString("findText", "")
    }

    /**
     * put can throw JSONException, which is declared. Errors while writing the file are only
     * logged.
     */
    @Throws(JSONException::class)
    private fun saveMenu() {
        val menu = JSONObject()
        menu.put("menu", menuArray)

        try {
            // The whole menu is wrapped as {"menu": [...]} and overwrites the file: the old file
            // is deleted, then rewritten. use closes the writer, and with it the stream, even if
            // write fails.
            val file = File("data/data/$packageName/${getString(StringRes.menuFileName)}.json")
            file.delete()

            val outputStream = FileOutputStream(file)
            OutputStreamWriter(outputStream).use { outputStreamWriter -> outputStreamWriter.write(menu.toString()) }
        } catch (t: Throwable) {
            Log.e("MenuFile", t.message.toString())
        }
    }

    private fun setupToolbar() {
        binding.toolbar.title = getString(StringRes.searchTitle)
        binding.toolbar.setTitleTextAppearance(context, StyleRes.toolbarTitle)
    }

    private fun showSortPopup(anchorView: View) {
        val popupMenu = PopupMenu(this, anchorView)
        val inflater = popupMenu.menuInflater
        inflater.inflate(MenuIds.sortMenu, popupMenu.menu)

        popupMenu.setOnMenuItemClickListener { menuItem ->
            onPopupMenuItemClick(menuItem)
        }

        popupMenu.show()
    }

    /**
     * Records which option was chosen, so later searches keep the same order, then sorts now.
     * Unknown ids return false and leave the popup event unhandled.
     */
    private fun onPopupMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            ViewIds.sortNumberAsc -> {
                checkedOption = 0
                sortByNumberAscending()
                return true
            }

            ViewIds.sortNumberDesc -> {
                checkedOption = 1
                sortByNumberDescending()
                return true
            }

            ViewIds.sortTitleAsc -> {
                checkedOption = 2
                sortByTitleAscending()
                return true
            }

            ViewIds.sortTitleDesc -> {
                checkedOption = 3
                sortByTitleDescending()
                return true
            }
        }
        return false
    }

    private fun sortByTitleAscending() {
        sortRecipes(titleSortKey, false)
    }

    private fun sortByTitleDescending() {
        sortRecipes(titleSortKey, true)
    }

    private fun sortByNumberDescending() {
        sortRecipes(numberSortKey, true)
    }

    private fun sortByNumberAscending() {
        sortRecipes(numberSortKey, false)
    }

    /**
     * Sorts a copy, then clears and refills the same list so the adapter's reference stays valid.
     * sortedWith is stable, so ties keep their order. The number key is parsed as an Int: "2",
     * "9", "10" ascend as 2, 9, 10, not in text order. A code that isn't a number counts as 0.
     * Titles use String's natural, case-sensitive order.
     */
    private fun sortRecipes(sortKey: String, descending: Boolean) {
        val recipeList = recipes
        if (recipeList != null) {
            val sortedList = if (descending) {
                recipeList.sortedWith(compareByDescending<Recipe> {
                    when (sortKey) {
                        numberSortKey -> it.number.toString().toIntOrNull() ?: 0
                        titleSortKey -> it.title
                        else -> null
                    }
                })
            } else {
                recipeList.sortedWith(compareBy<Recipe> {
                    when (sortKey) {
                        numberSortKey -> it.number.toString().toIntOrNull() ?: 0
                        titleSortKey -> it.title
                        else -> null
                    }
                })
            }

            // Оновлюємо recipeList, видаляємо всі елементи і додаємо відсортовані
            recipeList.clear()
            recipeList.addAll(sortedList)

            // Сповіщаємо адаптер про зміни
            adapter?.notifyDataSetChanged() ?: Log.e("SearchActivity", "recipeNameList is null")

        } else {
            Log.e("SearchActivity", "recipeNameList is null")
        }
    }

    /**
     * When a positive font scale is stored, the base context's configuration gets that fontScale.
     * The activity is then attached to a context made from it, so text on this screen scales. A
     * value of zero or less keeps the system scale.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (ArrayStore.fontScale > 0) {
            val configuration = newBase?.resources?.configuration
            if (configuration != null) {
                configuration.fontScale = ArrayStore.fontScale
                val context = newBase!!.createConfigurationContext(configuration)
                super.attachBaseContext(context)
            } else {
                super.attachBaseContext(newBase)
            }
        } else {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * Lowercases the query with Locale.ROOT ("Soup" becomes "soup") and cancels the previous
     * search. It then queries the DAO on the IO dispatcher. A cancelled job's withContext throws
     * on return, so its results are never applied. New results replace the list contents and are
     * re-sorted by checkedOption, which also notifies the adapter.
     */
    fun filterRecipes(newText: String) {
        val filterString = newText.lowercase(Locale.ROOT)
        // Скасовуємо попередній пошук, якщо він виконується
        searchJob?.cancel()

        // Виконуємо пошук у фоновому потоці
        searchJob = lifecycleScope.launch {
            val searchResult = withContext(Dispatchers.IO) {
                ArrayStore.database!!.recipeDao().searchRecipes(hiddenIds, filterString)
            }
            // Після успішного виконання оновлюємо список
            val newRecipeList = ArrayList(searchResult)
            // Оновлюємо рецепти
            recipes?.let {
                it.clear()  // Очищаємо попередній список
                it.addAll(newRecipeList)  // Додаємо нові результати
            }
            withContext(Dispatchers.Main) {
                when (checkedOption) {
                    0 -> sortByNumberAscending()
                    1 -> sortByNumberDescending()
                    2 -> sortByTitleAscending()
                    3 -> sortByTitleDescending()
                    else -> Log.e("SearchActivity", "Invalid value for 'checked': $checkedOption")
                }
            }
        }
    }

    /**
     * Order matters here. The extras and the restored query are read before anything uses them.
     * hiddenIds is filled before the recipe load starts, so even the first list leaves hidden
     * recipes out.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        binding = ActivityListBinding.inflate(layoutInflater)
        val view = binding.root
        // Content is drawn behind the system bars. The two inset listeners below pad the frame and
        // container instead.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(view)

        numDay = intent.getIntExtra("numDay", -1)
        time = intent.getIntExtra("time", -1)

        // Restore state if provided
        savedInstanceState?.let {
            restoreState(it)
        }

        // Set up insets listeners for handling window safe areas
        ViewCompat.setOnApplyWindowInsetsListener(binding.frame) { frameView, insets ->
            applyTopInset(frameView, insets)
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.container) { containerView, insets ->
            applyBottomInset(containerView, insets)
        }

        // Add offset listener for the app bar
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            binding.appBar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
                updateStatusBarColor(
                    appBarLayout,
                    verticalOffset
                )
            }
        }

        // Initialize banner ad
        loadBannerAd()

        // Initialize context
        context = this

        // Load menu data
        loadMenuData()

        // Set up Toolbar and SearchView
        setupToolbar()
        setupSearchView()

        // Ініціалізуємо hiddenIds
        val json = HideListFile(context!!).readHideList()
        try {
            val hidesArray = json.getJSONArray("hides")
            for (i in 0 until hidesArray.length()) {
                val recipeObject = hidesArray.getJSONObject(i)
                // Each hides entry is an object whose first key is a recipe code; for example,
                // {"57": ...} adds 57.
                val recipeCode = recipeObject.keys().next()
                hiddenIds.add(recipeCode.toInt())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The recipe load runs on IO, and the adapter is built on the main thread only after the
        // load returns.
        lifecycleScope.launch(Dispatchers.IO) {
            loadRecipes()
            // After data is loaded, switch to main thread to initialize adapter
            withContext(Dispatchers.Main) {
                setupRecyclerView()
            }
        }

    }


    /**
     * Shows one row per recipe plus a trailing footer row with view type 1. A null list shows
     * nothing and an empty list shows only the footer. With 3 recipes there are 4 items, and
     * position 3 is the footer.
     */
    inner class RecipeAdapter(private val recipeList: ArrayList<Recipe>?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val addViewType = 1

        /**
         * Footer holders leave every view field unset. The lateinit fields would throw if read, so
         * bindRecipeItem only touches them for positions inside the list.
         */
        inner class RecipeViewHolder(itemView: View, viewType: Int) :
            RecyclerView.ViewHolder(itemView) {
            var titleText: TextView? = null
                private set
            lateinit var recipeImage: ImageView
            lateinit var textKol: TextView
            lateinit var textMark: TextView
            lateinit var addButton: Button

            init {
                if (viewType != addViewType) {
                    titleText = itemView.findViewById(ViewIds.recipeTitle)
                    recipeImage = itemView.findViewById(ViewIds.recipeImage)
                    textKol = itemView.findViewById(ViewIds.textKol)
                    textMark = itemView.findViewById(ViewIds.textMark)
                    addButton = itemView.findViewById(ViewIds.addButton)
                    addButton.visibility = View.VISIBLE
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Recipe rows use the default view type from super, which is 0; only the position just
            // past the last recipe is the footer.
            return if (position == recipeList!!.size) {
                addViewType
            } else {
                super.getItemViewType(position)
            }
        }

        override fun getItemCount(): Int {
            return if (recipeList == null) {
                0
            } else {
                if (recipeList.isEmpty()) 1 else recipeList.size + 1
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
            val itemView: View
            if (viewType == addViewType) {
                itemView =
                    LayoutInflater.from(parent.context).inflate(LayoutIds.listFooter, parent, false)
            } else {
                itemView =
                    LayoutInflater.from(parent.context).inflate(LayoutIds.recipeItem, parent, false)
            }
            return RecipeViewHolder(itemView, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindRecipeItem(holder as RecipeViewHolder, position)
        }

        fun bindRecipeItem(holder: RecipeViewHolder, position: Int) {
            val recipes = recipeList!!
            // The footer position equals size, so this check skips it and leaves the footer as
            // inflated.
            if (position < recipes.size) {
                val code = recipes[position].number.toString()

                val imageDimension =
                    resources.getDimension(DimenRes.recipeImage)
                val pixels = imageDimension.toInt()
                ImageLoader.loadImage(
                    code,
                    holder.recipeImage,
                    context!!,
                    256,
                    pixels
                )

                holder.titleText!!.text = recipes[position].title

                // The listener captures the position at bind time, and the check guards against
                // the list having shrunk since then. The tapped Recipe is passed to RecipeActivity
                // as the "numRecipe" extra.
                holder.itemView.setOnClickListener {
                    if (position < this@SearchMenuActivity.recipes!!.size) {
                        val recipeIntent = Intent(
                            this@SearchMenuActivity,
                            RecipeActivity::class.java
                        )
                        val recipe = recipeList[position]
                        recipeIntent.putExtra("numRecipe", recipe)
                        searchView!!.clearFocus()
                        this@SearchMenuActivity.startActivity(recipeIntent)
                    }
                }

                RecipeRatings.rateRecipe(
                    context!!,
                    recipes[position].number.toString(),
                    holder.textKol,
                    holder.textMark
                )

                holder.addButton.setOnClickListener {
                    val recipe = JSONObject()
                    // numDay is a 1-based day, so day n is read from index n - 1. The recipe is
                    // stored as {time: code} at index time inside that day's array, and then the
                    // whole menu is written out and the screen closes. A day past those of the
                    // saved menu starts as four empty slots.
                    val dayArray = menuArray.optJSONArray(numDay - 1) ?: JSONArray(List(4) { JSONObject().put("$it", "") })
                    // For example, with numDay 2, time 1 and recipe number 57, menuArray[1][1]
                    // becomes {"1":57}, replacing whatever that slot held.
                    recipe.put(time.toString(), recipeList[position].number)
                    dayArray.put(time, recipe)
                    menuArray.put(numDay - 1, dayArray)
                    saveMenu()
                    finish()
                }
            }
        }
    }

    /**
     * Inflates the search menu into the activity's options menu and styles that SearchView with
     * the background color. The restored query is set before the listeners, so it starts no
     * search. This query listener searches but does not notify the adapter itself; sortRecipes
     * does that when results arrive.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Inflate the options menu
        menuInflater.inflate(MenuIds.searchMenu, menu)

        // Set up the SearchView
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        val searchMenuItem = menu.findItem(ViewIds.searchItem)
        if (searchMenuItem != null) {
            searchMenuItem.expandActionView()
            searchView = searchMenuItem.actionView as SearchView
            searchView!!.setIconifiedByDefault(true)

            val backgroundColor = ContextCompat.getColor(
                this@SearchMenuActivity,
                ColorRes.background
            )
            searchView!!.setBackgroundColor(backgroundColor)

            val editText = searchView!!.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
            val hintColor =
                ContextCompat.getColor(this@SearchMenuActivity, ColorRes.searchHint)
            editText.setHintTextColor(hintColor)
            val color = ContextCompat.getColor(this@SearchMenuActivity, ColorRes.searchText)
            editText.setTextColor(color)
            // Встановлюємо розмір шрифту
            editText.textSize = 16f

            // Встановлюємо шрифт
            val typeface: Typeface? =
                ResourcesCompat.getFont(this@SearchMenuActivity, FontRes.appFont)
            editText.typeface = typeface

            // Опціонально: Встановлюємо текст підказки для поля пошуку
            searchView!!.queryHint = getText(StringRes.searchHint)

            val searchTextView = searchView!!.findViewById<View>(androidx.appcompat.R.id.search_plate)
            searchTextView.setBackgroundColor(
                ContextCompat.getColor(
                    this@SearchMenuActivity,
                    ColorRes.background
                )
            )

            // Заставляємо SearchView рости по ширині
            searchView!!.maxWidth = Int.MAX_VALUE

            // Set query text if already saved
            if (findText.isNotEmpty()) {
                searchView!!.setQuery(findText, false)
            }

            // Optional: Set expand and collapse listener
            searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    return false
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    onBackPressedDispatcher.onBackPressed()
                    return false
                }
            })

            // Set up query text listener
            searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    findText = newText
                    filterRecipes(newText)
                    return false
                }
            })

            // Set searchable configuration
            searchView!!.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Both ad views are destroyed so they stop work when the screen goes away.
     */
    override fun onDestroy() {
        adView?.destroy()
        maxAdView?.destroy()
        super.onDestroy()
    }

    /**
     * A search intent delivered to this existing activity puts its query into the SearchView
     * without submitting it. If the text listener is attached, that change starts a search.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Перевіряємо, чи є дія пошуку
        if (Intent.ACTION_SEARCH == intent.action) {
            // Отримуємо запит з Intent
            val query = intent.getStringExtra(SearchManager.QUERY)
            // Встановлюємо запит в SearchView
            searchView?.setQuery(query, false)
        }
    }

    /**
     * Ad refresh and Glide image requests pause while the screen is not in front and resume in
     * onResume.
     */
    override fun onPause() {
        adView?.pause()
        maxAdView?.stopAutoRefresh()
        Glide.with(context!!).pauseRequests()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
        maxAdView?.startAutoRefresh()
        Glide.with(context!!).resumeRequests()
    }

    /**
     * Only the query is kept across recreation; the sort choice and list are rebuilt.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("findText", findText)
    }
}
