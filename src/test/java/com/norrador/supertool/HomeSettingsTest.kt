/*
 * Drives the home screen's settings sheet under Robolectric and checks both what each control
 * writes to the shared preferences file and what the app then shows. Each test builds a
 * MainActivity with home(), opens the sheet with openSheet, clicks views found by id, and runs the
 * main looper with idle() so posted work and fragment transactions finish before asserting. The
 * default night mode is process-wide AppCompat state, so setUp and resetNightMode empty
 * AppCompat's activity registry around every test and restore follow-system afterwards. A second
 * home() inside one test reads the same preferences, which is how a setting is checked on a fresh
 * start.
 */
package com.norrador.supertool

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import app.background.HomeSettingsSheet
import app.importer.LocaleHelper
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Issue 3: the home settings sheet, opened from the home screen's first entry. */
@RunWith(RobolectricTestRunner::class)
class HomeSettingsTest {

    /**
     * Reads the file the app writes; if the name differed, every read would just return the
     * default given here (0, null or true).
     */
    private fun prefs() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)

    /**
     * The paused main looper runs nothing by itself; idle() runs everything queued so far, which
     * posted clicks and fragment commits need before any assert.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() takes the activity through create, start and resume; visible() also makes its window
     * visible so views can be clicked.
     */
    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()

    /** Clicks the home screen's settings entry and returns the sheet it shows. */
    private fun openSheet(activity: MainActivity): HomeSettingsSheet {
        // The sheet is added by a fragment transaction, so without the idle below
        // findFragmentByTag returns null and the cast fails; the tag must match the one the sheet
        // is shown with.
        activity.findViewById<View>(R.id.home_settings).performClick()
        idle()
        return activity.supportFragmentManager.findFragmentByTag("HomeSettingsSheet") as HomeSettingsSheet
    }

    /**
     * requireView throws IllegalStateException if the sheet's view is not created yet.
     */
    private fun sheetView(sheet: HomeSettingsSheet, id: Int): View = sheet.requireView().findViewById(id)

    /**
     * Depth-first, in child order: the first EditText met wins, and null comes back when the tree
     * holds none.
     */
    private fun firstEditText(view: View): EditText? {
        if (view is EditText) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) firstEditText(view.getChildAt(i))?.let { return it }
        return null
    }

    /** Activities of earlier tests stay registered with AppCompat; a night-mode change would recreate them. */
    private fun forgetOtherActivities() {
        // A renamed field in AppCompat makes getDeclaredField throw NoSuchFieldException, so every
        // test would fail in setUp.
        val delegates = AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
        delegates.isAccessible = true
        (delegates.get(null) as MutableCollection<*>).clear()
    }

    @Before
    fun setUp() = forgetOtherActivities()

    @After
    fun resetNightMode() {
        forgetOtherActivities()
        // Put back after clearing, so a test that chose dark does not leak MODE_NIGHT_YES into the
        // next one.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    @Test
    fun themeButtonsStoreAndApplyTheirOwnMode() {
        val sheet = openSheet(home())
        sheetView(sheet, R.id.chipLight).performClick()
        idle()
        // Light is stored as 1; the default 0 read here stands for nothing stored.
        assertEquals(1, prefs().getInt("theme_mode", 0))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        // Dark recreates the home screen; under Robolectric its resources stay "notnight", so the
        // recreation is left unrun here and the dark start is the next test's.
        sheetView(sheet, R.id.chipDark).performClick()
        // Dark is stored as 2, and the mode is applied at once, without idling.
        assertEquals(2, prefs().getInt("theme_mode", 0))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    @Config(qualifiers = "night")
    fun homeScreenOpensInTheStoredTheme() {
        // commit() writes synchronously, so the value is there before home() reads it at startup.
        prefs().edit().putInt("theme_mode", 2).commit()
        val sheet = openSheet(home())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // The dark button shows as checked from the stored 2, with no click.
        assertTrue((sheetView(sheet, R.id.chipDark) as MaterialButton).isChecked)
    }

    @Test
    fun choosingFrenchStoresItAndShowsTheAppInFrench() {
        val activity = home()
        assertEquals("Settings", activity.findViewById<android.widget.TextView>(R.id.home_settings).text.toString())
        val sheet = openSheet(activity)
        val chips = sheetView(sheet, R.id.home_sheet_lang_chips) as ChipGroup
        // The language chips start collapsed; the header click toggles them, and there is one chip
        // per LocaleHelper.languages entry.
        assertEquals(View.GONE, chips.visibility)
        sheetView(sheet, R.id.home_sheet_lang_header).performClick()
        assertEquals(View.VISIBLE, chips.visibility)
        assertEquals(LocaleHelper.languages.size, chips.childCount)

        // Chips are matched by their flag text; first throws NoSuchElementException when none
        // matches.
        val french = (0 until chips.childCount).map { chips.getChildAt(it) as Chip }.first { it.text == "🇫🇷" }
        french.performClick()
        idle()
        assertEquals("fr", prefs().getString("language", null))
        // The new activity shows the French label, so the stored code is applied to activities
        // created later.
        assertEquals("Paramètres", home().findViewById<android.widget.TextView>(R.id.home_settings).text.toString())
    }

    @Test
    @Config(qualifiers = "de")
    fun unlistedSystemLanguageFallsBackToEnglish() {
        // German is not in the list, so both the default code and the label fall back to English.
        assertEquals("en", LocaleHelper.defaultLanguageCode())
        assertEquals("Settings", home().findViewById<android.widget.TextView>(R.id.home_settings).text.toString())
    }

    @Test
    fun luckyDrawSwitchHidesTheTombolaEntry() {
        val activity = home()
        val sheet = openSheet(activity)
        val switch = sheetView(sheet, R.id.home_sheet_lucky_draw) as Switch
        // Lucky draw is on by default; the click writes false at once, with no idle needed.
        assertTrue(switch.isChecked)
        switch.performClick()
        assertFalse(prefs().getBoolean("lucky_draw_enabled", true))
        sheetView(sheet, R.id.home_sheet_back).performClick()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("HomeSettingsSheet"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.home_tombola).visibility)
        // Hidden both on the open home screen after the sheet closes and on a freshly built one.
        assertEquals(View.GONE, home().findViewById<View>(R.id.home_tombola).visibility)
    }

    @Test
    fun aboutOpensTheBrowserAndFeedbackSendsAMail() {
        val activity = home()
        val sheet = openSheet(activity)
        sheetView(sheet, R.id.home_sheet_about).performClick()
        // nextStartedActivity removes the intent it returns, so the later null check sees only
        // what the blank send started.
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://about.example/", view.dataString)

        sheetView(sheet, R.id.home_sheet_feedback).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Blank text sends nothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertNull(shadowOf(activity).nextStartedActivity)

        sheetView(sheet, R.id.home_sheet_feedback).performClick()
        idle()
        // Feedback is opened again because the positive button closes the dialog; the input has no
        // id, so it is found by type.
        val dialog2 = ShadowDialog.getLatestDialog() as Dialog
        firstEditText(dialog2.window!!.decorView)!!.setText("Super appli")
        (dialog2 as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val chooser = shadowOf(activity).nextStartedActivity
        // The mail goes out inside a chooser; the SENDTO mailto intent carries the typed text as
        // EXTRA_TEXT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertEquals("Super appli", mail.getStringExtra(Intent.EXTRA_TEXT))
    }
}
