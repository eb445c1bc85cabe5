/*
 * Shows the user's shopping list as an expandable list of recipe groups with checkable
 * ingredients. The list is kept as JSON under "IngredientsNew" in shoplist.json and, for a
 * signed-in user, mirrored to a per-user Firebase Realtime Database node. reloadData parses the
 * JSON into three parallel lists indexed by group and then by item, and the inner
 * ShoppingListAdapter reads those lists directly to draw rows and toggle checks. Removing checked
 * items or a whole group edits the lists, rebuilds the JSON from them plus the hidden groups,
 * rewrites the file and pushes it, with pendingSave marking the write. onResume reloads, rebinds a
 * fresh adapter, starts the server sync and installs the share action; it relies on binding, which
 * is set in onCreateView.
 */
package com.seltaria.easyrecipes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.binding.DividedItemBinding
import app.binding.IconTextBinding
import app.binding.RecipeDetailBinding
import app.login.DimenRes
import app.login.DrawableRes
import app.login.ImageLoader
import app.login.LayoutIds
import app.login.ShopListFile
import app.login.StringRes
import app.login.ViewIds
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import com.google.firebase.database.ValueEventListener

class ShoppingListFragment : Fragment() {

    /**
     * Lazy, so requireContext runs on first use, after the fragment is attached, not at
     * construction.
     */
    private val appContext: Context by lazy { requireContext() }

    /**
     * Cached so that onCreateView inflates the binding, adds the footer and sets the fab listener
     * only once per fragment instance.
     */
    private var rootView: View? = null
    /**
     * Replaced with a new adapter after every full reload, because the adapter keeps the groupList
     * object it was built with.
     */
    private var adapter: ShoppingListAdapter? = null

    private val auth: FirebaseAuth by lazy { obtainAuth() }
    /**
     * Assigned only in syncFromServer for a signed-in user; every !! use of it is guarded by a
     * currentUser null check.
     */
    private var ingredientsRef: DatabaseReference? = null
    private val dbRef: DatabaseReference by lazy { obtainDatabaseRef() }

    private var currentUser: FirebaseUser? = null
    /**
     * Whole document as read or last rebuilt, shaped like {"IngredientsNew":[{"5012":[{"0":"2
     * eggs"},{"1":"flour"}]}]}.
     */
    private var shopListJson = JSONObject()
    private var ingredientsJson = JSONArray()
    // The stored groups of the other language, which reloadData leaves out of the lists; each save
    // writes them back.
    private var hiddenGroups = ArrayList<JSONObject>()

    /**
     * Parallel to ingredientsList and checkList: index i in all three refers to the same group,
     * whose map holds its "number" key.
     */
    private var groupList = ArrayList<Map<String, String>>()
    /**
     * The saved lists are the previous lists, kept during reloadData so they can be restored when
     * the parsed content is unchanged.
     */
    private var savedGroups = ArrayList<Map<String, String>>()
    private var ingredientsList = ArrayList<ArrayList<Map<String, String>>>()
    /**
     * checkList[i][f] is a one-entry map {"check": Boolean} for the item at ingredientsList[i][f];
     * the two inner lists must stay the same length.
     */
    private var checkList = ArrayList<ArrayList<Map<String, Boolean>>>()
    private var savedIngredients = ArrayList<ArrayList<Map<String, String>>>()
    private var savedChecks = ArrayList<ArrayList<Map<String, Boolean>>>()

    /**
     * Set just before each setValue so that the sync callback ignores the write; the callback
     * clears it.
     */
    var pendingSave = false
    /**
     * Number of true check entries; the fab is shown only while it is above zero.
     */
    var checkedCount = 0

    private lateinit var binding: RecipeDetailBinding

    private fun obtainAuth(): FirebaseAuth =
        FirebaseAuth.getInstance()

    private fun obtainDatabaseRef(): DatabaseReference =
        FirebaseDatabase.getInstance().reference

