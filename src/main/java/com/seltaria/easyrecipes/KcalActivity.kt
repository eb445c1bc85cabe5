/*
 * Shows a searchable list of nutrition rows loaded through KcalTableReader, with an optional
 * banner ad. onCreate sets up the toolbar and search view, restores the saved query, parses the
 * table into allItems, and fills displayedItems either with a full copy or through filter. Only
 * after that does it create the adapter over displayedItems. Each query change rewrites
 * displayedItems in place from allItems and refreshes the adapter, so that list must stay the same
 * object once the adapter holds it. The ad view's pause, resume and destroy calls follow the
 * activity lifecycle.
 */
package com.seltaria.easyrecipes

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.AdListBinding
import app.binding.FiveTextBinding
import app.login.BoolRes
import app.login.ColorRes
import app.login.DrawableRes
import app.login.FontRes
import app.login.StyleRes
import app.login.StringRes
import app.login.ViewIds
import com.google.android.gms.ads.AdRequest
import org.json.JSONArray
import java.util.Locale

class KcalActivity : AppCompatActivity() {

    /**
     * Raw table from KcalTableReader; it is parsed twice in onCreate, once for allItems and once
     * for displayedItems.
     */
    private lateinit var kcalTable: JSONArray

    private lateinit var binding: AdListBinding
    /**
     * The list the adapter shows. filter mutates it in place, and it is only reassigned in
     * onCreate before setupRecyclerView, because a later reassignment would leave the adapter on
     * the old list.
     */
    private var displayedItems = ArrayList<NutritionItem>()
    private lateinit var mAdapter: RecyclerView.Adapter<*>

    private var searchView: SearchView? = null

    /**
     * Current search text; it is saved under "findText" in onSaveInstanceState and read back in
     * restoreState.
     */
    private var findText = ""
    /**
     * Master list that filter reads and never changes.
     */
    private  var allItems = ArrayList<NutritionItem>()

