/*
 * Handles Firebase Cloud Messaging traffic. Messages with a data payload enqueue a one-time
 * WorkManager job. Messages with a notification payload have their image downloaded, and when the
 * bitmap and the title are both present, a notification is posted that opens SplashScreenActivity
 * with the recipe key under "r". Refreshed tokens are written to Firestore in fcmTokens, one
 * document per user id. The download runs on the IO dispatcher inside a coroutine launched on
 * Main, and any failure there drops the notification silently.
 */
package com.seltaria.easyrecipes

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.login.DrawableRes
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.firestore
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * The job enqueued for data messages; doWork reports success at once without doing any work.
     */
    class MyWorker(appContext: Context, workerParams: WorkerParameters) :
        Worker(appContext, workerParams) {

        override fun doWork(): Result {
            // Indicate whether the work finished successfully with the Result
            return Result.success()
        }
    }

    /**
     * Returns true, so every data message enqueues work.
     */
    private fun shouldScheduleWork():Boolean{
        return true
    }
    private fun enqueueWork(){
        val uploadWorkRequest = OneTimeWorkRequestBuilder<MyWorker>()
            .build()
        // Starts a single-step chain; each call adds a new, independent request.
        WorkManager.getInstance(this)
            .beginWith(uploadWorkRequest)
            .enqueue()
    }

    private fun logShortTask(){
        Log.d(TAG, "Short lived task is done.")
    }
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)

            if (shouldScheduleWork()) {
                enqueueWork()
            } else {
                logShortTask()
            }
        }

        // The key is read from the data map under "r" and captured by notifyIfSuccessful for the
        // notification's intent.
        val recipeKey = remoteMessage.data.get("r").toString()

        // Posts only when the image decodes to a bitmap and a title exists. The body is asserted
        // non-null, and a missing channel id falls back to an empty string.
        suspend fun notifyIfSuccessful(notification: RemoteMessage.Notification){
            val bitmap = downloadBitmap(notification.imageUrl?.toString() ?: "")
            if(bitmap != null){
                val title = notification.title
                if (title != null) {
                    showNotification(title, notification.body!!, bitmap, recipeKey, notification.channelId ?: "")
                }
            }
        }
        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            // The coroutine starts on Main; downloadBitmap switches to IO for the download.
            CoroutineScope(Dispatchers.Main).launch {
                notifyIfSuccessful(it)
            }
        }

    }

    /**
     * Opens an HTTP connection wrapped by Firebase Performance so the request is traced, then
     * decodes the stream into a Bitmap. Any exception yields null, and so does a stream that
     * BitmapFactory cannot decode.
     */
    private suspend fun downloadBitmap(url: String): Bitmap? {
        return withContext(Dispatchers.IO){

            try {
                val connection = FirebasePerfUrlConnection
                    .instrument(URL(url).openConnection()) as HttpURLConnection

                connection.setDoInput(true)
                connection.connect()
                val input = connection.inputStream
                return@withContext BitmapFactory.decodeStream(input)
            } catch (e: Exception) { // Catch the download exception
            }
            return@withContext null
        }
    }
    private fun showNotification(title: String, messageBody: String, bitmap: Bitmap, recipeKey:String, channelId: String){

        val intent = Intent(this, SplashScreenActivity::class.java)
        // NEW_TASK with CLEAR_TASK starts the splash screen in a fresh task, clearing the app's
        // existing one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val bundle = Bundle()
        bundle.putString("r", recipeKey)
        intent.putExtras(bundle)
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent of this
        // kind, so its extras carry the newest recipe key. FLAG_ONE_SHOT lets it fire once.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
        )

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(DrawableRes.notificationIcon)
            .setContentText(messageBody)
            .setContentTitle(title)
            .setLargeIcon(bitmap)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        pendingIntent.describeContents()

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Uses seconds since the epoch as the id, so notifications posted in different seconds
        // stack while two in the same second replace each other. toInt truncates the Long.
        val notificationId = System.currentTimeMillis() / 1000
        val notification = notificationBuilder.build()
        notificationManager.notify(notificationId.toInt(), notification)
    }

    private fun saveToken(token: String) {
        // Add token and timestamp to Firestore for this user
        val deviceTokens = hashMapOf(
            "token" to token,
            "timestamp" to FieldValue.serverTimestamp()
        )

        // Get user ID from Firebase Auth
        var user = "myuserid"
        // The fixed id above stays in place when nobody is signed in.
        if(FirebaseAuth.getInstance().currentUser != null)
            user = FirebaseAuth.getInstance().currentUser!!.uid

        // Store the token in the document named after the user ID.
        val db = Firebase.firestore
        // set overwrites the whole document, so each id keeps only the latest token and its server
        // timestamp.
        db.collection("fcmTokens").document(user).set(deviceTokens)
    }

    /**
     * Called whenever a token is issued or rotated; each call overwrites the stored token.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
        saveToken(token)
    }

    companion object {
        private val TAG = "MyFirebaseMsgService"
    }

}
