/*
 * Shows one recipe as a single list: a first row with the summary, ingredients and steps, then tip
 * rows, a more-recipes row, a reviews entry and up to three reviews. onCreate reads the parcelled
 * recipe and the saved favourite codes, and showCurrent resets the more-recipes count, calls
 * resetRecipes and redraws from the top. The favourites, made and shopping-list and hide toggles
 * write a preference or a file, mirror the change to the database when signed in, and repaint the
 * buttons through renderActions. The public getters and setters let helper classes fill the shared
 * lists and counters this class draws from.
 */
package com.seltaria.easyrecipes

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.AnimatedSummaryBinding
import app.binding.CoordinatorListBinding
import app.binding.DividedPanelBinding
import app.binding.DualTextBinding
import app.binding.LinearContainerBinding
import app.binding.RatingItemBinding
import app.binding.TwoTextBinding
import app.login.AdviceFileReader
import app.login.ColorRes
import app.login.HideListFile
import app.login.ImageLoader
import app.login.ShopListFile
import app.login.StringRes
import app.login.TipsReader
import app.recipes.dao.Recipe
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.remoteconfig.remoteConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.DateFormat
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlin.random.Random

/**
 * The recipe page for the recipe in the "numRecipe" extra: its picture, rating, ingredients and
 * steps; the favourite, made, shopping-list, hide and share actions; tips; four more recipes; the
 * newest reviews and the way to all of them. The result's "isHide" tells the opener whether the
 * recipe it opened is hidden now.
 */
class RecipeActivity : AppCompatActivity() {

    private lateinit var binding: CoordinatorListBinding
    private lateinit var recipe: Recipe
    // The formatted code of the shown recipe: the key of its marks, reviews, image and list entries.
    private var recipeId = ""
    /**
     * The id of the recipe the page was opened with; it is set only in onCreate, so the isHide
     * result refers to that recipe even after loadRecipe swaps in others.
     */
    private var openedId = 0

    /**
     * Codes of the recipes chosen for the more-recipes row; helpers read and replace it through
     * getMoreRecipes and setMoreRecipes.
     */
    private var moreRecipes = ArrayList<Int>()
    private val kolFeeds = ArrayList<Int>()
    private val kolStars = ArrayList<Float>()
    /**
     * How many more-recipes slots are filled; bindMore draws nothing until it reaches 4, and
     * showCurrent sets it back to 0 for each recipe shown.
     */
    private var loadedRecipesCount = 0
    /**
     * The running MoreRecipesLoader job; bindMore cancels it before starting another, so an older
     * load stops when the row is bound again.
     */
    private var moreJob: Job? = null

    private val tips = ArrayList<JSONObject>()
    /**
     * -1 means no tip is open; otherwise this is the index into tips whose text tipText holds.
     */
    private var selectedIndex = -1
    private var tipText = ""
    private val reviewsList = ArrayList<HashMap<String, String>>()
    private val ingredients = ArrayList<String>()
    /**
     * True while the shopping list is being fetched from the database; renderActions disables the
     * add button meanwhile.
     */
    private var shopSyncing = false
    private var inShopList = false
    private var isMade = false

    // Favourite codes as saved (six digits each) and, shared with MoreRecipesLoader, each followed by "*".
    private var favoritesString = ""
    /**
     * Wrapped in a Ref.ObjectRef so this class and MoreRecipesLoader share one holder; for codes
     * 500042 and 500043 it reads 500042*500043*.
     */
    private val wishlist = Ref.ObjectRef<String>()
    private var favoritesRef: DatabaseReference? = null

    private var applovinBanner: MaxAdView? = null
    private var applovinInterstitial: MaxInterstitialAd? = null

    private val mAdapter = RecipeAdapter()
    /**
     * The bound first row, or null before it is bound; the setters and toggles repaint through it
     * only when it exists.
     */
    private var recipeRow: RecipeRow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CoordinatorListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Without the extra, the activity finishes at once, and return leaves onCreate before
        // anything uses recipe.
        recipe = IntentCompat.getParcelableExtra(intent, "numRecipe", Recipe::class.java) ?: return finish()
        openedId = recipe.id

