package com.seltaria.easyrecipes

/**
 * Same invoke shape as AddViewCoroutine, but it performs no work.
 */
class NoOpCoroutine() {
    fun invoke(): Unit {
        // Intentionally does nothing.
    }
}
