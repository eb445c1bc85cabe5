/*
 * Hosts the login screen inside a toolbar-framed layout. When its context is attached it applies
 * the stored font scale. It then lays the window out edge to edge and places a LoginFragment in
 * the content frame, passing along the caller's "fromActivity" extra. The system bar inset pads
 * the footer frame, and the toolbar's navigation button goes through the back dispatcher.
 */
package com.seltaria.easyrecipes

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import app.binding.FramedToolbarBinding
import app.login.ColorRes
import app.login.LoginFragment
import app.login.StyleRes

class RegistrationActivity : AppCompatActivity() {

    private lateinit var binding: FramedToolbarBinding

    override fun attachBaseContext(newBase : Context?) {
        val fontScale = ArrayStore.fontScale
        // ArrayStore.fontScale overrides the configuration only when it is positive. Otherwise, or
        // when the base has no configuration, the base context is attached unchanged.
        if (fontScale > 0.0f) {
            val configuration: Configuration? = newBase?.resources?.configuration
            if (configuration != null) {
                configuration.fontScale = ArrayStore.fontScale
                // The resources of the context returned here use the changed font scale, and that
                // context becomes the activity's base.
                val context = newBase!!.createConfigurationContext(configuration)
                super.attachBaseContext(context)
            } else super.attachBaseContext(newBase)
        } else super.attachBaseContext(newBase)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        binding = FramedToolbarBinding.inflate(layoutInflater)
        val view = binding.root
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(view)
        ViewCompat.setOnApplyWindowInsetsListener(binding.footerFrame) { v, insets -> applyWindowInsets(v, insets) }
        // The status bar color is set only below API 31; from Android 12 on, the window keeps its
        // default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            window.statusBarColor = ContextCompat.getColor(this, ColorRes.statusBarColor)
        }
        setupToolbar()
        // Get the string extra from Intent
        val activityName = intent.getStringExtra("fromActivity")
        // Create an instance of your fragment
        val loginFragment = LoginFragment()
        // Pass the string extra to the fragment
        val bundle = Bundle()
        bundle.putString("fromActivity", activityName)
        loginFragment.arguments = bundle

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(binding.contentFrame.id, loginFragment).commit()
    }

    private fun applyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets: Insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Only the top system bar inset is applied as padding, and the insets are returned
        // unconsumed so child views still receive them.
        v.setPadding(0, insets.top, 0, 0)
        return windowInsets
    }
    private fun setupToolbar() {
        binding.toolbar.setTitleTextAppearance(this, StyleRes.toolbarTitle)

        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }
}
