/*
 * Shows the user's favorite recipes in a grid and lets the user remove them. Favorites live in
 * shared preferences as one string of 6-character codes. Each onResume reads that string, parses
 * it into ids, loads the matching recipes through the DAO on the view's lifecycle scope, and
 * rebuilds the grid and a new RecipeAdapter. The adapter binds each card and opens the recipe on a
 * tap. A tap on the animation rewrites the code string, copies it to the Firebase node when one is
 * set, and drops the card. Scroll comes from a saved layout-manager state or from the last opened
 * card.
 */
package com.seltaria.easyrecipes

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.AnimatedIconCardBinding
import app.binding.RecipeListBinding as FavoritesBinding
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.remoteconfig.remoteConfig
import app.recipes.dao.Recipe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.login.BoolRes
import app.login.ColorRes
import app.login.ImageLoader
import app.login.StringRes
import app.login.ViewIds

class FavoritesTabFragment : Fragment() {

    /**
     * Both this field and layoutBinding hold the same inflated binding, set in onCreateView and
     * cleared in onDestroyView.
     */
    private var binding: FavoritesBinding? = null
    /**
     * Points at Favorites/<uid>. It stays null when nobody is signed in, so the ?. call in the
     * delete handler skips the remote write.
     */
    private var favoritesRef: DatabaseReference? = null
    private lateinit var mLayoutManager: GridLayoutManager
    /**
     * Rebuilt on every load, so any removal only affects the list from the latest query.
     */
    private lateinit var mAdapter: RecyclerView.Adapter<*>
    /**
     * Assigned in loadRecipes before configureRecyclerView reads it. The delete handler removes
     * entries from this same list.
     */
    private lateinit var recipes: ArrayList<Recipe>
    /**
     * Index of the last opened card, used to scroll back when no saved layout state exists.
     */
    private var scrollPosition = 0
    /**
     * Layout-manager state from the saved bundle. It is applied on the first load only, then
     * cleared.
     */
    private var recycleState: Parcelable? = null
    private var showIngredients = false

    private val mContext: Context by lazy { requireContext() }
    private val auth: FirebaseAuth by lazy {
        FirebaseAuth.getInstance()
    }
    private val favPrefsName: String by lazy { "myfavoritesnew" }
    private val favPrefsNumbers: String by lazy { "numbers" }
    private val myPreferences: SharedPreferences by lazy {
        requireActivity().getSharedPreferences(favPrefsName, Context.MODE_PRIVATE)
    }

    /**
     * Concatenated 6-character codes, for example "000012000345" for two favorites. Nothing past
     * the last full 6-character block is parsed.
     */
    private var favoriteIdsString: String? = ""
    private val favoriteIds = ArrayList<Int>()

