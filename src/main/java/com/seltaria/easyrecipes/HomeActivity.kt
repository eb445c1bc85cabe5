/*
 * Builds the home screen from one inflated binding. The drawer's items start CategoryActivity,
 * MenuActivity or KcalActivity, and the bottom navigation swaps fragments into the content frame.
 * A header in the app bar is filled from the launching intent's extras. A recipe key in the intent
 * is resolved against the recipe database on an IO coroutine, and the recipe is then opened on the
 * main thread. While the activity lives, a FirebaseAuth listener reconciles the signed-in user's
 * favourites with local preferences through FirebaseValueListener.
 */
package com.seltaria.easyrecipes

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.core.content.IntentCompat
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardImageBinding
import app.binding.DrawerNavigationBinding
import app.binding.ListHeaderBinding
import app.login.ImageLoader
import app.login.MenuRes
import app.login.RecipeHostFragment
import app.login.StringRes
import app.login.TabsFragment
import app.login.ViewIds
import app.recipes.dao.Recipe
import com.seltaria.easyrecipes.data.local.RecipeDatabase
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.nameRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The home screen that the splash opens: the recipe of the day and the newest recipes in the app
 * bar, the sections below it. It opens the recipe that a link or a notification asked for.
 */
class HomeActivity : AppCompatActivity() {