        // The saved value is a run of six-digit codes, so 500042500043 holds two favourites.
        favoritesString = getPrefs().getString(getFavoritesKey(), "")!!
        // chunked(6) splits the run and each code gets a star: 500042500043 becomes
        // 500042*500043*.
        wishlist.element = favoritesString.chunked(6).joinToString("") { "$it*" }
        // Signed-out users get no favouritesRef, so their favourite changes stay in preferences
        // only.
        FirebaseAuth.getInstance().currentUser?.let {
            favoritesRef = FirebaseDatabase.getInstance().reference.child("Favorites").child(it.uid)
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = mAdapter
        setupAds()
        // The result is set before anything changes, so backing out at once still tells the opener
        // the hidden state.
        returnHideState()
        showCurrent()
    }

    override fun onDestroy() {
        applovinBanner?.destroy()
        super.onDestroy()
    }

    private fun showCurrent() {
        // The more-recipes row stays empty until the count climbs back to 4 for the recipe now
        // shown.
        loadedRecipesCount = 0
        resetRecipes()
        mAdapter.notifyDataSetChanged()
        // Scrolls to the top so a recipe swapped in by loadRecipe is seen from its start.
        binding.recyclerView.scrollToPosition(0)
    }

    /** Shows another recipe on this page (a "more recipes" card). */
    fun loadRecipe(id: Int) {
        lifecycleScope.launch {
            // An unknown id leaves the current recipe on screen and nothing is redrawn.
            recipe = ArrayStore.database!!.recipeDao().getRecipeById(id) ?: return@launch
            showCurrent()
        }
    }

    fun getBinding() = binding
    fun getRecipe() = recipe
    fun setRecipeId(value: String) { recipeId = value }
    fun getMoreRecipes() = moreRecipes
    fun setMoreRecipes(value: ArrayList<Int>) { moreRecipes = value }
    fun getKolFeeds() = kolFeeds
    fun getKolStars() = kolStars
    fun getLoadedRecipesCount() = loadedRecipesCount
    fun setLoadedRecipesCount(value: Int) { loadedRecipesCount = value }
    fun getMAdapter() = mAdapter
    fun getTips() = tips
    fun getReviewsList() = reviewsList
    fun getIngredients() = ingredients
    fun setSelectedIndex(value: Int) { selectedIndex = value }
    fun setTipText(value: String) { tipText = value }
    fun getApplovinBanner() = applovinBanner
    fun getApplovinInterstitial() = applovinInterstitial
    fun getAppContext(): Context = applicationContext
    /**
     * Read from remote config on each call, so it follows the currently active value.
     */
    fun isShowIngredients() = Firebase.remoteConfig.getBoolean("isShowIngredients")
    /**
     * Same preferences file and key as FavoritesTabFragment, so both screens read and write one
     * favourites list.
     */
    fun getPrefs(): SharedPreferences = getSharedPreferences("myfavoritesnew", MODE_PRIVATE)
    fun getFavoritesKey() = "numbers"
    fun getFavoritesRef() = favoritesRef

    fun setShopSyncing(value: Boolean) {
        shopSyncing = value
        // Repainting on each change keeps the add button's enabled state in step with the sync.
        recipeRow?.let { renderActions(it) }
    }

    fun setFavoritesString(value: String) {
        favoritesString = value
        recipeRow?.let { renderActions(it) }
    }

    /** Tries a random recipe for "more recipes" slot index; RecipeDataListener keeps it or asks again. */
    fun loadMoreRecipe(index: Int) {
        lifecycleScope.launch {
            val dao = ArrayStore.database!!.recipeDao()
            val count = dao.count()
            // An empty table stops here, since Random.nextInt(0) would throw.
            if (count == 0) return@launch
            // A random offset from 0 until count picks a row in numArray order; its number, not
            // its id, is the candidate passed on.
            val candidate = dao.getRecipeByPosition(Random.nextInt(count)).number
            // The candidate's marks entry is read once and handed, with MIN_REVIEWS and MIN_MARK,
            // to RecipeDataListener for this slot index.
            dbRoot().child("marks").child(RecipeRatings.formatCode(candidate.toString()))
                .addListenerForSingleValueEvent(RecipeDataListener(MIN_REVIEWS, MIN_MARK, this@RecipeActivity, index, candidate))
        }
    }

