/*
 * Builds a recipe category screen from a card layout: a search area, four meal cards and a column
 * of category buttons, each of which passes a fixed query string to the host HomeActivity's
 * openSearch. onCreateView uses two ArrayStore values to decide what appears. rewardActive either
 * hides the four cards or wires them, and language sets how many category buttons are built. Every
 * click goes the same way: some handlers first call RecipeRatings.logAnalyticsEvent, then all cast
 * the host activity and open search. The binding exists only between onCreateView and
 * onDestroyView.
 */
package com.seltaria.easyrecipes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.binding.ButtonLayoutBinding
import app.binding.MaterialCardsBinding
import app.login.ColorRes
import app.login.StringRes

class CategoryFragment : Fragment() {

    /**
     * Holds the view binding while the fragment's view exists. onCreateView sets it and
     * onDestroyView clears it.
     */
    private var _binding: MaterialCardsBinding? = null
    /**
     * Non-null accessor used during setup. Reading it before onCreateView or after onDestroyView
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Opens search with an empty query string. Neither this handler nor any other reads its view
     * argument. The cast to HomeActivity throws if the fragment is detached or hosted by a
     * different activity.
     */
    private fun onSearchClick(view: View?) {
        // The event call runs before the activity cast, so it still happens if the cast then
        // throws.
        RecipeRatings.logAnalyticsEvent("search_general", "search", "search_general")
        //Click on Search button here.
        (activity as HomeActivity).openSearch("")
    }

    /**
     * Bound to firstCard and passes "100". The meal cards use the strings "100" to "103" and the
     * category buttons use "0" to "14", so the two sets of queries never share a value here.
     */
    private fun onBreakfastClick(view: View?) {
        RecipeRatings.logAnalyticsEvent("search_breakfast", "search", "search_breakfast")
        //Click on breakfast button here.
        (activity as HomeActivity).openSearch("100")
    }

    /**
     * Each category-button handler passes its own build index as the query. For example, the
     * button built at i = 5 calls openSearch("5").
     */
    private fun onItem5Click(view: View?) {
        (activity as HomeActivity).openSearch("5")
    }

    private fun onItem6Click(view: View?) {
        (activity as HomeActivity).openSearch("6")
    }

    private fun onItem7Click(view: View?) {
        (activity as HomeActivity).openSearch("7")
    }

    private fun onItem8Click(view: View?) {
        (activity as HomeActivity).openSearch("8")
    }

    private fun onItem9Click(view: View?) {
        (activity as HomeActivity).openSearch("9")
    }

    private fun onItem10Click(view: View?) {
        (activity as HomeActivity).openSearch("10")
    }

    private fun onItem11Click(view: View?) {
        (activity as HomeActivity).openSearch("11")
    }

    private fun onItem12Click(view: View?) {
        (activity as HomeActivity).openSearch("12")
    }

    private fun onItem13Click(view: View?) {
        (activity as HomeActivity).openSearch("13")
    }

    private fun onItem14Click(view: View?) {
        (activity as HomeActivity).openSearch("14")
    }

    /**
     * Bound to thirdCard and passes "102".
     */
    private fun onLunchClick(view: View?) {
        RecipeRatings.logAnalyticsEvent("search_lunch", "search", "search_lunch")
        //Click on lunch button here.
        (activity as HomeActivity).openSearch("102")
    }

    /**
     * Bound to secondCard and passes "103".
     */
    private fun onDinnerClick(view: View?) {
        RecipeRatings.logAnalyticsEvent("search_dinner", "search", "search_dinner")
        //Click on Dinner button here.
        (activity as HomeActivity).openSearch("103")
    }

    /**
     * Bound to fourthCard and passes "101". Card position therefore doesn't follow the numeric
     * order of the meal query strings.
     */
    private fun onSupperClick(view: View?) {
        RecipeRatings.logAnalyticsEvent("search_supper", "search", "search_supper")
        //Click on Supper button here.
        (activity as HomeActivity).openSearch("101")
    }

    private fun onItem0Click(view: View?) {
        (activity as HomeActivity).openSearch("0")
    }

    private fun onItem1Click(view: View?) {
        (activity as HomeActivity).openSearch("1")
    }

    private fun onItem2Click(view: View?) {
        (activity as HomeActivity).openSearch("2")
    }

    private fun onItem3Click(view: View?) {
        (activity as HomeActivity).openSearch("3")
    }

    private fun onItem4Click(view: View?) {
        (activity as HomeActivity).openSearch("4")
    }


