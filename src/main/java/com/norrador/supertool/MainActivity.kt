package com.norrador.supertool

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import app.background.MainNavClickListener
import app.importer.LocaleHelper

/**
 * Home screen: the settings sheet and the three tools, each entry wired to MainNavClickListener.
 */
class MainActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The settings sheet stores -1 (follow system), 1 (light) or 2 (dark), the codes of AppCompatDelegate.
        val themeMode = getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
            .getInt("theme_mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        AppCompatDelegate.setDefaultNightMode(themeMode)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<View>(R.id.home_settings).setOnClickListener(MainNavClickListener(this, 0))
        findViewById<View>(R.id.home_tombola).setOnClickListener(MainNavClickListener(this, 1))
        findViewById<View>(R.id.home_phonelive).setOnClickListener(MainNavClickListener(this, 2))
        findViewById<View>(R.id.home_sovibre).setOnClickListener(MainNavClickListener(this, 3))
    }

    override fun onResume() {
        super.onResume()
        refreshEntries()
    }

    fun refreshEntries() {
        // The Tombola entry shows only while the lucky-draw switch of the settings sheet is on.
        val luckyDraw = getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
            .getBoolean("lucky_draw_enabled", true)
        findViewById<View>(R.id.home_tombola).visibility = if (luckyDraw) View.VISIBLE else View.GONE
    }
}
