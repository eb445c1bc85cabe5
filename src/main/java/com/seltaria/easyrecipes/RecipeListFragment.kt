/*
 * Shows the user's saved recipes in a grid and lets each card be opened or removed. On every
 * resume the fragment reads a string of six-digit ids from shared preferences, splits it into
 * ints, queries the recipe DAO for those ids, and builds a fresh grid layout and adapter from the
 * result. The inner adapter shares storedIds, prefsHolder, selectedPosition and the binding with
 * the fragment. Removing a card rewrites the stored string and the list, and opening a card
 * records its position so the next load can scroll back to it. A layout state saved in
 * onSaveInstanceState is restored once, on the first load after recreation.
 */
package com.seltaria.easyrecipes

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.login.BoolRes
import app.login.DrawableRes
import app.login.ImageLoader
import app.login.StringRes
import com.google.firebase.Firebase
import app.binding.AnimatedIconCardBinding
import app.binding.RecipeListBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.firebase.remoteconfig.remoteConfig
import app.recipes.dao.Recipe

class RecipeListFragment : Fragment() {
    private lateinit var recipes: ArrayList<Recipe>
    private lateinit var mAdapter: RecyclerView.Adapter<*>
    private lateinit var mLayoutManager: GridLayoutManager
    /**
     * Position of the last opened card. The next load scrolls here unless a saved layout state is
     * pending; it starts at 0, so a first load shows the top.
     */
    private var selectedPosition = 0
    private var _binding: RecipeListBinding? = null
    /**
     * Set from _binding in onCreateView and cleared with it in onDestroyView, so views are
     * reachable only between those two calls.
     */
    private var binding: RecipeListBinding? = _binding
    /**
     * Layout manager state from a recreated instance; applied in setupRecyclerView and cleared at
     * the end of the next load.
     */
    private var savedRecycleState: Parcelable? = null

    /**
     * Set from remote config in onCreate; each card then shows either its ingredient list or a
     * count summary.
     */
    private var showIngredients = false
    /**
     * Resolved lazily on first use, so it must not be read before the fragment is attached,
     * because requireContext throws then.
     */
    private val cachedContextHolder by lazy { resolveContext() }

    /**
     * Concatenated six-character ids, for example "000012000345" holds two ids.
     */
    private var storedIds: String? = ""
    private val prefsKey by lazy { defaultPrefsKey() }
    private val prefsName by lazy { defaultPrefsName() }
    private val prefsHolder: SharedPreferences by lazy { createPrefs() }
    private val favoriteIds = ArrayList<Int>()

