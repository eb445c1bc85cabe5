/*
 * Orders review maps by their "DATE" value, newest first; with the reversed arguments to
 * compareValues, a null date sorts after every present one.
 */
package com.seltaria.easyrecipes

import java.util.HashMap

class DateComparator : Comparator<Any?> {
    
    override fun compare(first: Any?, second: Any?): Int {
        @Suppress("UNCHECKED_CAST")
        val firstReview = first as HashMap<String, Any?>
        
        @Suppress("UNCHECKED_CAST")
        val secondReview = second as HashMap<String, Any?>
        
        // Newest first
        return compareValues(secondReview["DATE"] as Comparable<Any?>?,
            firstReview["DATE"] as Comparable<Any?>?)
    }
}