    /**
     * Expands the toolbar search action at once and styles the AppCompat SearchView by reaching
     * its inner views through androidx.appcompat ids; it does nothing if the menu has no search
     * item.
     */
    private fun setupSearchView() {
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        val searchItem = binding.toolbar.menu.findItem(ViewIds.actionSearch)
        if (searchItem != null) {
            searchItem.expandActionView()
            searchView = searchItem.actionView as SearchView
            searchView!!.setBackgroundColor(Color.TRANSPARENT)
            val id = androidx.appcompat.R.id.search_src_text
            val textView = searchView!!.findViewById(id) as EditText
            textView.setHintTextColor(ContextCompat.getColor(textView.context, ColorRes.searchHintText))
            textView.setTextColor(ContextCompat.getColor(textView.context, ColorRes.searchText))
            textView.textSize = 16f
            textView.typeface = ResourcesCompat.getFont(textView.context, FontRes.searchFont)
            val hint = getText(StringRes.kcalSearchHint)
            searchView!!.queryHint = hint
            textView.setBackgroundColor(Color.TRANSPARENT)
            searchView!!.findViewById<View>(androidx.appcompat.R.id.search_plate)
                .setBackgroundResource(DrawableRes.searchPlateBackground)
            searchView!!.findViewById<View>(androidx.appcompat.R.id.submit_area)
                .setBackgroundColor(Color.TRANSPARENT)
            // Lets the search field take the whole toolbar width instead of the default cap.
            searchView!!.maxWidth = Int.MAX_VALUE
            textView.setPadding(32, 16, 32, 16)

            val imageView = searchView!!.findViewById<ImageView?>(androidx.appcompat.R.id.search_close_btn)
            imageView?.setBackgroundColor(Color.TRANSPARENT)

            if(findText.isNotEmpty()){
                searchView!!.setQuery(findText, false)
            }

            searchView!!.setOnQueryTextListener(
                object : SearchView.OnQueryTextListener {
                    // Each keystroke stores the text and refilters. Returning false keeps the
                    // SearchView's default handling.
                    override fun onQueryTextChange(newText: String): Boolean {
                        findText = newText
                        filter(newText)
                        mAdapter.notifyDataSetChanged()
                        return false
                    }

                    override fun onQueryTextSubmit(query: String): Boolean {
                        return false
                    }
                }
            )
            // Ties the view to this activity's searchable configuration from SearchManager.
            searchView!!.setSearchableInfo(searchManager.getSearchableInfo(componentName))

            searchItem.setOnActionExpandListener(
                object : MenuItem.OnActionExpandListener {
                    override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
                        return false
                    }

                    // Collapsing the search action closes the screen through the back dispatcher,
                    // because the search stays expanded for the screen's whole life.
                    override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                        onBackPressedDispatcher.onBackPressed()
                        return false
                    }
                }
            )
        }
    }

    /**
     * Pads the content's bottom by the navigation-bar inset so rows aren't drawn under the bar in
     * edge-to-edge mode. Other padding is kept, and the insets are returned unconsumed.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            navigationBarInsets.bottom
        )

        return insets
    }

    /**
     * Premium users get an INVISIBLE ad view, which still takes its layout space; other users get
     * one ad request.
     */
    private fun setupAds() {
        val premium = ArrayStore.premium
        if (premium) {
            binding.adView.visibility = View.INVISIBLE
        } else {
            val adRequest = AdRequest.Builder().build()
            binding.adView.loadAd(adRequest)
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = layoutManager
        // The adapter keeps the displayedItems reference as it is at this moment.
        mAdapter = KcalItemAdapter(displayedItems)
        binding.recyclerView.adapter = mAdapter
    }

    private fun restoreState(savedInstanceState: Bundle) {
        findText = savedInstanceState.getString("findText", "")
    }

    private fun setupToolbar() {
        binding.toolbar.setTitleTextAppearance(this, StyleRes.toolbarTitle)
        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Order matters. The list is filtered before setupRecyclerView, so filter skips notifying
     * until mAdapter exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        binding = AdListBinding.inflate(layoutInflater)

        // Lets content draw behind the system bars; applyWindowInsets then adds back the bottom
        // inset.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(binding.contentLayout)

        setupToolbar()
        setupSearchView()

        ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout) { view, insets ->
            applyWindowInsets(view, insets)
        }

        // Below Android 12 the status bar colour is set explicitly from resources.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            this.window.statusBarColor =
                ContextCompat.getColor(this, ColorRes.statusBarColor)
        }

        if (savedInstanceState != null) {
            restoreState(savedInstanceState)
        }

        kcalTable = KcalTableReader(this).loadKcalTable()
        allItems = NutritionItem.parseList(kcalTable)
        // With no query, displayedItems is a separate parse of the table. It therefore never
        // shares a list with allItems, and the clear in filter cannot empty the master list.
        if(findText.isEmpty()) {
            displayedItems = NutritionItem.parseList(kcalTable)
        } else {
            filter(findText)
        }

        // A resource flag can turn the banner off entirely, and then no ad loads even for
        // non-premium users.
        if (!this.resources.getBoolean(BoolRes.noBannerAd)) {
            setupAds()
        }

        setupRecyclerView()
        // Back hides the keyboard if a view has focus, then finishes. This callback also serves
        // the toolbar arrow and the search collapse, since both route through the dispatcher.
        this.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                val view = this@KcalActivity.currentFocus
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }

                finish()
            }
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Copying the query into the search view changes its text, which fires onQueryTextChange
        // and refilters.
        if (Intent.ACTION_SEARCH == intent.action) {
            val query = intent.getStringExtra(SearchManager.QUERY)
            searchView?.setQuery(query, false)
        }
    }

    override fun onDestroy() {
        // The ad view is destroyed before super tears the activity down.
        binding.adView.destroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("findText", findText)
    }

    override fun onResume() {
        super.onResume()
        binding.adView.resume()
    }

    override fun onPause() {
        binding.adView.pause()
        super.onPause()
    }

    /**
     * When a positive font scale is stored, the base context is replaced by one whose
     * configuration carries that scale, so all text here is sized by it. Zero, a negative value,
     * or a null configuration keeps the system scale.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (ArrayStore.fontScale> 0f) {
            val config = newBase?.resources?.configuration
            if (config != null) {
                config.fontScale = ArrayStore.fontScale
                val context = newBase!!.createConfigurationContext(config)
                super.attachBaseContext(context)
            } else {
                super.attachBaseContext(newBase)
            }

        } else {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * Binds each NutritionItem to a five-text row. The list is the activity's displayedItems,
     * changed in place by filter.
     */
    inner class KcalItemAdapter(private val items: ArrayList<NutritionItem>?) : RecyclerView.Adapter<KcalItemAdapter.ItemViewHolder>() {

        inner class ItemViewHolder(bindRec: FiveTextBinding) :
            RecyclerView.ViewHolder(bindRec.root) {
            val binding: FiveTextBinding = bindRec
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = FiveTextBinding.inflate(layoutInflater, parent, false)
            return ItemViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            bindItem(holder, position)
        }

        override fun getItemCount(): Int {
            // A null list and an empty list both give zero rows, so bindItem is never called for
            // them and its !! holds.
            return if(items != null && items.isNotEmpty())
                items.size
            else
                0
        }

        fun bindItem(holder: ItemViewHolder, position: Int) {
            // The slots don't follow field order: name goes to the fourth, prot to the fifth, fat
            // to the second, carb to the first and kcal to the third.
            holder.binding.fourthText.text = items!![position].name
            holder.binding.fifthText.text = items[position].prot
            holder.binding.secondText.text = items[position].fat
            holder.binding.firstText.text = items[position].carb
            holder.binding.thirdText.text = items[position].kcal
        }
    }

    /**
     * Case-insensitive substring match on name, using Locale.ROOT so results don't depend on the
     * device language, and keeping the table order. For example, "APP" keeps a row named "apple
     * juice", and empty text keeps every row.
     */
    fun filter(substr: String) {
        displayedItems.clear()
        for (i in 0 until allItems.size) {
            if (allItems[i].name.lowercase(Locale.ROOT).contains(
                    substr.lowercase(
                        Locale.ROOT
                    )
                )
            ) {
                displayedItems.add(allItems[i])
            }
        }
        // The adapter is created after a restored search is filtered in onCreate
        if (::mAdapter.isInitialized) {
            mAdapter.notifyDataSetChanged()
        }
    }
}
