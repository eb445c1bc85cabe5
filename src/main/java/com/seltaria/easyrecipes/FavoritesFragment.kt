/*
 * Shows the signed-in user's saved recipes in a grid under a profile header, and lets the user
 * mark or unmark each recipe as a favorite. Recipes come from a DAO query run in the lifecycle
 * coroutine scope, after which the RecyclerView gets a fresh RecipesAdapter. onResume repeats the
 * query and re-reads the favorites string from SharedPreferences. In memory, favorites are kept as
 * entries each followed by '*'. Preferences and the Firebase node Favorites/<uid> hold the plain
 * concatenation instead, and toggling a heart updates all three.
 */
package com.seltaria.easyrecipes

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import app.binding.ButtonListBinding as FavoritesBinding
import app.login.BoolRes
import app.login.ColorRes
import app.login.DrawableRes
import app.login.ImageLoader
import app.login.LayoutIds
import app.login.StringRes
import app.login.ViewIds
import app.recipes.dao.Recipe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoritesFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var _binding: FavoritesBinding? = null
    /**
     * Assigned at the start of every loadFavorites, so the notifyDataSetChanged in onResume never
     * reads it uninitialized; setupRecyclerView later replaces it with the adapter actually
     * attached to the list.
     */
    private lateinit var mAdapter: RecyclerView.Adapter<*>
    private var user: FirebaseUser? = null
    /**
     * Replaced wholesale by the DAO result rather than filled in place, so an adapter built before
     * the query still points at the previous list.
     */
    private var recipes = arrayListOf<Recipe>()
    private val recipeIds = arrayListOf<String>()
    private val recipeKeys = arrayListOf<String>()
    /**
     * Stays null when nobody was signed in at onCreate, which turns the setValue calls in
     * toggleFavorite into no-ops.
     */
    private var databaseRef: DatabaseReference? = null
    private lateinit var mSettings: SharedPreferences
    private val prefsName = "myfavoritesnew"
    private val numbersKey = "numbers"
    /**
     * In-memory favorites with a '*' after each entry, built by loadSettings and toggleFavorite;
     * the persisted copy has the separators stripped.
     */
    private var favorites: String? = ""
    /**
     * Throws a NullPointerException if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Builds a placeholder adapter on the current list, then queries the signed-in user's recipes
     * and installs the grid once the query returns. With no user, the query is skipped and the
     * grid is built from whatever recipes already holds.
     */
    private fun loadFavorites() {
        recipeIds.clear()
        recipeKeys.clear()
        mAdapter = RecipesAdapter(recipes)

        lifecycleScope.launch {
            user?.let { currentUser ->
                val db = ArrayStore.database!!
                val recipeDao = db.recipeDao()
                // Copied into an ArrayList because RecipesAdapter takes that type.
                recipes = ArrayList(recipeDao.getRecipesForUser(currentUser.uid))
            }
            withContext(Dispatchers.Main) {
                // Skipped when the view was destroyed while the query ran.
                if (_binding != null) setupRecyclerView()
            }
        }
    }

    private fun navigateToNewRecipe(view: View) {
        val isLoggedIn = user != null
        // Creating a recipe needs an account: signed-in users go to the new-recipe screen, and
        // others get a snackbar in the activity's snackbar container.
        if (isLoggedIn) {
            (activity as HomeActivity).openNewRecipe()
        } else {
            val container = requireActivity().findViewById<View>(ViewIds.snackbarContainer)
            val message = getString(StringRes.signInRequired)
            RecipeRatings.showSnackbar(container, message)
        }
    }

    private fun setupRecyclerView() {
        if (recipes.isEmpty()) {
            // With no recipes, only the header and footer rows remain, and nested scrolling is
            // turned off for them.
            binding.itemList.isNestedScrollingEnabled = false
        }
        binding.itemList.setHasFixedSize(true)

        mAdapter = RecipesAdapter(recipes)
        val isTablet = resources.getBoolean(BoolRes.isTablet)
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Four columns only on a tablet in landscape; phones and portrait tablets use two.
        val numColumns = if (isTablet && isLandscape) 4 else 2
        val layoutManager = GridLayoutManager(context, numColumns)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The header spans the full row, while every other row, footers included, takes
                // one column. Example with 2 columns and 3 recipes: the header sits alone, then
                // cards 1 and 2, then card 3 with the first footer, then the second footer.
                return if (position == 0) numColumns else 1
            }
        }

        binding.itemList.layoutManager = layoutManager
        binding.itemList.adapter = mAdapter
    }

    /**
     * Rebuilds the in-memory favorites from the stored string, which holds entries back to back
     * without separators.
     */
    private fun loadSettings() {
        if (mSettings.contains(numbersKey)) {
            favorites = mSettings.getString(numbersKey, "")
        }
        // Insert a "*" after every 6 characters of the stored value
        if (favorites != null) {
            // Inserts from the end backward so each index still refers to the unmodified prefix.
            // Example: a 12-character value gets '*' at 12 and then at 6, giving two 6-character
            // entries each followed by '*'.
            for (i in favorites!!.length / 6 downTo 1) {
                favorites = StringBuilder(favorites!!).insert(i * 6, "*").toString()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null if nobody is signed in when the fragment is created; onResume then sends the user to
        // the sign-in.
        user = FirebaseAuth.getInstance().currentUser
        // Realtime Database node that mirrors the stored favorites string.
        databaseRef = user?.let { FirebaseDatabase.getInstance().reference.child("Favorites").child(it.uid) }
        // MODE_PRIVATE limits the preferences file to this app.
        mSettings = requireActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FavoritesBinding.inflate(inflater, container, false)
        val rootView = binding.root

        // onResume calls loadFavorites again right after, so the DAO is queried twice when the
        // fragment first appears.
        loadFavorites()

        binding.actionButton.setOnClickListener { navigateToNewRecipe(it) }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so a sign-out elsewhere is noticed when the user returns to
        // this screen.
        user = FirebaseAuth.getInstance().currentUser
        if (user == null) {
            (activity as HomeActivity).navigateToLogin()
        } else {
            loadFavorites()
            loadSettings()
            // Notifies the adapter assigned in loadFavorites just above; the grid itself is
            // refreshed when the coroutine calls setupRecyclerView.
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * For n recipes, position 0 is the header, positions 1..n are recipe cards and positions n+1
     * and n+2 are footers.
     */
    inner class RecipesAdapter(private val items: ArrayList<Recipe>) : RecyclerView.Adapter<RecipesAdapter.ViewHolder>() {
        /**
         * Card rows use view type 3, which matches neither constant.
         */
        val HEADER = 1
        val FOOTER = 2

        inner class ViewHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {
            var markView: TextView? = null
            var averageMarkView: TextView? = null
            var imageView: ImageView? = null
            var titleView: TextView? = null
            var summaryView: TextView? = null
            var animationView: LottieAnimationView? = null
            var footerContainer: LinearLayout? = null
            var headerNameView: TextView? = null
            var headerImageView: ImageView? = null
            var headerButton: Button? = null

            init {
                // Card rows look up the card views, and the header stores its empty-state
                // container in footerContainer. Footer rows look up nothing, so all their fields
                // stay null.
                if (viewType != HEADER && viewType != FOOTER) {
                    markView = view.findViewById(ViewIds.recipeMark)
                    averageMarkView = view.findViewById(ViewIds.recipeAverageMark)
                    imageView = view.findViewById<ImageView>(ViewIds.recipeImage)!!
                    titleView = view.findViewById(ViewIds.recipeTitle)
                    summaryView = view.findViewById(ViewIds.recipeSummary)
                    animationView = view.findViewById(ViewIds.favoriteAnimation)
                } else if (viewType == HEADER) {
                    footerContainer = view.findViewById(ViewIds.emptyContainer)
                    headerNameView = view.findViewById(ViewIds.userName)
                    headerImageView = view.findViewById(ViewIds.userPhoto)
                    headerButton = view.findViewById(ViewIds.headerButton)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipesAdapter.ViewHolder {
            val view = when (viewType) {
                FOOTER -> LayoutInflater.from(parent.context).inflate(LayoutIds.favoritesFooter, parent, false)
                HEADER -> LayoutInflater.from(parent.context).inflate(LayoutIds.favoritesHeader, parent, false)
                else -> LayoutInflater.from(parent.context).inflate(LayoutIds.recipeCard, parent, false)
            }
            return ViewHolder(view, viewType)
        }

        override fun onBindViewHolder(holder: RecipesAdapter.ViewHolder, position: Int) {
            if (position == 0) {
                holder.headerNameView!!.text = user!!.displayName
                val photoUrl = user!!.photoUrl.toString()
                // skipMemoryCache makes each bind reload the account photo from the disk cache or
                // network rather than from memory, showing the placeholder meanwhile.
                Glide.with(context!!)
                    .load(photoUrl)
                    .apply(
                        RequestOptions().placeholder(ContextCompat.getDrawable(context!!, DrawableRes.userPhotoPlaceholder))
                        .fitCenter()
                        .centerCrop()
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    ).into(holder.headerImageView!!)

                // With no recipes, the empty-favorites layout is added inside the header row.
                if (items.isEmpty()) {
                    val footerView = View.inflate(context!!, LayoutIds.emptyFavorites, null)
                    holder.footerContainer!!.addView(footerView)
                }
                holder.headerButton!!.setOnClickListener { (activity as HomeActivity).openProfile() }
            } else if (position < items.size + 1) {
                // Cards start at position 1, so position 1 shows items[0].
                val index = position - 1
                val recipe = items[index]
                ImageLoader.loadImage(
                    recipe.id.toString(),
                    holder.imageView!!,
                    requireActivity()
                )

                val summaryFormat = getString(StringRes.recipeSummaryFormat)
                // Trailing empty parts are dropped before counting. Example: "egg\nmilk\n" splits
                // into three parts, the last is empty, so 2 ingredients are shown.
                val ingredients = recipe.ingredients.split("\n").dropLastWhile { it.isEmpty() }
                val steps = recipe.direction.split("\n").dropLastWhile { it.isEmpty() }
                holder.summaryView!!.text = summaryFormat.format(ingredients.size.toString(), steps.size.toString())
                holder.titleView!!.text = recipe.title

                RecipeRatings.rateRecipe(context!!, recipe.id.toString(), holder.markView!!, holder.averageMarkView!!)

                holder.itemView.setOnClickListener {
                    // Re-checks the captured index against the list size before opening the
                    // recipe.
                    if (index < items.size) {
                        (activity as HomeActivity).openRecipe(items[index])
                    }
                }

                // Reset first because a recycled holder may still show a filled heart from another
                // recipe.
                holder.animationView!!.progress = 0f
                // A recipe is a favorite when its formatted code appears in the starred string,
                // and the '*' separators keep a lookup from matching characters spanning two
                // neighbouring entries. A favorite shows the heart at full progress, with the
                // active color applied to every layer through KeyPath "**".
                if (favorites!!.contains(RecipeRatings.formatCode(recipe.id.toString()))) {
                    holder.animationView!!.progress = 1f
                    holder.animationView!!.addValueCallback(
                        KeyPath("**"),
                        LottieProperty.COLOR_FILTER,
                    ) { PorterDuffColorFilter(ContextCompat.getColor(context!!, ColorRes.favoriteActive), PorterDuff.Mode.SRC_ATOP) }
                } else {
                    holder.animationView!!.addValueCallback(
                        KeyPath("**"),
                        LottieProperty.COLOR_FILTER
                    ) { PorterDuffColorFilter(ContextCompat.getColor(context!!, ColorRes.favoriteInactive), PorterDuff.Mode.SRC_ATOP) }
                }
                holder.animationView!!.setOnClickListener { toggleFavorite(index, holder) }
            }
        }

        /**
         * Flips the favorite state of items[index] by animating and recoloring the heart. It then
         * saves the new string with apply(), which writes asynchronously, and to Firebase, and
         * finally shows a snackbar.
         */
        private fun toggleFavorite(index: Int, holder: ViewHolder) {
            val editor = mSettings.edit()
            if (favorites!!.contains(RecipeRatings.formatCode(items[index].id.toString()))) {
                // A negative speed plays the fill animation backward at four times normal speed,
                // emptying the heart.
                holder.animationView!!.speed = -4.0f
                holder.animationView!!.playAnimation()
                holder.animationView!!.addValueCallback(
                    KeyPath("**"),
                    LottieProperty.COLOR_FILTER
                ) { PorterDuffColorFilter(ContextCompat.getColor(context!!, ColorRes.favoriteInactive), PorterDuff.Mode.SRC_ATOP) }

                // Removes the entry together with its trailing '*', which relies on the in-memory
                // form having a separator after each entry.
                favorites = favorites!!.replace(RecipeRatings.formatCode(items[index].id.toString()) + "*", "")
                val stored = favorites!!.replace("*", "")
                editor.putString(numbersKey, stored)
                editor.apply()
                databaseRef?.setValue(stored)
                val container = requireActivity().findViewById<View>(ViewIds.snackbarContainer)
                val message = getString(StringRes.removedFromFavorites)
                RecipeRatings.showSnackbar(container, message)
            } else {
                holder.animationView!!.speed = 4.0f
                holder.animationView!!.playAnimation()
                holder.animationView!!.addValueCallback(
                    KeyPath("**"),
                    LottieProperty.COLOR_FILTER
                ) { PorterDuffColorFilter(ContextCompat.getColor(context!!, ColorRes.favoriteActive), PorterDuff.Mode.SRC_ATOP) }

                // The persisted form appends the code to the separator-free string, while the
                // in-memory form further down appends it with a trailing '*'. Example: "abcdef"
                // plus code "ghijkl" gives "abcdefghijkl" on disk and "abcdef*ghijkl*" in memory.
                val stored = favorites!!.replace("*", "") + RecipeRatings.formatCode(items[index].id.toString())
                editor.putString(numbersKey, stored)
                editor.apply()
                databaseRef?.setValue(stored)
                favorites += RecipeRatings.formatCode(items[index].id.toString()) + "*"
                val container = requireActivity().findViewById<View>(ViewIds.snackbarContainer)
                val message = getString(StringRes.addedToFavorites)
                RecipeRatings.showSnackbar(container, message)
            }
        }

        override fun getItemCount(): Int {
            // Both branches equal items.size + 3: one header, one card per recipe and two footers,
            // so an empty list gives 3.
            return if (items.isEmpty()) 3 else items.size + 2 + 1
        }

        override fun getItemViewType(position: Int): Int {
            // Anything past the last card is a footer, and the rest are cards of type 3.
            return if (position == 0) HEADER
            else if (position >= items.size + 1) FOOTER
            else 3
        }
    }
}