    /** The recipe's own tips (tipslist.json, under its code), then the app's general advice. */
    fun loadTips() {
        // A recipe with no entry gets an empty array, so only the general advice is added.
        val own = TipsReader(this).tips.optJSONArray(recipeId) ?: JSONArray()
        for (list in listOf(own, AdviceFileReader(this).loadAdvice())) {
            for (i in 0 until list.length()) list.optJSONObject(i)?.let { tips.add(it) }
        }
    }

    /** Opens the tip at selectedIndex (-1: none) and redraws the tip rows. */
    fun onTipClick() {
        // An index of -1 or one past the end gives an empty text.
        tipText = tips.getOrNull(selectedIndex)?.optString("text").orEmpty()
        // Tip rows sit at positions 1 to tips.size, so only those rows are redrawn.
        mAdapter.notifyItemRangeChanged(1, tips.size)
    }

    fun refreshMadeState() {
        // Made codes live in the mymade preferences as six-digit runs, like favourites.
        isMade = madeCodes().contains(recipeId)
        recipeRow?.let { renderActions(it) }
    }

    /** The recipe's ingredient lines, and whether the shopping list holds them already. */
    fun loadShopItems() {
        ingredients.clear()
        // Lines are trimmed and blank ones dropped, so "eggs \n\nmilk" gives two items.
        ingredients.addAll(recipe.ingredients.split("\n").map { it.trim() }.filter { it.isNotEmpty() })
        val groups = ShopListFile(this).loadShopList().optJSONArray("IngredientsNew") ?: JSONArray()
        // Each group is an object keyed by a recipe code; the recipe counts as listed if any group
        // has its key.
        inShopList = (0 until groups.length()).any { groups.optJSONObject(it)?.has(recipeId) == true }
        recipeRow?.let { renderActions(it) }
    }

    /** A signed-in user's shopping list comes from the database first, as ShoppingListFragment keeps it there. */
    fun loadIngredientsFromFirebase() {
        // Signed out, shopRef is null and nothing is fetched, so the local file is used as it is.
        val ref = shopRef() ?: return
        setShopSyncing(true)
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val data = snapshot.value?.toString()
                // Only a value starting like the shop-list object replaces the local file;
                // anything else leaves the file untouched.
                if (data != null && data.startsWith("{\"IngredientsNew\"")) writeDataFile("shoplist.json", data)
                setShopSyncing(false)
                // The file is reread after writing, so inShopList reflects the fetched list.
                loadShopItems()
            }

