/*
 * Checks the push messaging service, its token upload, and the fallback image source for the home
 * card, all under Robolectric. The first test serves a PNG from a loopback HTTP server so the
 * notification's image fetch stays on this machine. It then follows the posted notification's tap
 * and the worker the message queued. The second test delivers a token and reads the Firestore
 * document back. The third writes an image file under filesDir/firebase-storage and checks that
 * the home card decodes its size.
 */
package com.seltaria.easyrecipes

import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.widget.ImageView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.Firebase
import com.google.firebase.firestore.firestore
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(AppTestRunner::class)
class NotificationsTest {

    /** A local server that answers every request with a small PNG: the notification's image. */
    private fun imageServer(): HttpServer {
        // An 8x8 ARGB bitmap compressed to PNG gives real image bytes that a decoder accepts.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Port 0 lets the system pick a free port, which is read back through server.address to
        // build the image URL. A backlog of 0 uses the system default.
        return HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            // Every path gets the same PNG. The length is sent in the headers before the body, and
            // use closes the body to end the exchange.
            createContext("/") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { body -> body.write(png) } }
            start()
        }
    }

    /** A delivered message with data and a notification enqueues the worker and posts a notification whose tap starts the splash with the recipe key. */
    @Test
    fun messageBecomesNotificationThatOpensItsRecipe() {
        val server = imageServer()
        val channel = app.getString(R.string.channel_id_new_recipe)
        // The gcm.n.* keys form the message's notification part. "r" is a data entry holding the
        // recipe key.
        val message = RemoteMessage(Bundle().apply {
            putString("r", "500042")
            putString("gcm.n.title", "New recipe")
            putString("gcm.n.body", "Classic Pancakes")
            putString("gcm.n.image", "http://${server.address.hostString}:${server.address.port}/tn.png")
            putString("gcm.n.android_channel_id", channel)
        })
        // The service is created through Robolectric so it has a context. The message is then
        // handed straight to onMessageReceived.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(message)

        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        settle { manager.allNotifications.isNotEmpty() }
        // The server is stopped only after a notification appears, so an image request made before
        // posting is still answered.
        server.stop(0)
        val notification = manager.allNotifications.single()
        assertEquals(channel, notification.channelId)
        assertEquals("New recipe", notification.extras.getString("android.title"))

        // Sending the PendingIntent records the started splash, which must carry data entry "r" on
        // as extra "r".
        notification.contentIntent.send()
        val tap = shadowOf(app).nextStartedActivity
        assertEquals(SplashScreenActivity::class.java.name, tap.component!!.className)
        assertEquals("500042", tap.getStringExtra("r"))

        // The work is looked up by a tag equal to the worker's class name. single() fails if the
        // message queued no work, or more than one item.
        val work = { WorkManager.getInstance(app).getWorkInfosByTag(MyFirebaseMessagingService.MyWorker::class.java.name).get().single().state }
        settle { work() == WorkInfo.State.SUCCEEDED }
        assertEquals(WorkInfo.State.SUCCEEDED, work())
    }

    /** A new token is stored under fcmTokens for the device's user. */
    @Test
    fun newTokenIsSaved() {
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("token-1")
        val document = Firebase.firestore.collection("fcmTokens").document("myuserid").get().result
        assertEquals("token-1", document.getString("token"))
    }

    /** A recipe image that the site can't give comes from Storage's fallback path, over http through the Glide module's OkHttp client. */
    @Test
    fun recipeImageFallsBackToStorage() {
        val dayRecipe = recipe(51)
        // The path is filesDir/firebase-storage, then the RecipesAdditionalPictureBU string, then
        // imagesSmall/img<code>.webp. The bytes are PNG despite the .webp name, and decoding still
        // succeeds.
        File(app.filesDir, "firebase-storage/${app.getString(R.string.RecipesAdditionalPictureBU)}imagesSmall/img${code(51)}.webp")
            .apply { parentFile!!.mkdirs() }
            .outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val home = open(HomeActivity::class.java, Intent().putExtra("recipe", dayRecipe))
        val image = home.binding.frame.findViewById<ImageView>(R.id.card_image)
        // The 40x30 size ties the drawn bitmap to the file written above.
        settle { (image.drawable as? BitmapDrawable)?.bitmap?.width == 40 }
        assertEquals(40, (image.drawable as BitmapDrawable).bitmap.width)
        assertEquals(30, (image.drawable as BitmapDrawable).bitmap.height)
    }
}
