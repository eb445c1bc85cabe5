/*
 * Shows one day's menu as four cards, labelled breakfast, lunch, snack and dinner, in a grid. The
 * day number comes from the fragment arguments. The stored menu is read through MenuFile into
 * menuArray, and each non-empty slot code is looked up through the recipe DAO in a coroutine
 * before the adapter is built. A filled card opens its recipe or, through its delete icon, clears
 * the slot and rewrites the menu file. An empty card opens search for that day and slot. menuArray
 * is indexed by dayNumber - 1 and recipes by slot 0..3, so both must stay in step.
 */
package com.seltaria.easyrecipes

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.AnimatedCardBinding
import app.binding.RecyclerBinding
import app.login.BoolRes
import app.login.DrawableRes
import app.login.ImageLoader
import app.login.MenuFile
import app.login.StringRes
import app.recipes.dao.Recipe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter

class MenuDayFragment : Fragment() {
    /**
     * Cached so that later onCreateView calls return the same view without reloading the menu.
     */
    private var rootView: View? = null

    private var binding: RecyclerBinding? = null

    private fun getBinding() = binding!!

    private lateinit var mAdapter: MenuAdapter

    /**
     * One-based; every menuArray access subtracts one.
     */
    private var dayNumber = 0
    /**
     * One entry per day; each day is an array of four objects, each keyed by its own slot index as
     * a string, e.g. {"2": code}.
     */
    private var menuArray = JSONArray()
    private var recipes = ArrayList<Recipe>()

    // Отложенная инициализация context через lazy
    private val contextLazy: Context by lazy { requireContext() }

    inner class MenuAdapter(private val items: ArrayList<Recipe>?) :
        RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

        // Класс ViewHolder, который использует ViewBinding для доступа к элементам
        inner class MenuViewHolder(val bindRec: AnimatedCardBinding) :
            RecyclerView.ViewHolder(bindRec.root)

