package com.seltaria.easyrecipes

import java.util.HashMap

/**
 * Both arguments must be HashMaps; anything else throws ClassCastException.
 */
class DateComparator : Comparator<Any?> {
    
    override fun compare(obj1: Any?, obj2: Any?): Int {
        @Suppress("UNCHECKED_CAST")
        val r1 = obj1 as HashMap<String, Any?>
        
        @Suppress("UNCHECKED_CAST")
        val r2 = obj2 as HashMap<String, Any?>
        
        // Newest first
        return compareValues(r2["DATE"] as Comparable<Any?>?,
            r1["DATE"] as Comparable<Any?>?)
    }
}