    // inner class -> accesses the outer binding
    inner class RecipeAdapter(private val items: ArrayList<Recipe>?) :
        RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder>() {

        inner class RecipeViewHolder(val binding: AnimatedIconCardBinding) :
            RecyclerView.ViewHolder(binding.root) {

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {

            val itemBinding = AnimatedIconCardBinding.inflate(
                LayoutInflater.from(parent.context), parent, false)
            return RecipeViewHolder(itemBinding)
        }

        override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
            // Captured once per bind. The click handlers below use this value, so positions after
            // a removal stay correct only because those items are rebound.
            val pos = holder.bindingAdapterPosition
            val item = items!![pos]

            ImageLoader.loadImage(
                "${item.id}",
                holder.binding.imageOne,
                requireActivity()
            )

            // showIngredients comes from remote config. When it is set, the card lists ingredients
            // comma-separated, and otherwise it shows ingredient and step counts.
            if(showIngredients) {
                holder.binding.textOne.text = item.ingredients.replace("\n", ", ")
            }
            else{
                // Counts drop trailing empty lines. For example, "a\nb\nc\n" splits into four
                // parts, and dropLastWhile leaves 3.
                holder.binding.textOne.text = String.format(
                    getString(StringRes.ingredientsAndSteps),
                    item.ingredients.split("\n").dropLastWhile { it.isEmpty()}.size.toString(),
                    item.direction.split("\n").dropLastWhile { it.isEmpty()}.size.toString()
                )
            }

            holder.binding.textFour.text = item.title

            RecipeRatings.rateRecipe(mContext, item.id.toString(),holder.binding.textTwo, holder.binding.textThree)

            holder.itemView.setOnClickListener {

                // Guards against a stale position after a removal shrank the list.
                if (pos < items.size) {
                    (this@FavoritesTabFragment.activity as HomeActivity)
                        .openRecipe(items[pos])
                    scrollPosition = pos
                }
            }

            // Hiding the view only affects visibility. The progress and tint below are still
            // applied.
            if(resources.getBoolean(BoolRes.hideAnimation)) {
                holder.binding.animationView.visibility = View.GONE
            }
            //if you want to run the animation on start comment this line
            holder.binding.animationView.progress = 1.0f


            // KeyPath("**") matches every layer, so the whole animation is tinted with
            // ColorRes.tint using SRC_ATOP.
            holder.binding.animationView.addValueCallback(
                KeyPath("**"), LottieProperty.COLOR_FILTER
            ) {
                PorterDuffColorFilter(
                    ContextCompat.getColor(mContext, ColorRes.tint),
                    PorterDuff.Mode.SRC_ATOP
                )
            }


            holder.binding.animationView.setOnClickListener {
                // delete it from favorites (SHARED PREFERENCES) the pos refers to the current animation
                val editor = myPreferences.edit()
                // Keeps every 6-character chunk except the one equal to RecipeRatings.formatCode
                // of this item's id. Any duplicates of that code are removed too.
                favoriteIdsString =
                    favoriteIdsString!!.chunked(6).filter { it != RecipeRatings.formatCode(items[pos].id.toString()) }.joinToString("")
                editor.putString(favPrefsNumbers, favoriteIdsString)
                editor.apply()

                // items is the list this adapter shows: recipes, unless a reload has just replaced
                // it.
                items.removeAt(pos)
                // The same string is written locally and remotely, so both copies hold the same
                // codes after a delete.
                favoritesRef?.setValue(favoriteIdsString)
                notifyItemRemoved(pos)
                // Rebinds every card after the removed one, so each card's listeners capture its
                // new, shifted position.
                notifyItemRangeChanged(pos, items.size - pos)

                // snack bar
                RecipeRatings.showSnackbar(requireActivity().findViewById(ViewIds.snackbarAnchor), getString(StringRes.removedFromFavorites))


                // When the last favorite is removed, the grid is swapped for the empty-state
                // container, matching what loadRecipes shows for an empty result.
                if(items.isEmpty()){
                    layoutBinding!!.recyclerView.visibility = View.INVISIBLE
                    layoutBinding!!.container.visibility = View.VISIBLE
                }
            }
        }

        // Reports 0 for both a null list and an empty list.
        override fun getItemCount(): Int {
            return if (items != null && !items.isEmpty()) {
                items.size
            } else 0
        }
    }