    /**
     * Inflates a new binding, wires the search area, sets up the meal cards according to
     * rewardActive, then appends one category row per index up to end, shading the even rows.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = MaterialCardsBinding.inflate(inflater, container, false)
        val view = binding.root
        // The whole content layout acts as the search trigger, not one button inside it.
        binding.contentLayout.setOnClickListener {
            onSearchClick(it)
        }
        val arrayStore = ArrayStore
        // When rewardActive is false, the four cards are set GONE and get no listeners. When it is
        // true, they keep the visibility set in the layout and get meal handlers.
        if (!arrayStore.rewardActive) {
            binding.firstCard.visibility = View.GONE
            binding.thirdCard.visibility = View.GONE
            binding.secondCard.visibility = View.GONE
            binding.fourthCard.visibility = View.GONE
        } else {
            // The cards and meals don't pair in reading order: first is breakfast, second is
            // dinner, third is lunch and fourth is supper.
            binding.firstCard.setOnClickListener {
                onBreakfastClick(it)
            }

            binding.thirdCard.setOnClickListener {
                onLunchClick(it)
            }

            binding.secondCard.setOnClickListener {
                onDinnerClick(it)
            }

            binding.fourthCard.setOnClickListener {
                onSupperClick(it)
            }
        }
        // These languages get the full list of categories, others only the first six
        val fullListLanguages = listOf("ru", "uk", "kk", "az", "be", "ka", "ky", "hy")
        // The upper bound is inclusive, so 14 builds fifteen buttons (indices 0 to 14) and 5
        // builds six (0 to 5). Any language value outside the list takes the short list.
        val end: Int = if (fullListLanguages.contains(arrayStore.language)) 14 else 5
        if (end >= 0) {
            for (i in 0..end) {
                // Each row is inflated without a parent and appended below, so rows appear on
                // screen in index order, starting with category0 at the top.
                val button = ButtonLayoutBinding.inflate(layoutInflater)
                val buttonRow = button.root
                // Each branch pairs the label category<i> with the handler for the same index.
                // When end is 5, only branches 0 to 5 run.
                when (i) {
                    0 -> {
                        button.button.text = getString(StringRes.category0)
                        button.button.setOnClickListener {
                            onItem0Click(it)
                        }
                    }

                    1 -> {
                        button.button.text = getString(StringRes.category1)
                        button.button.setOnClickListener {
                            onItem1Click(it)
                        }
                    }

                    2 -> {
                        button.button.text = getString(StringRes.category2)
                        button.button.setOnClickListener {
                            onItem2Click(it)
                        }
                    }

                    3 -> {
                        button.button.text = getString(StringRes.category3)
                        button.button.setOnClickListener {
                            onItem3Click(it)
                        }
                    }

                    4 -> {
                        button.button.text = getString(StringRes.category4)
                        button.button.setOnClickListener {
                            onItem4Click(it)
                        }
                    }

                    5 -> {
                        button.button.text = getString(StringRes.category5)
                        button.button.setOnClickListener {
                            onItem5Click(it)
                        }
                    }

                    6 -> {
                        button.button.text = getString(StringRes.category6)
                        button.button.setOnClickListener {
                            onItem6Click(it)
                        }
                    }

                    7 -> {
                        button.button.text = getString(StringRes.category7)
                        button.button.setOnClickListener {
                            onItem7Click(it)
                        }
                    }

                    8 -> {
                        button.button.text = getString(StringRes.category8)
                        button.button.setOnClickListener {
                            onItem8Click(it)
                        }
                    }

                    9 -> {
                        button.button.text = getString(StringRes.category9)
                        button.button.setOnClickListener {
                            onItem9Click(it)
                        }
                    }

                    10 -> {
                        button.button.text = getString(StringRes.category10)
                        button.button.setOnClickListener {
                            onItem10Click(it)
                        }
                    }

                    11 -> {
                        button.button.text = getString(StringRes.category11)
                        button.button.setOnClickListener {
                            onItem11Click(it)
                        }
                    }

                    12 -> {
                        button.button.text = getString(StringRes.category12)
                        button.button.setOnClickListener {
                            onItem12Click(it)
                        }
                    }

                    13 -> {
                        button.button.text = getString(StringRes.category13)
                        button.button.setOnClickListener {
                            onItem13Click(it)
                        }
                    }

                    14 -> {
                        button.button.text = getString(StringRes.category14)
                        button.button.setOnClickListener {
                            onItem14Click(it)
                        }
                    }
                }
                // Even indices get the alternateRow color and odd ones keep the layout's own
                // background. With six rows, rows 0, 2 and 4 are shaded.
                if (i % 2 == 0) {
                    buttonRow.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            ColorRes.alternateRow
                        )
                    )
                }
                // Because the binding is new on each onCreateView, linearContainer starts empty
                // and rows aren't added twice when the view is recreated.
                binding.linearContainer.addView(buttonRow)
                if (i == end) {
                    break
                }
            }
        }
        // Returns the binding root, which now has all listeners and rows attached.
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the field drops the references to the destroyed view hierarchy. From here on
        // the binding accessor throws until the next onCreateView.
        _binding = null
    }
}
