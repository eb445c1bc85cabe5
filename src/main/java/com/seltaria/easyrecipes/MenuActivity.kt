package com.seltaria.easyrecipes

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import app.binding.TabPagerBinding
import app.login.StringRes
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch
import java.text.DateFormatSymbols
import java.util.Calendar

/**
 * The weekly meal plan that home's drawer opens: one MenuDayFragment page per day of the week
 * (day 1 is Monday), under tabs. A planned recipe opens its page; an empty slot opens
 * SearchMenuActivity, which writes its pick into the menu file.
 */
class MenuActivity : AppCompatActivity() {

    private lateinit var binding: TabPagerBinding

    private lateinit var daysAdapter: DaysAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TabPagerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.visibility = View.VISIBLE
        binding.toolbar.setTitle(StringRes.mealPlan)
        binding.toolbar.navigationIcon = DrawerArrowDrawable(binding.toolbar.context).apply { progress = 1f }
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        daysAdapter = DaysAdapter()
        binding.viewPager.adapter = daysAdapter
        binding.tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    override fun onRestart() {
        super.onRestart()
        // A day page reads the menu file once; coming back (from the picker above all) builds the
        // pages anew, so they show what was written meanwhile.
        daysAdapter.notifyDataSetChanged()
    }

    /** Opens the recipe page of the recipe whose (unformatted or formatted) code is given. */
    fun openRecipe(code: Int) {
        lifecycleScope.launch {
            val recipe = ArrayStore.database!!.recipeDao()
                .getRecipeById(RecipeRatings.formatCode(code.toString()).toInt()) ?: return@launch
            startActivity(Intent(this@MenuActivity, RecipeActivity::class.java).putExtra("numRecipe", recipe))
        }
    }

    /** Lets the user pick a recipe for the slot (0 to 3) of the day (1 to 7). */
    fun openSearch(day: Int, slot: Int) {
        startActivity(
            Intent(this, SearchMenuActivity::class.java).putExtra("numDay", day).putExtra("time", slot)
        )
    }

    private inner class DaysAdapter :
        FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount() = DAYS

        override fun getItem(position: Int): Fragment =
            MenuDayFragment().apply { arguments = bundleOf("numberDay" to position + 1) }

        // Monday to Sunday in the device's language: Calendar counts Sunday as 1.
        override fun getPageTitle(position: Int): CharSequence =
            DateFormatSymbols.getInstance().weekdays[(position + 1) % DAYS + Calendar.SUNDAY]
                .replaceFirstChar { it.titlecase() }

        // Every page is made again on notifyDataSetChanged.
        override fun getItemPosition(item: Any) = PagerAdapter.POSITION_NONE
    }

    private companion object {
        const val DAYS = 7
    }
}