        // Создание нового ViewHolder, с использованием ViewBinding
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
            val binding = AnimatedCardBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return MenuViewHolder(binding)
        }

        // Привязка данных к ViewHolder через ViewBinding
        override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
            bindItem(holder, position)
        }

        // Метод для привязки данных к View через ViewBinding
        fun bindItem(holder: MenuViewHolder, position: Int) {
            // Only positions 0 to 3 get a label.
            when (holder.bindingAdapterPosition) {
                0 -> holder.bindRec.noteText.text = getString(StringRes.breakfast)
                1 -> holder.bindRec.noteText.text = getString(StringRes.lunch)
                2 -> holder.bindRec.noteText.text = getString(StringRes.snack)
                3 -> holder.bindRec.noteText.text = getString(StringRes.dinner)
            }

            // A blank title marks the slot as empty, so the header card with its search action is
            // shown instead of the recipe footer.
            if (items!![position].title != "") {
                holder.bindRec.footerCard.visibility = View.VISIBLE
                holder.bindRec.headerCard.visibility = View.INVISIBLE
                // The formatted code is used for the image, while rateRecipe receives the raw
                // number.
                val formattedCode = RecipeRatings.formatCode(
                    items[position].number.toString()
                )
                val code = items[position].number.toString()
                RecipeRatings.rateRecipe(
                    contextLazy, code,
                    holder.bindRec.subtitleText, holder.bindRec.valueText
                )

                // Multi-line ingredient text becomes a single comma-separated line.
                val ingredients = items[position].ingredients.replace("\n", ", ")
                holder.bindRec.titleText.text = ingredients

                holder.bindRec.statusText.text = items[position].title

                ImageLoader.loadImage(formattedCode, holder.bindRec.headerImage, requireActivity())

                holder.bindRec.animationView.setImageResource(DrawableRes.ic_delete)

                holder.bindRec.animationView.setOnClickListener {
                    menuArray.getJSONArray(dayNumber - 1).put(holder.bindingAdapterPosition, "")
                    // recipes must be cleared before saving, because saveMenuToFile rebuilds this
                    // day only from recipes after reloading menuArray.
                    recipes[position] = Recipe()
                    saveMenuToFile()
                    notifyItemChanged(holder.bindingAdapterPosition)
                }

                holder.bindRec.footerCard.setOnClickListener {
                    if (position < items.size) {
                        (activity as MenuActivity).openRecipe(
                            items[holder.bindingAdapterPosition].number.toString().toInt()
                        )
                    }
                }
            } else {
                holder.bindRec.footerCard.visibility = View.INVISIBLE
                holder.bindRec.headerCard.visibility = View.VISIBLE

                holder.bindRec.headerCard.setOnClickListener {
                    if (position < items.size) {
                        (activity as MenuActivity).openSearch(
                            this@MenuDayFragment.dayNumber,
                            holder.bindingAdapterPosition
                        )
                    }
                }
            }
        }

        // Возвращает количество элементов в списке
        override fun getItemCount(): Int {
            return items?.size ?: 0
        }
    }

    private fun setupRecyclerView(list: ArrayList<Recipe>) {

        getBinding().recyclerView.apply {
            setHasFixedSize(true)
        }

        // Landscape or tablet gives 4 columns, so the four slots fit in one row; otherwise they
        // form two rows of two.
        val layoutManager = if (contextLazy.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE || resources.getBoolean(BoolRes.is_tablet)) {
            GridLayoutManager(contextLazy, 4)
        } else {
            GridLayoutManager(contextLazy, 2)
        }

        getBinding().recyclerView.layoutManager = layoutManager
        mAdapter = MenuAdapter(list)
        getBinding().recyclerView.adapter = mAdapter
    }

    private fun loadMenuArray() {
        // Resetting first means a missing "menu" key leaves an empty array instead of stale
        // content.
        menuArray = JSONArray()
        val menu = MenuFile(contextLazy)
        val menuObject = menu.loadMenu()
        try {
            menuArray = menuObject.getJSONArray("menu")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun loadRecipes() {
        // Запускаем корутину в lifecycleScope
        lifecycleScope.launch {
            // With no saved menu, four empty slots are shown; the same Recipe instance fills all
            // four.
            if (menuArray.length() <= 0) {
                val empty = Recipe()
                recipes.add(empty)
                recipes.add(empty)
                recipes.add(empty)
                recipes.add(empty)
            } else if (menuArray.optString(dayNumber - 1).length <= 16) {
                val empty = Recipe()
                recipes.add(empty)
                recipes.add(empty)
                recipes.add(empty)
                recipes.add(empty)
            } else {
                for (i in 0 until 4) {
                    val slotObject = menuArray.getJSONArray(dayNumber - 1).getJSONObject(i)
                    // Each slot object's key is its own index, matching what saveMenuToFile
                    // writes.
                    val code = slotObject.getString("$i")
                    if (code.isNotEmpty()) {
                        //запись рецепта в массив дневного меню
                        val db = ArrayStore.database!!
                        val recipesDao = db.recipeDao()

                        val rec = recipesDao.getRecipeById(RecipeRatings.formatCode(code).toInt())
                        // Throws if the DAO finds no recipe for a non-empty code.
                        recipes.add(rec!!)
                    } else recipes.add(Recipe())
                }
            }

            // Используем основной поток для обновления UI
            withContext(Dispatchers.Main) {
                // The adapter is created only once recipes holds all four slots.
                setupRecyclerView(recipes)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to day 1 when the argument is missing.
        dayNumber = arguments?.getInt("numberDay", 1) ?: 1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflation and data loading happen only on the first call.
        if (rootView == null) {
            // Инициализация ViewBinding
            binding = RecyclerBinding.inflate(inflater, container, false)
            rootView = getBinding().root
            loadMenuArray()
            loadRecipes()
        }
        return rootView  // Возвращаем View через свойство класса
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Освобождение ресурсов ViewBinding
        binding = null  // Освобождение ViewBinding

    }

    /**
     * Writes the whole menu file, with this day's four slots rebuilt from recipes.
     */
    private fun saveMenuToFile() {
        // The other days' pages may have saved since this one read the file: only this day is replaced.
        loadMenuArray()
        val packageName = requireActivity().packageName
        var row = JSONObject()
        val menu = JSONObject()
        try {
            val dayArray = JSONArray()

            // An empty slot is written as "", and a filled one as its recipe number.
            for (slot in 0..3) {
                //для пустого слота сохраняется пустая строка
                if (recipes[slot].title == "")
                    row.put(
                        "$slot", ""
                    )
                else
                    row.put(
                        "$slot", recipes[slot].number
                    )
                dayArray.put(row)
                // A fresh object per slot keeps each slot's key in its own entry.
                row = JSONObject()
            }
            // Only this day's index is replaced. For an index past the end, org.json pads with
            // nulls; e.g. day 3 on an empty array leaves indexes 0 and 1 null.
            menuArray.put(dayNumber - 1, dayArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        menu.put("menu", menuArray)
        try {
            val file = File(
                "data/data/" + packageName
                        + "/" + getString(StringRes.menu_file_name) + ".json"
            )
            // The file is deleted and rewritten in full, and any error during the write is caught
            // and not reported.
            file.delete()
            val fOut = FileOutputStream(file)
            OutputStreamWriter(fOut).use { myOutWriter -> myOutWriter.write(menu.toString()) }
        } catch (_: Throwable) {
        }
    }
}
