package app.setup

import android.app.Application

/**
 * The setup step that ArrayStore.onCreate runs between the language and the theme. Nothing in
 * the app says what it sets up, and the app needs nothing from it to run, so it does nothing.
 */
object AppSetup {
    fun initialize(application: Application) {}
}