    /**
     * Runs from the fab. It scans from the last group and the last item backwards, so removeAt
     * never shifts an index still to be visited.
     */
    private fun removeCheckedItems() {
        var isChangeData = false

        if (checkList.isNotEmpty()) {
            var i = checkList.size - 1

            while (i >= 0) {
                var f = checkList[i].size - 1

                while (f >= 0) {
                    // Each check map must contain "check"; a missing key throws instead of being
                    // treated as unchecked.
                    if (checkList[i][f]["check"] ?: throw IllegalStateException("")) {
                        checkList[i].removeAt(f)
                        ingredientsList[i].removeAt(f)

                        // A group left with no items is dropped from all three lists at the same
                        // index to keep them parallel.
                        if (checkList[i].isEmpty()) {
                            groupList.removeAt(i)
                            ingredientsList.removeAt(i)
                            checkList.removeAt(i)
                        }

                        isChangeData = true
                    }

                    f--
                }

                i--
            }

            if (isChangeData) {
                // The JSON is rebuilt from the lists: hidden groups come first, then the shown
                // ones, with each item's key renumbered from 0 so that reloadData can read it back
                // by position.
                var arr = JSONArray()
                ingredientsJson = JSONArray(hiddenGroups)

                for (groupIndex in 0 until ingredientsList.size) {
                    for (r in 0 until ingredientsList[groupIndex].size) {
                        try {
                            val itemJson = JSONObject()

                            // Example: after item "1" is removed from [{"0":a},{"1":b},{"2":c}],
                            // this writes [{"0":a},{"1":c}], and the keys again match reloadData's
                            // getString(f.toString()).
                            itemJson.put(r.toString(), ingredientsList[groupIndex][r]["ingredient"])

                            arr.put(itemJson)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }

                    val groupJson = JSONObject()

                    try {
                        // The group object is keyed by its number string; arr is then replaced so
                        // the next group starts with an empty array.
                        groupJson.put(groupList[groupIndex].getValue("number"), arr)
                        arr = JSONArray()
                        ingredientsJson.put(groupJson)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

                // make up shopping list
                try {
                    shopListJson = JSONObject()
                    shopListJson.put("IngredientsNew", ingredientsJson)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            // Everything from here runs whenever checkList is non-empty, so the file is rewritten
            // and the snackbar shown even when nothing was checked.
            adapter!!.notifyDataSetChanged()

            try {
                // save shopping list to file
                val jsonFile = File("data/data/" + appContext.packageName + "/shoplist.json")
                // The old file is deleted and a new stream opened, so the file holds only the
                // current JSON.
                jsonFile.delete()

                val fOut = FileOutputStream(jsonFile)
                val myOutWriter = OutputStreamWriter(fOut)
                myOutWriter.write(shopListJson.toString())

                // The flag is set before the list is passed to ingredientsRef.setValue. The
                // listener in syncFromServer skips exactly one callback while it is set, then clears it.
                if (currentUser != null) {
                    pendingSave = true
                    ingredientsRef!!.setValue(shopListJson.toString())
                }

                myOutWriter.close()
            } catch (e: Throwable) {
                RecipeRatings.showSnackbar(requireActivity().findViewById(ViewIds.snackbarAnchor), "Exception: $e")
            }

            RecipeRatings.showSnackbar(
                requireActivity().findViewById(ViewIds.snackbarAnchor),
                getText(StringRes.shoppingListUpdated) as String
            )
        }

        // All checked items are gone after the removal, so the count resets and the fab hides.
        checkedCount = 0

        binding.fab.visibility = View.INVISIBLE

        // With groups, the scroll view is shown; with none, contentLayout shows instead, the app
        // bar is expanded and the share item is hidden.
        if (groupList.isNotEmpty()) {
            binding.contentLayout.visibility = View.INVISIBLE
            binding.scrollView.visibility = View.VISIBLE
            HomeActivity.shareMenuItem.setVisible(true)
        } else {
            binding.contentLayout.visibility = View.VISIBLE
            binding.scrollView.visibility = View.GONE
            HomeActivity.appBarLayout!!.setExpanded(true, true)
            HomeActivity.shareMenuItem.setVisible(false)
        }
    }

    /**
     * Called from a group header's remove icon with the group's position. It subtracts that
     * group's checked items first; for example, 2 checked of 3 with checkedCount 5 leaves 3.
     */
    private fun removeGroup(num: Int) {
        checkedCount -= checkList[num].count { it["check"] == true }
        // groupList is edited in place, so the adapter's captured groups list sees the removal
        // when notifyDataSetChanged runs.
        groupList.removeAt(num)
        ingredientsList.removeAt(num)
        checkList.removeAt(num)

        var arr = JSONArray()
        // The JSON is rebuilt as in removeCheckedItems: hidden groups first, then the remaining
        // groups with items renumbered from 0.
        ingredientsJson = JSONArray(hiddenGroups)

        for (i in 0 until ingredientsList.size) {
            for (r in 0 until ingredientsList[i].size) {
                try {
                    val itemJson = JSONObject()

                    itemJson.put(r.toString(), ingredientsList[i][r]["ingredient"])

                    arr.put(itemJson)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            val groupJson = JSONObject()

            try {
                groupJson.put(groupList[i].getValue("number"), arr)
                arr = JSONArray()
                ingredientsJson.put(groupJson)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        // make up shopping list
        try {
            shopListJson = JSONObject()
            shopListJson.put("IngredientsNew", ingredientsJson)
        } catch (e: JSONException) {
            e.printStackTrace()
        }


        adapter!!.notifyDataSetChanged()

        try {
            // save shopping list to file
            val jsonFile = File("data/data/" + appContext.packageName + "/shoplist.json")
            // The file is replaced, and the same JSON is pushed to the server for a signed-in user
            // with pendingSave set first.
            jsonFile.delete()

            val fOut = FileOutputStream(jsonFile)
            val myOutWriter = OutputStreamWriter(fOut)
            myOutWriter.write(shopListJson.toString())

            if (currentUser != null) {
                pendingSave = true
                ingredientsRef!!.setValue(shopListJson.toString())
            }

            myOutWriter.close()
        } catch (e: Throwable) {
            RecipeRatings.showSnackbar(requireActivity().findViewById(ViewIds.snackbarAnchor), "Exception: $e")
        }

        RecipeRatings.showSnackbar(
            requireActivity().findViewById(ViewIds.snackbarAnchor),
            getText(StringRes.shoppingListUpdated) as String
        )

        if (groupList.isNotEmpty()) {
            binding.contentLayout.visibility = View.INVISIBLE
            binding.scrollView.visibility = View.VISIBLE
            HomeActivity.shareMenuItem.setVisible(true)
        } else {
            binding.contentLayout.visibility = View.VISIBLE
            binding.scrollView.visibility = View.GONE
            HomeActivity.appBarLayout!!.setExpanded(true, true)
            HomeActivity.shareMenuItem.setVisible(false)
        }

        // The fab hides only when the removed group held every checked item.
        if (checkedCount == 0) {
            binding.fab.visibility = View.INVISIBLE
        }
    }

    /**
     * Reads the three lists under the keys written by onSaveInstanceState. onResume's reloadData
     * keeps them only if the file's ingredients are equal, which is how check marks survive
     * recreation.
     */
    private fun restoreState(bundle: Bundle) {
        groupList = bundle.getSerializable("group") as ArrayList<Map<String, String>>
        ingredientsList = bundle.getSerializable("ingredients") as ArrayList<ArrayList<Map<String, String>>>
        checkList = bundle.getSerializable("check") as ArrayList<ArrayList<Map<String, Boolean>>>
    }

    /**
     * Reads the user's node once; keepSynced keeps the node cached locally. The data flows in
     * either direction depending on what the server holds.
     */
    private fun syncFromServer() {
        currentUser = auth.currentUser

        if (currentUser != null) {
            ingredientsRef = dbRef.child("IngredientsNew").child(currentUser!!.uid)
            ingredientsRef!!.keepSynced(true)
            ingredientsRef!!.addListenerForSingleValueEvent(object : ValueEventListener {

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // A callback that arrives after a write made here is skipped once, and the
                    // flag is cleared.
                    if (!pendingSave) {
                        if (dataSnapshot.value != null) {
                            val data = dataSnapshot.value!!.toString()

                            // Only a server value in the expected document shape replaces the
                            // local file; the screen is then reloaded and a new adapter bound with
                            // all groups expanded.
                            if (data.startsWith("{\"IngredientsNew\"")) {
                                try {
                                    val jsonFile = File("data/data/" + appContext.packageName + "/shoplist.json")
                                    jsonFile.delete()

                                    val fOut = FileOutputStream(jsonFile)
                                    val myOutWriter = OutputStreamWriter(fOut)
                                    myOutWriter.write(data)

                                    myOutWriter.close()
                                } catch (e: Throwable) {
                                    Log.i("getShopFile", e.message!!)
                                }

                                reloadData()

                                // reloadData may have replaced groupList with a new object, so a
                                // new adapter is needed for the list to show it.
                                adapter = ShoppingListAdapter(appContext, groupList)
                                binding.expandableList.setAdapter(adapter)

                                for (i in groupList.indices) {
                                    binding.expandableList.expandGroup(i)
                                }
                            } else {
                                // The server holds something else, so the local JSON is uploaded
                                // instead.
                                pendingSave = true
                                ingredientsRef!!.setValue(shopListJson.toString())
                            }
                        } else {
                            // The node is empty, so the local list is uploaded to seed it.
                            pendingSave = true
                            ingredientsRef!!.setValue(shopListJson.toString())
                        }
                    } else {
                        pendingSave = false
                    }
                }

                // Failures are ignored; the local list stays as it was.
                override fun onCancelled(databaseError: DatabaseError) {}

            })
        }
    }

    /**
     * Reloads the list from the file. If the parsed ingredients equal those already shown, the
     * previous lists are kept, so check marks are not reset to false. checkedCount then counts the
     * marks of the lists shown.
     */
    fun reloadData() {
        // These are references, not copies; the fresh ArrayLists assigned below leave the old
        // lists intact for the comparison.
        savedGroups = groupList
        savedIngredients = ingredientsList
        savedChecks = checkList

        shopListJson = JSONObject()
        ingredientsJson = JSONArray()

        // The document comes from ShopListFile.loadShopList; if it lacks "IngredientsNew", the
        // JSONException below leaves all lists empty.
        shopListJson = ShopListFile(appContext).loadShopList()

        groupList = ArrayList()
        ingredientsList = ArrayList()
        checkList = ArrayList()
        hiddenGroups = ArrayList()

        try {
            ingredientsJson = shopListJson.getJSONArray("IngredientsNew")


            for (i in 0 until ingredientsJson.length()) {
                val jsonObject = ingredientsJson.getJSONObject(i)
                // Each group object is expected to hold one key, the recipe number, which is used
                // as the group's identity.
                val number = jsonObject.names()!!.get(0).toString()

                // "ru" here stands for the whole listed set of language codes; every other
                // language maps to "en".
                val lang = if (listOf("ru","uk","kk","az","be","ka","ky","hy").contains(ArrayStore.language)) "ru" else "en"


                // Only groups whose number starts with "5" (English) or "0" (the listed languages)
                // are shown; the rest are kept in hiddenGroups.
                if ((lang == "en" && number.startsWith("5")) ||
                    (lang == "ru" && number.startsWith("0"))) {
                    // Example: with "en", the group "5012" is shown and "0012" goes to
                    // hiddenGroups; with "ru", the reverse happens.
                    val addNumber = HashMap<String, String>()
                    addNumber["number"] = number

                    groupList.add(addNumber)

                    val ingredArray = jsonObject.getJSONArray(number)
                    val ingredientList = ArrayList<Map<String, String>>()
                    val checkArray = ArrayList<Map<String, Boolean>>()

                    for (f in 0 until ingredArray.length()) {
                        val addIngredient = HashMap<String, String>()
                        addIngredient["ingredient"] =
                            ingredArray.getJSONObject(f).getString(f.toString())

                        ingredientList.add(addIngredient)

                        val addCheck = HashMap<String, Boolean>()
                        // Every freshly parsed item starts unchecked.
                        addCheck["check"] = false

                        checkArray.add(addCheck)
                    }

                    ingredientsList.add(ingredientList)
                    checkList.add(checkArray)
                } else {
                    // Hidden groups are never shown but are written back at the front of every
                    // rebuilt JSON, so removals here do not lose them.
                    hiddenGroups.add(jsonObject)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // This is structural equality of nested lists of maps, so the same items in the same order
        // keep the old lists and their checks.
        if (ingredientsList == savedIngredients) {
            groupList = savedGroups
            ingredientsList = savedIngredients
            checkList = savedChecks
        }
        // The count is recomputed from whichever check lists were kept, so the fab state in
        // onResume matches the rows.
        checkedCount = checkList.sumOf { group -> group.count { it["check"] == true } }


        // The same visibility switch as after a removal: the scroll view with groups,
        // contentLayout and an expanded app bar without them.
        if (groupList.isNotEmpty()) {
            binding.contentLayout.visibility = View.INVISIBLE
            binding.scrollView.visibility = View.VISIBLE
            HomeActivity.shareMenuItem.setVisible(true)
        } else {
            binding.contentLayout.visibility = View.VISIBLE
            binding.scrollView.visibility = View.GONE
            HomeActivity.appBarLayout!!.setExpanded(true, true)
            HomeActivity.shareMenuItem.setVisible(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restored lists matter only until onResume's reloadData, which keeps them only when the
        // file's contents are unchanged.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // On a view re-created from the same fragment instance, the cached root and binding are
        // returned unchanged.
        if (rootView == null) {
            binding = RecipeDetailBinding.inflate(inflater, container, false)
            rootView = binding.root

            checkedCount = 0

            // The footer is added only inside this once-only block, so it is never added twice.
            val footer = View.inflate(appContext, LayoutIds.listFooter, null)
            binding.expandableList.addFooterView(footer)

            // The fab removes all checked items at once; it is shown only while checkedCount is
            // above zero.
            binding.fab.setOnClickListener { removeCheckedItems() }
        }

        return rootView
    }

    override fun onResume() {
        super.onResume()

        // It reloads before binding so the new adapter captures the freshly built groupList; the
        // server sync may later rebind with newer data.
        reloadData()

        adapter = ShoppingListAdapter(appContext, groupList)
        binding.expandableList.setAdapter(adapter)

        currentUser = auth.currentUser

        if (currentUser != null) {
            syncFromServer()
        }

        // All groups start expanded; there is no collapsed state to keep.
        for (i in groupList.indices) {
            binding.expandableList.expandGroup(i)
        }

        if (checkedCount > 0) {
            binding.fab.visibility = View.VISIBLE
        } else {
            binding.fab.visibility = View.INVISIBLE
        }

        // The listener is installed on every resume and replaces the previous one on the shared
        // menu item.
        HomeActivity.shareMenuItem.setOnMenuItemClickListener {
            // An empty list shares nothing, but the click is still consumed by returning true.
            if (ingredientsList.isNotEmpty()) {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                val sb = StringBuilder()

                // Builds text such as "Soup\n\n    2 eggs\n": a recipe title, a blank line and the
                // items indented by four spaces, with an extra newline between recipes.
                lifecycleScope.launch {
                    var recipeName = ""

                    for (i in ingredientsList.indices) {
                        val recipe = ArrayStore.database!!.recipeDao()
                            .getRecipeById(groupList[i]["number"]!!.toInt())
                        recipeName = recipe!!.title

                        if (i != 0)
                            sb.append("\n")

                        sb.append(recipeName)
                        sb.append("\n")
                        sb.append("\n")

                        for (f in ingredientsList[i].indices) {
                            val aboutString = "    " + ingredientsList[i][f]["ingredient"]!!
                            sb.append(aboutString)
                            sb.append("\n")
                        }
                    }

                    // The chooser is started and the share event logged on the main thread once
                    // the whole text is built.
                    withContext(Dispatchers.Main) {
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, sb.toString())
                        sharingIntent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            getText(StringRes.shareShoppingList)
                        )

                        startActivity(
                            Intent.createChooser(
                                sharingIntent,
                                getText(StringRes.shareShoppingList)
                            )
                        )

                        RecipeRatings.logAnalyticsEvent(
                            "share_shoppingcart",
                            "share",
                            "share_shoppingcart"
                        )
                    }

                }
            }

            true
        }
    }

    override fun onPause() {
        super.onPause()
        // Home's share item belongs to this section: it is hidden while another one shows.
        HomeActivity.shareMenuItem.setVisible(false)
    }

    /**
     * Stores the three parallel lists for restoreState, check marks included.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Save the current list contents with saveInstanceState
        outState.putSerializable("group", groupList)
        outState.putSerializable("ingredients", ingredientsList)
        outState.putSerializable("check", checkList)
    }

    // Custom inner adapter class from extended BaseExpandableListAdapter
    inner class ShoppingListAdapter(
        private val context: Context,
        groupList: ArrayList<Map<String, String>>
    ) : BaseExpandableListAdapter() {
        /**
         * The list object passed in is fixed here, while children are read from the fragment's
         * current ingredientsList and checkList on each call.
         */
        private val groups: ArrayList<Map<String, String>> = groupList

        override fun getChild(groupPosition: Int, childPosition: Int): Any {
            return ingredientsList[groupPosition][childPosition]
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            // The ids are positions, which is consistent with hasStableIds returning false.
            return childPosition.toLong()
        }

        override fun getChildView(
            groupPosition: Int, childPosition: Int, isLastChild: Boolean,
            convertView: View?, parent: ViewGroup
        ): View {
            // A new row is inflated on every call and convertView is not reused, so each row gets
            // its own click listener.
            val rowBinding = IconTextBinding.inflate(layoutInflater)
            val view = rowBinding.root

            // The initial icon comes from the current check state, which reloadData may have kept
            // from before.
            if (checkList[groupPosition][childPosition].getValue("check")) {
                rowBinding.icon.setImageResource(DrawableRes.checkedBox)
            } else {
                rowBinding.icon.setImageResource(DrawableRes.uncheckedBox)
            }

            // Positions are fixed when the row is bound; the bounds check skips clicks on a row
            // whose position no longer exists after a removal.
            rowBinding.container.setOnClickListener {
                // The entry is replaced with a new map rather than edited, and checkedCount is
                // adjusted by one in step with it.
                val checkEntry = HashMap<String, Boolean>()

                if (groupPosition < checkList.size && checkList[groupPosition].size > childPosition) {
                    if (checkList[groupPosition][childPosition].getValue("check")) {
                        rowBinding.icon.setImageResource(DrawableRes.uncheckedBox)
                        checkEntry["check"] = false
                        checkList[groupPosition][childPosition] = checkEntry

                        checkedCount--
                        if (checkedCount == 0) {
                            binding.fab.visibility = View.INVISIBLE
                        }
                    } else {
                        rowBinding.icon.setImageResource(DrawableRes.checkedBox)
                        checkEntry["check"] = true
                        checkList[groupPosition][childPosition] = checkEntry

                        checkedCount++
                        if (binding.fab.visibility != View.VISIBLE) {
                            binding.fab.visibility = View.VISIBLE
                        }
                    }
                }
            }

            rowBinding.label.text = ingredientsList[groupPosition][childPosition]["ingredient"].toString()

            return view
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return ingredientsList[groupPosition].size
        }

        override fun getGroup(groupPosition: Int): Any {
            return groups[groupPosition]
        }

        override fun getGroupCount(): Int {
            return groups.size
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        /**
         * Inflates a header and fills its title and image only after the recipe lookup completes,
         * identifying the recipe by the group number.
         */
        override fun getGroupView(
            groupPosition: Int, isExpanded: Boolean,
            convertView: View?, parent: ViewGroup
        ): View {
            val binder = DividedItemBinding.inflate(layoutInflater)
            val view = binder.root

            // Until the lookup finishes, clicking the header does nothing; after it finishes, the
            // header opens the recipe.
            view.setOnClickListener {}

            // The first group has no divider above it.
            if (groupPosition == 0) {
                binder.divider.visibility = View.GONE
            }

            lifecycleScope.launch {
                val recipe = ArrayStore.database!!.recipeDao()
                    .getRecipeById(groups[groupPosition]["number"]!!.toInt())

                withContext(Dispatchers.Main) {
                    // The image is loaded with the width 256 and the recipe image height from the
                    // dimension resource.
                    ImageLoader.loadImage(
                        recipe!!.imageName.toString(),
                        binder.dividedFirstIcon,
                        requireActivity(),
                        256,
                        resources.getDimension(DimenRes.recipeImageSize).toInt()
                    )

                    view.setOnClickListener {
                        (activity as HomeActivity).openRecipe(recipe)
                    }

                    binder.dividedLabel.text = recipe.title
                }
            }

            // The remove icon deletes this group by the position it was bound with.
            binder.firstIcon.setOnClickListener {
                removeGroup(groupPosition)
            }

            return view
        }

        override fun areAllItemsEnabled(): Boolean {
            // Returning false tells the list that not every item is enabled.
            return false
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            // Every ingredient row can be selected; the click on its container toggles the check.
            return true
        }
    }
}