    /**
     * Set first thing in onCreate. AppBarOffsetListener and most members read it, so nothing may
     * touch it before then.
     */
    lateinit var binding: DrawerNavigationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DrawerNavigationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setTitle(R.string.app_name)
        binding.toolbar.navigationIcon = DrawerArrowDrawable(binding.toolbar.context)
        binding.toolbar.setNavigationOnClickListener { binding.drawerLayout.openDrawer(binding.drawerSlider) }
        // Returning false leaves the click to the drawer's default handling. Identifiers with no
        // screen give a null intent and start nothing.
        binding.drawerSlider.onDrawerItemClickListener = { _, item, _ ->
            drawerIntent(item.identifier)?.let { startActivity(it) }
            false
        }
        // These identifiers are the keys that drawerIntent switches on, so changing one here needs
        // the same change there.
        binding.drawerSlider.itemAdapter.add(
            drawerItem(10L, StringRes.mealPlan),
            drawerItem(30L, StringRes.nutritionTable),
            drawerItem(1L, StringRes.allRecipes),
            drawerItem(2L, StringRes.hiddenRecipes),
            drawerItem(3L, StringRes.breakfastRecipes),
            drawerItem(4L, StringRes.supperRecipes),
            drawerItem(5L, StringRes.lunchRecipes),
            drawerItem(6L, StringRes.dinnerRecipes)
        )
        // Category items take ids from 100 upward by position. For example, the fourth title
        // (index 3) gets 103, which drawerIntent turns into num 3.
        binding.drawerSlider.itemAdapter.add(categoryTitles.mapIndexed { number, title -> drawerItem(100L + number, title) })
        binding.bottomNavigation.inflateMenu(MenuRes.homeNavigation)
        binding.bottomNavigation.setOnItemSelectedListener { showSection(it.itemId) }
        // On recreation the fragment manager restores the shown section itself, so the first item
        // is only forced on a fresh start.
        if (savedInstanceState == null && binding.bottomNavigation.menu.size() > 0) {
            showSection(binding.bottomNavigation.menu.getItem(0).itemId)
        }
        appBarLayout = binding.appBar
        binding.toolbar.inflateMenu(MenuRes.homeToolbar)
        // The field is a companion lateinit, so reading it before any HomeActivity has run
        // onCreate throws.
        shareMenuItem = binding.toolbar.menu.findItem(ViewIds.shareItem)
        applyLayoutForDevice()
        // The listener reads binding.frame and removes itself once the bar reaches offset 0.
        binding.appBar.addOnOffsetChangedListener(AppBarOffsetListener(this))
        showHeader()
        // A missing extra becomes an empty string, which skips the lookup.
        val recipeKey = intent.getStringExtra("numOpenRecipe").orEmpty()
        if (recipeKey.isNotEmpty()) {
            // The database reads stay off the main thread. lifecycleScope cancels the work if the
            // activity is destroyed first.
            lifecycleScope.launch(Dispatchers.IO) { loadRecipe(recipeKey) }
        }
        // The listener is added on every creation and removed in onDestroy, so each instance holds
        // one registration. FirebaseAuth also calls it right after it is added, which covers a
        // user who is already signed in.
        FirebaseAuth.getInstance().addAuthStateListener(favoritesSync)
    }

    override fun onDestroy() {
        FirebaseAuth.getInstance().removeAuthStateListener(favoritesSync)
        super.onDestroy()
    }

    // Whenever a user is signed in, the favourites kept in the account and those on the phone become one.
    private val favoritesSync = FirebaseAuth.AuthStateListener { auth ->
        val user = auth.currentUser ?: return@AuthStateListener
        // The node is read once, not watched, so remote changes made later are only picked up on
        // the next auth state change.
        val ref = FirebaseDatabase.getInstance().reference.child("Favorites").child(user.uid)
        ref.addListenerForSingleValueEvent(FirebaseValueListener(getSharedPreferences("myfavoritesnew", MODE_PRIVATE), "numbers", ref))
    }

    // The recipe of the day and, below it, the list of new recipes that the splash picked.
    private fun showHeader() {
        // The header column goes into binding.frame, whose scroll flags AppBarOffsetListener later
        // clears.
        val header = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        binding.frame.addView(header)
        val dayRecipe = IntentCompat.getParcelableExtra(intent, "recipe", Recipe::class.java)
        // Each part is optional. A missing extra leaves that part out, and with neither the header
        // stays an empty column.
        if (dayRecipe != null) {
            val card = CardImageBinding.inflate(layoutInflater, header, true)
            bindCard(card, dayRecipe)
            // Set after bindCard so the formatted recipe-of-the-day title replaces the plain title
            // that bindCard wrote.
            card.titleText.text = getString(StringRes.recipeOfTheDay, dayRecipe.title)
        }
        val newRecipes = IntentCompat.getParcelableArrayListExtra(intent, "listRandom", Recipe::class.java)
        if (!newRecipes.isNullOrEmpty()) {
            val list = ListHeaderBinding.inflate(layoutInflater, header, true)
            list.titleText.setText(StringRes.newRecipes)
            list.itemList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            list.itemList.adapter = object : RecyclerView.Adapter<CardHolder>() {
                override fun getItemCount() = newRecipes.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    CardHolder(CardImageBinding.inflate(layoutInflater, parent, false))
                override fun onBindViewHolder(holder: CardHolder, position: Int) =
                    bindCard(holder.card, newRecipes[position])
            }
        }
    }

    private class CardHolder(val card: CardImageBinding) : RecyclerView.ViewHolder(card.root)

    private fun bindCard(card: CardImageBinding, recipe: Recipe) {
        card.titleText.text = recipe.title
        /**
         * Every card, whether in the header or the list, opens its recipe through showRecipe.
         */
        ImageLoader.loadImage(recipe.imageName.toString(), card.imageView, this)
        card.card.setOnClickListener { showRecipe(recipe) }
    }

    // The sections below the app bar: each item of the bottom navigation shows its fragment.
    private fun showSection(itemId: Int): Boolean {
        // An id outside the four sections returns false, which tells the bottom navigation not to
        // mark that item selected.
        val fragment: Fragment = when (itemId) {
            ViewIds.navCategories -> CategoryFragment()
            ViewIds.navRecipes -> TabsFragment()
            ViewIds.navShoppingList -> ShoppingListFragment()
            ViewIds.navAccount -> RecipeHostFragment()
            else -> return false
        }
        // replace keeps only one section in the frame. commit is asynchronous, so the fragment
        // attaches after this call returns.
        supportFragmentManager.beginTransaction().replace(binding.contentFrame.id, fragment).commit()
        return true
    }

    // The screens that only the drawer starts, by the identifier of their drawer item.
    private fun drawerIntent(identifier: Long): Intent? = when (identifier) {
        // Each fixed item passes its own num value; CategoryActivity decides what those values
        // select.
        1L -> Intent(this, CategoryActivity::class.java).putExtra("num", 1000)
        2L -> Intent(this, CategoryActivity::class.java).putExtra("num", 9999)
        3L -> Intent(this, CategoryActivity::class.java).putExtra("num", 100)
        4L -> Intent(this, CategoryActivity::class.java).putExtra("num", 101)
        5L -> Intent(this, CategoryActivity::class.java).putExtra("num", 102)
        6L -> Intent(this, CategoryActivity::class.java).putExtra("num", 103)
        in 100L..113L -> Intent(this, CategoryActivity::class.java).putExtra("num", (identifier - 100L).toInt())
        10L -> Intent(this, MenuActivity::class.java)
        30L -> Intent(this, KcalActivity::class.java)
        else -> null
    }

    private fun drawerItem(identifier: Long, name: Int) = PrimaryDrawerItem().apply {
        this.identifier = identifier
        nameRes = name
    }

    fun showRecipe(recipe: Recipe) {
        // The recipe travels as a parcelable extra under numRecipe. openRecipe and loadRecipe both
        // end here.
        startActivity(Intent(this, RecipeActivity::class.java).putExtra("numRecipe", recipe))
    }

    fun openRecipe(recipe: Recipe) = showRecipe(recipe)

    fun openNewRecipe() = startActivity(Intent(this, SendRecipeActivity::class.java))

    fun openProfile() = startActivity(Intent(this, AccountActivity::class.java))

    // Shows the Account section, where RecipeHostFragment offers the sign-in.
    fun navigateToLogin() {
        // Setting selectedItemId fires the listener from onCreate, so showSection swaps in
        // RecipeHostFragment just as a tap would.
        binding.bottomNavigation.selectedItemId = ViewIds.navAccount
    }

    fun openSearch(numCategory: String) {
        startActivity(Intent(this, SearchActivity::class.java).putExtra("numCategory", numCategory))
    }

    // Phones keep the portrait layout; tablets turn freely.
    fun applyPhoneLayout() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    companion object {
        // The categories that CategoryActivity lists by number (0-13), each under its title.
        private val categoryTitles = listOf(R.string.category_title_0, R.string.category_title_1, R.string.category_title_2,
            R.string.category_title_3, R.string.category_title_4, R.string.category_title_5, R.string.category_title_6,
            R.string.category_title_7, R.string.category_title_8, R.string.category_title_9, R.string.category_title_10,
            R.string.category_title_11, R.string.category_title_12, R.string.category_title_13)
        lateinit var shareMenuItem: MenuItem
        /**
         * Holds the app bar of the most recently created HomeActivity.
         */
        var appBarLayout: AppBarLayout? = null
    }
}

