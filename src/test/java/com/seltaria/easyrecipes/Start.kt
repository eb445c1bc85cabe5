package com.seltaria.easyrecipes

import android.app.Application
import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * The start command (README): runs the app as a phone does, the Application, then the manifest's
 * launcher activity with a launcher intent, following each activity it starts, and prints for each
 * screen its activity and the texts it shows. Not a test: surefire runs it only when named.
 */
@RunWith(AppTestRunner::class)
class Start {

    @Test
    fun run() {
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            val screen = startScreen(intent)
            println("== ${screen.javaClass.simpleName}")
            texts(screen).forEach { println("   $it") }
            intent = shadowOf(app).nextStartedActivity
        }
    }
}
