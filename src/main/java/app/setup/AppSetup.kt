package app.setup

import android.app.Application

/**
 * The setup step that ArrayStore.onCreate runs between the language and the theme. The app needs
 * nothing from it to run, so it does nothing.
 */
object AppSetup {
    fun initialize(application: Application) {}
}
