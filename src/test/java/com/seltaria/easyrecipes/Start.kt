package com.seltaria.easyrecipes

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start command (README): runs the app as a phone does, the Application, then the manifest's
 * launcher activity with a launcher intent, following each activity it starts, and prints for each
 * screen its activity and the texts it shows. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun run() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            val screen = startScreen(intent)
            println("== ${screen.javaClass.simpleName}")
            texts(screen.window.decorView).forEach { println("   $it") }
            intent = shadowOf(app).nextStartedActivity
        }
    }

    companion object {
        /** Starts the activity of [intent] and runs the main thread until it starts another or 15 s pass. */
        fun startScreen(intent: Intent): Activity {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            val app = activity.application
            repeat(150) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                if (shadowOf(app).peekNextStartedActivity() != null) return activity
                Thread.sleep(20)
            }
            return activity
        }

        /** The texts of the visible text views under [view]. */
        fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
            else -> emptyList()
        }
    }
}