// Loads the recipe whose id is derived from the given key (recipe 0 if that fails)
// and shows it on the main thread
suspend fun HomeActivity.loadRecipe(recipeKey: String) {
    // The two branches run the same lookup; the first also opens the database when ArrayStore has
    // not yet done so. Any failure in the first lookup, such as a non-numeric id or no row making
    // !! throw, falls back to the id from RecipeRatings.formatCode("0").
    val recipe: Recipe
    if (ArrayStore.database == null) {
        ArrayStore.database = RecipeDatabase.getDatabase(this)
        recipe = try {
            ArrayStore.database!!.recipeDao().getRecipeById(IdUtils.extractId(recipeKey).toInt())!!
        } catch (e: Exception) {
            ArrayStore.database!!.recipeDao().getRecipeById(RecipeRatings.formatCode("0").toInt())!!
        }
    } else {
        recipe = try {
            ArrayStore.database!!.recipeDao().getRecipeById(IdUtils.extractId(recipeKey).toInt())!!
        } catch (e: Exception) {
            ArrayStore.database!!.recipeDao().getRecipeById(RecipeRatings.formatCode("0").toInt())!!
        }
    }
    // startActivity must run on the main thread, while the queries above stay on IO.
    withContext(Dispatchers.Main) {
        showRecipe(recipe)
    }
}

// Runs the phone-only setup when not running on a tablet
fun HomeActivity.applyLayoutForDevice() {
    // The resource value that the current configuration selects decides the layout. When it is
    // true, the activity keeps its default orientation.
    if (!resources.getBoolean(R.bool.is_tablet)) {
        applyPhoneLayout()
    }
}

class AppBarOffsetListener(private val activity: HomeActivity) : AppBarLayout.OnOffsetChangedListener {
    /**
     * Once the bar reports offset 0, the frame's scroll flags are cleared so the header stops
     * scrolling away. The listener then removes itself, so this happens once per registration.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // When AppBarLayout has no offset
        if (verticalOffset == 0) {
            // Get the layout params for the frame
            val layoutParams = activity.binding.frame.layoutParams as AppBarLayout.LayoutParams

            // Set the scroll flag
            layoutParams.setScrollFlags(0)

            // Apply the layout params
            activity.binding.frame.layoutParams = layoutParams

            // Remove this listener
            appBarLayout.removeOnOffsetChangedListener(this)
        }
    }
}

/**
 * All three callbacks are empty, for a seek bar that needs a listener but should react to nothing.
 */
class NoOpSeekBarListener : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}

/**
 * Settles one snapshot in favour of the remote side. A non-empty remote value, stored as its
 * toString text, overwrites the local key. Otherwise an existing local value is pushed up. With
 * remote "3", the local value becomes "3" whatever it was. With remote null and local value L, the
 * server receives L. With neither set, nothing happens.
 */
class FirebaseValueListener(
    private val prefs: SharedPreferences,
    private val key: String,
    private val ref: DatabaseReference
) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // Get current value from Firebase
        val value = dataSnapshot.getValue()
        if (value != null && value.toString().isNotEmpty()) {
            // If Firebase has a value, use it to update local storage
            val valueStr = value.toString()
            prefs.edit {
                putString(key, valueStr)
            }
        } else if (prefs.contains(key)) {
            // If Firebase doesn't have value but local storage does, update Firebase
            val localValue = prefs.getString(key, "")
            ref.setValue(localValue)
        }
    }

    /**
     * A cancelled or denied read changes neither side.
     */
    override fun onCancelled(databaseError: DatabaseError) {}
}
