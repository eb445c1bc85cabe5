/*
 * Hosts a two-tab pager with favorites first and the recipe list second. onCreateView inflates the
 * binding, fills a TabsPagerAdapter, links the TabLayout to the ViewPager and then styles the
 * tabs. onDestroyView drops the binding. The context stored in onAttach is needed later for the
 * divider color, and the fragment lifecycle runs onAttach before onCreateView.
 */
package app.login

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.binding.TabPagerBinding as FragmentTabsBinding
import com.seltaria.easyrecipes.FavoritesTabFragment
import com.seltaria.easyrecipes.RecipeListFragment
import com.google.android.material.tabs.TabLayout
import com.seltaria.easyrecipes.R

class TabsFragment : Fragment() {

    private lateinit var hostContext: Context

    private var _binding: FragmentTabsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private lateinit var pagerAdapter: TabsPagerAdapter

    private class TabSelectionListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {}
        override fun onTabUnselected(tab: TabLayout.Tab) {}
        override fun onTabSelected(tab: TabLayout.Tab) {}
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        _binding = FragmentTabsBinding.inflate(inflater, container, false)

        setupViewPager(binding.viewPager)
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the adapter must
        // be set first.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        setupTabs()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupViewPager(viewPager: ViewPager) {
        pagerAdapter = TabsPagerAdapter(childFragmentManager)
        pagerAdapter.apply {
            addTab(
                FavoritesTabFragment(),
                getString(R.string.RecipesGroupBestReceipts)
            )
            addTab(
                RecipeListFragment(),
                getString(R.string.Welcome_MenuItemRecipes)
            )
        }
        viewPager.adapter = pagerAdapter
    }

    private fun setupTabs() {
        binding.tabLayout.apply {
            // These texts match the titles given to addTab; indexes 0 and 1 follow the order of
            // the addTab calls.
            getTabAt(0)?.setText(R.string.RecipesGroupBestReceipts)
            getTabAt(1)?.setText(R.string.Welcome_MenuItemRecipes)
            addOnTabSelectedListener(TabSelectionListener())
        }

        // Child 0 of the TabLayout is the strip holding the tab views, so showing dividers between
        // its children draws a line between the two tabs.
        val linearLayout = binding.tabLayout.getChildAt(0) as LinearLayout
        linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE

        val dividerDrawable = GradientDrawable().apply {
            setColor(ContextCompat.getColor(hostContext, R.color.colorPrimary))
            // A 1 by 1 drawable in the primary color, which the layout stretches into a thin line;
            // dividerPadding insets it 10 pixels at each end.
            setSize(1, 1)
        }
        linearLayout.dividerPadding = 10
        linearLayout.dividerDrawable = dividerDrawable
    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by position. Only the page on
     * screen is moved to resumed.
     */
    inner class TabsPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private val fragments = ArrayList<Fragment>()
        private val titles = ArrayList<String>()

        fun addTab(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }
        override fun getItem(position: Int) = fragments[position]
        override fun getCount() = fragments.size
        override fun getPageTitle(position: Int) = titles[position]
    }
}
