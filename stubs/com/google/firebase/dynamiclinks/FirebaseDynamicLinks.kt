// Stand-in for firebase-dynamic-links: there is never a pending dynamic link.
package com.google.firebase.dynamiclinks

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * getDynamicLink ignores the intent it is given and succeeds with null.
 */
class FirebaseDynamicLinks private constructor() {

    fun getDynamicLink(intent: Intent): Task<PendingDynamicLinkData?> = Tasks.forResult(null)

    companion object {
        private val INSTANCE = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}

class PendingDynamicLinkData private constructor(val link: Uri?) {
    fun getUpdateAppIntent(context: Context): Intent? = null
}