    private fun loadFavoriteIds() {
        favoriteIds.clear()
        // The stored string is a sequence of six-digit recipe ids
        storedIds?.let { raw ->
            val segments = raw.length / 6
            // Example: a 13-character string gives 13 / 6 = 2 segments, reading characters 0-5 and
            // 6-11, and the 13th character is ignored.
            repeat(segments) { idx ->
                val start = idx * 6
                // The slice is parsed as a decimal number, so leading zeros vanish ("000042"
                // becomes 42), and a non-numeric slice throws NumberFormatException.
                val slice = raw.substring(start, start + 6).toInt()
                favoriteIds.add(slice)
            }
        }
        // The query runs inside the view's lifecycle scope, and view changes are then made on the
        // main dispatcher.
        viewLifecycleOwner.lifecycleScope.launch {
            // ArrayStore.database must be set before this fragment resumes, or the !! throws.
            val repository = ArrayStore.database!!
            // The result is cast to ArrayList because the adapter removes items from this same
            // list in place.
            recipes = repository.recipeDao().getRecipesByIds(favoriteIds) as ArrayList<Recipe>
            withContext(Dispatchers.Main) {
                // An empty result shows the container in place of the grid. INVISIBLE keeps each
                // view's space in the layout, unlike GONE.
                if (recipes.isNotEmpty()) {
                    binding!!.recyclerView.visibility = View.VISIBLE
                    binding!!.container.visibility = View.INVISIBLE
                } else {
                    binding!!.recyclerView.visibility = View.INVISIBLE
                    binding!!.container.visibility = View.VISIBLE
                }
                // A new layout manager and adapter are built on every load, so the scroll position
                // comes only from the restored state or the scroll below.
                setupRecyclerView()
                // A restored layout state takes priority over selectedPosition, once. The
                // itemCount check keeps the scroll in range after removals have shortened the list.
                if (savedRecycleState == null && selectedPosition != -1 && selectedPosition < mLayoutManager.itemCount) {
                    mLayoutManager.scrollToPosition(selectedPosition)
                }
                // Cleared so later resumes scroll to selectedPosition instead of reapplying the
                // old state.
                savedRecycleState = null
            }
        }
    }
    // Setup RecyclerView with LayoutManager and Adapter
    private fun setupRecyclerView() {
        binding!!.recyclerView.setHasFixedSize(true)
        val currentOrientation = cachedContextHolder.resources.configuration.orientation
        // Set the LayoutManager with 2 columns in portrait and 4 columns in landscape or on large screens
        mLayoutManager = if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE || resources.getBoolean(BoolRes.largeScreen)) {
            GridLayoutManager(cachedContextHolder, 4)
        } else {
            GridLayoutManager(cachedContextHolder, 2)
        }
        binding!!.recyclerView.layoutManager = mLayoutManager
        // Set the adapter
        mAdapter = RecipeAdapter(recipes)
        binding!!.recyclerView.adapter = mAdapter
        // Applied after the adapter is set, so the restored scroll state refers to the freshly
        // loaded items.
        if(savedRecycleState != null){
            binding!!.recyclerView.layoutManager!!.onRestoreInstanceState(savedRecycleState)
        }
    }

    private fun resolveContext(): Context = requireContext()
    // RecipeAdapter inner class for RecyclerView adapter
    inner class RecipeAdapter(private val recipes: ArrayList<Recipe>?) :
        RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder>() {
        // Define RecipeViewHolder class
        inner class RecipeViewHolder(val bindRec: AnimatedIconCardBinding) : RecyclerView.ViewHolder(bindRec.root) {
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
            val binding = AnimatedIconCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return RecipeViewHolder(binding)
        }

        override fun getItemCount(): Int {
            // A null list and an empty list both report zero items.
            return if (recipes.isNullOrEmpty()) 0 else recipes.size
        }

        fun bindRecipe(holder: RecipeViewHolder, position: Int) {
            // The index comes from bindingAdapterPosition, not from the position argument. The
            // click listeners capture this index when the card is bound.
            holder.bindingAdapterPosition.let { adapterPos ->
                val assetPath = recipes!![adapterPos].id.toString()

                ImageLoader.loadImage(assetPath, holder.bindRec.imageOne, requireActivity())
                if (showIngredients) {
                    // Line breaks become comma separators, for example "Eggs\nMilk" shows as
                    // "Eggs, Milk".
                    val ingredients = recipes[adapterPos].ingredients.replace("\n", ", ")
                    holder.bindRec.textOne.text = ingredients
                } else {
                    // The summary receives the number of ingredient lines and the number of
                    // direction lines. Trailing empty pieces are dropped, so "a\nb\n" counts as 2.
                    holder.bindRec.textOne.text = String.format(getString(StringRes.recipeSummary),
                        recipes[adapterPos].ingredients.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size.toString(),
                        recipes[adapterPos].direction.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size.toString())
                }
                holder.bindRec.textFour.text = recipes[adapterPos].title
                val recipeKey = recipes[adapterPos].id.toString()
                // Fills the rating views textTwo and textThree, keyed by the recipe id.
                RecipeRatings.rateRecipe(
                    cachedContextHolder,
                    recipeKey,
                    holder.bindRec.textTwo,
                    holder.bindRec.textThree
                )
                holder.itemView.setOnClickListener { openRecipe(adapterPos, it) }

                // When the resource hides the button, the view is set to GONE, but the icon and
                // the click listener are still assigned below.
                if (resources.getBoolean(BoolRes.hideRemoveButton)) holder.bindRec.animationView.visibility =
                    View.GONE
                holder.bindRec.animationView.setImageResource(DrawableRes.removeIcon)
                holder.bindRec.animationView.setOnClickListener {
                    removeRecipe(adapterPos, it)
                }
            }
        }

        override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
            bindRecipe(holder, position)
        }

        private fun openRecipe(position: Int, v: View) {
            // Clicks whose captured index is at or past the current list size are ignored.
            if (position < recipes!!.size) {
                (activity as HomeActivity).showRecipe(recipes[position])
                // Recorded so the next load scrolls back to this card.
                selectedPosition = position
            }
            return
        }

        // Updates the stored string first, then the in-memory list, then notifies the adapter.
        // Cards after the removed one are rebound so that their captured positions move down by
        // one.
        private fun removeRecipe(position: Int, v: View?) {
            val editor = prefsHolder.edit()
            // Removes every stored six-character id equal to the formatted id. apply then persists
            // it asynchronously.
            storedIds = storedIds!!.chunked(6).filter { it != RecipeRatings.formatCode(recipes!![position].id.toString()) }.joinToString("")
            editor.putString(prefsKey, storedIds)
            editor.apply()
            recipes!!.removeAt(position)
            notifyItemRemoved(position)
            // Example: removing index 2 from 6 recipes leaves 5, so positions 2 through 4 (a count
            // of 3) are rebound.
            notifyItemRangeChanged(position, recipes.size - position)
            // Removing the last card switches to the empty container without reloading.
            if (recipes.isEmpty()) {
                binding!!.recyclerView.visibility = View.INVISIBLE
                binding!!.container.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the layout manager state saved under "recycleState"; it is null on a fresh
        // start.
        savedRecycleState = savedInstanceState?.getParcelable("recycleState")
        // Read once per fragment creation, so a changed remote value takes effect only in a new
        // instance.
        showIngredients = Firebase.remoteConfig.getBoolean("isShowIngredients")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = RecipeListBinding.inflate(inflater, container, false)
        binding = _binding
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Ids are reread from preferences before each load, so changes saved while the fragment
        // was paused appear on return.
        loadStoredIds()

        loadFavoriteIds()
    }

    private fun defaultPrefsKey(): String = "numbers"

    private fun defaultPrefsName(): String = "mymade"

    private fun createPrefs(): SharedPreferences =
        requireActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    private fun loadStoredIds() {
        // Without the key, storedIds keeps its current value, initially the empty string, which
        // yields no ids.
        if (prefsHolder.contains(prefsKey)) {
            storedIds =
                prefsHolder.getString(prefsKey, "")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // State is saved only while a view exists. After onDestroyView the binding is null and
        // nothing is stored.
        binding?.let { safeBinding ->
            if (safeBinding.recyclerView.layoutManager != null) {
                outState.putParcelable(
                    "recycleState",
                    safeBinding.recyclerView.layoutManager!!.onSaveInstanceState()
                )
            }
        }
    }
}