    private var layoutBinding: FavoritesBinding? = null
    /**
     * Parses favoriteIdsString into favoriteIds, queries the recipes, then chooses between the
     * grid and the empty container and restores the scroll.
     */
    private fun loadRecipes(){
            // Cleared first, because this runs on every onResume and would otherwise append
            // duplicate ids.
            favoriteIds.clear()
            val longitudTerminos = 6 // Número de caracteres por término
            val cbuf = CharArray(longitudTerminos)
            if (favoriteIdsString != null) {
                var start = 0
                var end = longitudTerminos
                // Integer division skips any partial trailing block. For example, a 14-character
                // string yields two ids.
                for (i in 0 until favoriteIdsString!!.length / longitudTerminos) {
                    favoriteIdsString!!.toCharArray(cbuf, 0, start, end)
                    val term = String(cbuf)
                    // Leading zeros vanish, so "000345" becomes 345. A chunk that isn't all digits
                    // throws NumberFormatException.
                    favoriteIds.add(term.toInt())
                    start += longitudTerminos
                    end += longitudTerminos
                }
            }
            viewLifecycleOwner.lifecycleScope.launch {

                // The cast requires the DAO to return an ArrayList, because the adapter removes
                // items from this list in place.
                recipes = ArrayStore.database!!.recipeDao().getRecipesByIds(favoriteIds) as ArrayList<Recipe>

                // View changes are made on the main thread. layoutBinding must still be set here,
                // which holds while the view lifecycle scope is active.
                withContext(Dispatchers.Main) {
                    if (!recipes.isEmpty()) {
                        layoutBinding!!.recyclerView.visibility = View.VISIBLE
                        layoutBinding!!.container.visibility = View.INVISIBLE

                    }else{
                        layoutBinding!!.recyclerView.visibility = View.INVISIBLE
                        layoutBinding!!.container.visibility = View.VISIBLE
                    }
                        configureRecyclerView()
                        // A restored layout-manager state takes precedence over scrollPosition,
                        // once. The itemCount check skips scrolling when favorites shrank below the
                        // remembered position.
                        if (recycleState == null && scrollPosition != -1) {
                            if (scrollPosition < mLayoutManager.itemCount) mLayoutManager.scrollToPosition(
                                scrollPosition
                            )
                        }
                        recycleState = null
                }
            }
    }

    private fun configureRecyclerView() {

            with(layoutBinding!!){
            recyclerView.setHasFixedSize(true)

            // Asignar un Layout Manager con 2 o 4 columnas
            mLayoutManager = if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                GridLayoutManager(mContext, 4)
            } else {
                if (resources.getBoolean(BoolRes.isTablet)) GridLayoutManager(mContext, 4)
                else GridLayoutManager(mContext, 2)
            }
            recyclerView.layoutManager = mLayoutManager

            // Crear y asignar el adaptador al RecyclerView
            mAdapter = RecipeAdapter(recipes) // Adapter class is initialized and list is passed in the param.
            recyclerView.adapter = mAdapter

            // Applied after the adapter is set, so the restored position refers to the new items.
            if (recycleState != null) {
                recyclerView.layoutManager!!.onRestoreInstanceState(recycleState)
            }
        }
    }

    private fun restoreFavoriteIds(){
        // If the key is missing, favoriteIdsString keeps its previous value, which starts as "".
        if (myPreferences.contains(favPrefsNumbers)) {
            //Recibimos el conjunto de recetas
            favoriteIdsString = myPreferences.getString(favPrefsNumbers, "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val database = FirebaseDatabase.getInstance()
        val favoritesMakerReference = database.reference
        if (auth.currentUser != null) {
            favoritesRef = favoritesMakerReference.child("Favorites").child(auth.currentUser!!.uid)

        }


        // Reads the state that onSaveInstanceState stored under "recycleState", so the first load
        // can restore the exact scroll.
        recycleState = if (savedInstanceState != null) {
            savedInstanceState.getParcelable("recycleState")
        } else null

        // Read once per fragment creation. A config change after that shows up only when the
        // fragment is created again.
        showIngredients = Firebase.remoteConfig.getBoolean("isShowIngredients")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FavoritesBinding.inflate(inflater, container, false)
        this.binding = binding
        this.layoutBinding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        layoutBinding = null
    }

    override fun onResume() {
        super.onResume()

        // Re-reading preferences on each resume picks up favorites added elsewhere before the
        // query runs.
        restoreFavoriteIds()
        loadRecipes()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // When the view is already gone, no state is saved, and the next creation falls back to
        // scrollPosition.
        if (layoutBinding != null) {
            val binding = layoutBinding!!
            if (binding.recyclerView.layoutManager != null) outState.putParcelable(
                "recycleState",
                binding.recyclerView.layoutManager!!.onSaveInstanceState()
            )
        }
    }
}
