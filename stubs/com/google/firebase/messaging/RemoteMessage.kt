// Stand-in for firebase-messaging's RemoteMessage: a push message read from its Bundle, as it arrives: data entries, and the notification under the gcm.n. (or gcm.notification.) keys.
package com.google.firebase.messaging

import android.net.Uri
import android.os.Bundle

class RemoteMessage(private val bundle: Bundle) {

    /** Every String entry that is not one of the service's own keys. */
    val data: Map<String, String> by lazy {
        bundle.keySet().filter { !it.startsWith("google.") && !it.startsWith("gcm.") && it !in setOf("from", "message_type", "collapse_key") }
            .mapNotNull { key -> (bundle.get(key) as? String)?.let { key to it } }.toMap()
    }

    val notification: Notification? by lazy {
        if (bundle.keySet().any { it.startsWith("gcm.n.") || it.startsWith("gcm.notification.") }) Notification(bundle) else null
    }

    class Notification internal constructor(bundle: Bundle) {
        private fun Bundle.field(name: String) = getString("gcm.n.$name") ?: getString("gcm.notification.$name")

        val title = bundle.field("title")
        val body = bundle.field("body")
        val imageUrl: Uri? = bundle.field("image")?.let { Uri.parse(it) }
        val channelId = bundle.field("android_channel_id")
    }
}