            // A failed read only re-enables the button; the items are not reloaded.
            override fun onCancelled(error: DatabaseError) = setShopSyncing(false)
        })
    }

    fun setupToolbar() {
        val toolbar = binding.toolbar
        toolbar.title = recipe.title
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { finish() }
        // setupToolbar runs again after each hide toggle, so the menu is cleared first to keep
        // from adding the items twice.
        toolbar.menu.clear()
        toolbar.menu.add(0, MENU_SHARE, 0, StringRes.shareRecipe)
        // The hide item's label follows the current hide list, so it offers to show the recipe
        // once it is hidden.
        toolbar.menu.add(0, MENU_HIDE, 1, if (isHidden(recipe.id)) StringRes.showRecipe else StringRes.hideRecipe)
        toolbar.setOnMenuItemClickListener { item -> onMenuItem(item) }
    }

    private fun onMenuItem(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_SHARE -> share()
            MENU_HIDE -> toggleHidden()
            else -> return false
        }
        return true
    }

    /** The newest reviews, and the recipe's marks kept in step with them. */
    fun loadReviews() {
        // The code is captured now so the reply can be checked against the recipe shown when it
        // arrives.
        val code = recipeId
        postsRef().addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // A reply for another recipe is dropped, since recipeId may have changed while the
                // read was pending.
                if (code != recipeId) return
                reviewsList.clear()
                var stars = 0
                (snapshot.value as? Map<*, *>)?.forEach { (uid, value) ->
                    val post = value as? Map<*, *> ?: return@forEach
                    // A missing or non-numeric starCount counts as 0, and the review is still
                    // added.
                    val count = post["starCount"].toString().toIntOrNull() ?: 0
                    stars += count
                    reviewsList.add(hashMapOf("UID" to uid.toString(), "AUTHOR" to post["author"].toString(),
                        "BODY" to post["body"].toString(), "STARS" to count.toString(), "DATE" to post["date"].toString()))
                }
                // The adapter shows the first SHOWN_REVIEWS entries of the list in DateComparator
                // order.
                reviewsList.sortWith(DateComparator())
                if (reviewsList.isNotEmpty()) {
                    val marks = dbRoot().child("marks").child(code)
                    // The mark is the mean star count: reviews of 5, 4 and 3 give 12 / 3 = 4.0.
                    val mark = Ref.FloatRef().apply { element = stars.toFloat() / reviewsList.size }
                    // MarksUpdateListener writes the count and the one-decimal mark only when the
                    // stored pair differs.
                    marks.addListenerForSingleValueEvent(MarksUpdateListener(reviewsList.size, mark, marks))
                }
                mAdapter.notifyDataSetChanged()
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /** The way to the recipe's reviews. */
    private fun openReviews() {
        startActivity(Intent(this, FeedbacksActivity::class.java)
            .putExtra("numRecipe", recipeId).putExtra("titleRecipe", recipe.title))
    }

    private fun toggleFavorite() {
        // Membership is tested on six-character chunks, so a code is never matched across the
        // boundary of two others.
        val add = !favoritesString.chunked(6).contains(recipeId)
        // Adding appends 500042*; removing deletes that exact code with its star, so
        // 500042*500043* becomes 500043*.
        wishlist.element = if (add) wishlist.element + recipeId + "*" else wishlist.element.replace("$recipeId*", "")
        // Stripping the stars gives back the plain six-digit run that is kept in preferences and
        // in the database.
        val saved = wishlist.element.replace("*", "")
        getPrefs().edit().putString(getFavoritesKey(), saved).apply()
        favoritesRef?.setValue(saved)
        setFavoritesString(saved)
        RecipeRatings.showSnackbar(binding.contentLayout, getString(if (add) StringRes.added else StringRes.removed))
    }

    /**
     * A fresh mutable list is built on each call, so toggleMade can edit it before saving.
     */
    private fun madeCodes() = getSharedPreferences("mymade", MODE_PRIVATE).getString("numbers", "")!!.chunked(6).toMutableList()

    private fun toggleMade() {
        val codes = madeCodes()
        // remove returns false when the code is absent, and the code is then added, so one call
        // toggles.
        if (!codes.remove(recipeId)) codes.add(recipeId)
        getSharedPreferences("mymade", MODE_PRIVATE).edit().putString("numbers", codes.joinToString("")).apply()
        refreshMadeState()
    }

    /** Puts all of the recipe's ingredients in the shopping list, replacing an earlier copy of them. */
    private fun addToShopList() {
        val groups = ShopListFile(this).loadShopList().optJSONArray("IngredientsNew") ?: JSONArray()
        val kept = JSONArray()
        // Groups already holding this recipe are dropped, so a second add replaces the items
        // instead of doubling them.
        for (i in 0 until groups.length()) groups.optJSONObject(i)?.takeUnless { it.has(recipeId) }?.let { kept.put(it) }
        val items = JSONArray()
        // Each line becomes an object keyed by its index: eggs and milk give {"0":"eggs"} and
        // {"1":"milk"}.
        ingredients.forEachIndexed { i, line -> items.put(JSONObject().put(i.toString(), line)) }
        kept.put(JSONObject().put(recipeId, items))
        val text = JSONObject().put("IngredientsNew", kept).toString()
        writeDataFile("shoplist.json", text)
        // Signed-in users also get the same text in the database, which
        // loadIngredientsFromFirebase reads back.
        shopRef()?.setValue(text)
        inShopList = true
        recipeRow?.let { renderActions(it) }
        RecipeRatings.showSnackbar(binding.contentLayout, getString(StringRes.addedToShopList))
    }

    private fun isHidden(id: Int): Boolean {
        val hides = HideListFile(this).readHideList().optJSONArray("hides") ?: return false
        // Each entry in hides is an object keyed by a recipe id, with the title as its value.
        return (0 until hides.length()).any { hides.optJSONObject(it)?.has(id.toString()) == true }
    }

    /** Hides the recipe from the lists (hidelist.json), or shows it again. */
    private fun toggleHidden() {
        // The hide list is keyed by the id of the recipe shown now, while returnHideState checks
        // openedId.
        val key = recipe.id.toString()
        val hides = HideListFile(this).readHideList().optJSONArray("hides") ?: JSONArray()
        val kept = JSONArray()
        var wasHidden = false
        for (i in 0 until hides.length()) {
            val entry = hides.optJSONObject(i) ?: continue
            // One pass drops every entry for this id and notes whether one existed; only when none
            // did is a new entry with the title added.
            if (entry.has(key)) wasHidden = true else kept.put(entry)
        }
        if (!wasHidden) kept.put(JSONObject().put(key, recipe.title))
        writeDataFile("hidelist.json", JSONObject().put("hides", kept).toString())
        // The result and the toolbar label are refreshed after the write, so both read the new
        // state.
        returnHideState()
        setupToolbar()
        RecipeRatings.showSnackbar(binding.contentLayout, getString(if (wasHidden) StringRes.recipeShown else StringRes.recipeHidden))
    }

    private fun returnHideState() {
        setResult(RESULT_OK, Intent().putExtra("isHide", isHidden(openedId)))
    }

    private fun share() {
        // The title, ingredients, steps and a link built from the recipe code are separated by
        // blank lines.
        val text = listOf(recipe.title, recipe.ingredients, recipe.direction, getString(StringRes.recipeLink, recipeId)).joinToString("\n\n")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, recipe.title).putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(send, getString(StringRes.shareRecipe)))
    }

    // Banner and interstitial, unless premium.
    private fun setupAds() {
        // Premium users get neither ad, and the ad getters then return null.
        if (ArrayStore.premium) return
        val banner = MaxAdView(getString(StringRes.recipeBannerId), this)
        banner.id = View.generateViewId()
        banner.setListener(BannerAdListener(this))
        // The banner is pinned to the bottom of the content layout at full width.
        binding.contentLayout.addView(banner, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT).apply { bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID })
        applovinBanner = banner
        banner.loadAd()
        val interstitial = MaxInterstitialAd(getString(StringRes.recipeInterstitialId), this)
        interstitial.setListener(InterstitialAdListener(Ref.DoubleRef(), this))
        applovinInterstitial = interstitial
        interstitial.loadAd()
    }

    /**
     * Marks and user-posts live under the root named by a string resource, while Favorites and
     * IngredientsNew sit at the top level of the database.
     */
    private fun dbRoot() = FirebaseDatabase.getInstance().reference.child(getString(StringRes.databaseRoot))

    private fun postsRef() = dbRoot().child("user-posts").child(recipeId)

    private fun shopRef() = FirebaseAuth.getInstance().currentUser?.let {
        FirebaseDatabase.getInstance().reference.child("IngredientsNew").child(it.uid)
    }

    // The lists read these files at data/data/<package>/ (HideListFile, ShopListFile).
    private fun writeDataFile(name: String, text: String) {
        val file = File("data/data/$packageName/$name")
        // The folder is made if it is absent, and writeText then replaces the whole file.
        file.parentFile?.mkdirs()
        file.writeText(text)
    }

    private fun bindRecipe(row: RecipeRow) {
        recipeRow = row
        // The tag holds the code the row last showed; the image, texts, rating and animation are
        // set up again only when the recipe changes, so a rebind for button updates does not
        // reload the picture.
        if (row.summary.root.tag != recipeId) {
            row.summary.root.tag = recipeId
            ImageLoader.loadImage(recipeId, row.summary.leftImage, this, 512)
            row.summary.fourthText.text = recipe.title
            row.summary.firstText.text = getString(StringRes.recipeInfo, recipe.kcal, recipe.author)
            row.summary.rightImage.setImageResource(android.R.drawable.btn_star_big_on)
            RecipeRatings.rateRecipe(this, recipeId, row.summary.secondText, row.summary.thirdText)
            row.summary.animationView.setAnimation(R.raw.heart)
        }
        row.summary.animationView.setOnClickListener { toggleFavorite() }
        row.summary.firstText.setOnClickListener { startActivity(Intent(this, UserRecipesListActivity::class.java).putExtra("userUid", recipe.uid)) }
        row.ingredients.titleView.setText(StringRes.ingredients)
        row.ingredients.subtitleView.text = ingredients.joinToString("\n") { "• $it" }
        row.ingredients.buttonPrimary.setOnClickListener { addToShopList() }
        row.ingredients.buttonSecondary.setOnClickListener { toggleMade() }
        row.steps.firstText.setText(StringRes.directions)
        // Blank step lines are dropped before numbering, so the numbers stay consecutive:
        // "Boil\n\nServe" gives 1. Boil and 2. Serve.
        row.steps.secondText.text = recipe.direction.split("\n").filter { it.isNotBlank() }
            .mapIndexed { i, step -> "${i + 1}. $step" }.joinToString("\n\n")
        renderActions(row)
    }

    private fun renderActions(row: RecipeRow) {
        row.ingredients.buttonPrimary.setText(if (inShopList) StringRes.inShopList else StringRes.addToShopList)
        row.ingredients.buttonPrimary.isEnabled = !shopSyncing
        row.ingredients.buttonSecondary.setText(if (isMade) StringRes.markedMade else StringRes.markMade)
        // The heart is on when the recipe's code is among the six-digit chunks of favoritesString.
        paintHeart(row.summary.animationView, favoritesString.chunked(6).contains(recipeId))
    }

    private fun paintHeart(heart: LottieAnimationView, on: Boolean) {
        // Progress 1 shows the last frame of the heart animation and 0 the first.
        heart.progress = if (on) 1f else 0f
        val color = ContextCompat.getColor(this, if (on) ColorRes.wishlist_active else ColorRes.wishlist_inactive)
        // The "**" key path tints every layer with one colour.
        heart.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER) { PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP) }
    }

    private fun bindTip(row: DividedPanelBinding, index: Int) {
        val title = tips[index].optString("title")
        row.icon.setImageResource(android.R.drawable.ic_dialog_info)
        // Only the selected tip shows its text under the title.
        row.label.text = if (index == selectedIndex) "$title\n\n$tipText" else title
        row.panel.setOnClickListener {
            // Clicking the open tip closes it; clicking another tip opens that one instead.
            selectedIndex = if (selectedIndex == index) -1 else index
            onTipClick()
        }
    }

    private fun bindMore(holder: RecipeAdapter.RecipeCardHolder) {
        moreJob?.cancel()
        holder.container.removeAllViews()
        // With fewer than four loaded recipes the row stays empty until the adapter binds it
        // again.
        if (loadedRecipesCount < 4) return
        moreJob = lifecycleScope.launch { MoreRecipesLoader(this@RecipeActivity, wishlist, holder).load() }
    }

    private fun bindReviewsEntry(row: DividedPanelBinding) {
        row.icon.setImageResource(android.R.drawable.btn_star_big_on)
        // The label counts all fetched reviews, not only the ones shown.
        row.label.text = getString(StringRes.recipeReviews, reviewsList.size)
        row.panel.setOnClickListener { openReviews() }
    }

    private fun bindReview(holder: RecipeAdapter.RecipeCardHolder, row: RatingItemBinding, review: HashMap<String, String>) {
        row.nameText.text = review["AUTHOR"]
        row.subtitleText.text = review["BODY"]
        // loadReviews always stores STARS as an integer string, so toFloat succeeds.
        row.ratingBar.rating = review["STARS"]!!.toFloat()
        // A DATE that is not a whole number of milliseconds shows as empty.
        row.priceText.text = review["DATE"]!!.toLongOrNull()?.let { DateFormat.getDateInstance().format(Date(it)) }.orEmpty()
        row.actionButton.visibility = View.GONE
        // The reviewer's photo is read on every bind and handed to RecipeImageListener along with
        // the holder, whose imageView is this row's thumbnail.
        postsRef().child(review["UID"]!!).child("photoUser").addListenerForSingleValueEvent(RecipeImageListener(this, holder))
    }

    /**
     * Keeps the three bindings of the first row so the setters can repaint its buttons later.
     */
    private class RecipeRow(val summary: AnimatedSummaryBinding, val ingredients: DualTextBinding, val steps: TwoTextBinding)

    /** Rows: the recipe, the tips, "more recipes" (at tips.size + 1), the way to the reviews, the newest reviews. */
    inner class RecipeAdapter : RecyclerView.Adapter<RecipeAdapter.RecipeCardHolder>() {

        /** container holds the row's views; imageView is the reviewer's photo on a review row. */
        inner class RecipeCardHolder(val container: ViewGroup, val row: Any?) : RecyclerView.ViewHolder(container) {
            lateinit var imageView: ImageView
        }

        /**
         * One recipe row, the tips, the more row, the reviews entry and at most three reviews:
         * with 2 tips and 5 reviews, 1 + 2 + 1 + 1 + 3 = 8 rows.
         */
        override fun getItemCount() = tips.size + 3 + minOf(reviewsList.size, SHOWN_REVIEWS)

        override fun getItemViewType(position: Int) = when {
            position == 0 -> ROW_RECIPE
            // Positions 1 to tips.size are tips, so the tip index is position - 1.
            position <= tips.size -> ROW_TIP
            position == tips.size + 1 -> ROW_MORE
            position == tips.size + 2 -> ROW_REVIEWS
            else -> ROW_REVIEW
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeCardHolder {
            // Each row gets a fresh container, and the bindings for its type are inflated into it
            // and attached.
            val box = LinearContainerBinding.inflate(layoutInflater, parent, false).layout
            // The more-recipes row gets no binding and is filled at bind time by
            // MoreRecipesLoader.
            val row: Any? = when (viewType) {
                ROW_RECIPE -> RecipeRow(AnimatedSummaryBinding.inflate(layoutInflater, box, true),
                    DualTextBinding.inflate(layoutInflater, box, true), TwoTextBinding.inflate(layoutInflater, box, true))
                ROW_TIP, ROW_REVIEWS -> DividedPanelBinding.inflate(layoutInflater, box, true)
                ROW_REVIEW -> RatingItemBinding.inflate(layoutInflater, box, true)
                else -> null
            }
            // Only review rows set imageView, to their thumbnail.
            return RecipeCardHolder(box, row).also { if (row is RatingItemBinding) it.imageView = row.thumbnail }
        }

        override fun onBindViewHolder(holder: RecipeCardHolder, position: Int) {
            // A review's index is position - tips.size - 3: with 2 tips, position 5 shows
            // reviewsList[0].
            when (holder.itemViewType) {
                ROW_RECIPE -> bindRecipe(holder.row as RecipeRow)
                ROW_TIP -> bindTip(holder.row as DividedPanelBinding, position - 1)
                ROW_MORE -> bindMore(holder)
                ROW_REVIEWS -> bindReviewsEntry(holder.row as DividedPanelBinding)
                else -> bindReview(holder, holder.row as RatingItemBinding, reviewsList[position - tips.size - 3])
            }
        }
    }

    companion object {
        private const val MIN_REVIEWS = 3
        private const val MIN_MARK = 4.0
        private const val SHOWN_REVIEWS = 3
        private const val MENU_SHARE = 1
        private const val MENU_HIDE = 2
        private const val ROW_RECIPE = 0
        private const val ROW_TIP = 1
        private const val ROW_MORE = 2
        private const val ROW_REVIEWS = 3
        private const val ROW_REVIEW = 4

        fun getRecipeContext(activity: RecipeActivity): Context = activity

        /**
         * True only if the activity is neither destroyed nor finishing and context is that same
         * activity instance.
         */
        fun isContextAlive(activity: RecipeActivity, context: Context) =
            !activity.isDestroyed && !activity.isFinishing && context === activity
    }
}
