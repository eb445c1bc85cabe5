// Stand-in for SafeDK's DexBridge: the hook its build plugin inserts at Application.onCreate; there is no SDK to start.
package com.safedk.android.internal

import android.app.Application

object DexBridge {
    @JvmStatic
    fun appClassOnCreateBefore(application: Application) {}
}
