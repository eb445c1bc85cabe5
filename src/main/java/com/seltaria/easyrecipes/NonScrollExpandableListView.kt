package com.seltaria.easyrecipes

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ExpandableListView

/**
 * attrs is non-null, so this view is only built from XML layouts.
 */
class NonScrollExpandableListView(context: Context, attrs: AttributeSet):ExpandableListView(context, attrs) {
    // Measure with a huge AT_MOST height so every row is laid out and the list never scrolls itself
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A MeasureSpec keeps its mode in the top two bits, so the size is shifted to fit.
        super.onMeasure(widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST))
    }
}
