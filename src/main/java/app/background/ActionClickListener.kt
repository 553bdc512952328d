/*
 * Routes a click to one of three actions chosen by kind, casting the three untyped constructor
 * arguments to the types that branch needs. Kind 0 saves a language choice, updates the settings
 * sheet's labels and recreates the activity. Kind 1 starts an import on a background coroutine.
 * Any other kind dismisses a dialog, sets a preference flag and moves TombolaActivity's pager and
 * bottom navigation to the settings tab.
 */
package app.background

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.importer.LanguageOption
import com.norrador.supertool.R
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.TombolaFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Shared click listener; kind selects which action runs.
class ActionClickListener(val firstArg: Any?, val secondArg: Any?, val thirdArg: Any?, val kind: Int) : View.OnClickListener {

    /**
     * Puts the context first and the dialog second, matching the casts in the else branch, and
     * fixes kind at 2 so that branch runs.
     */
    constructor(dialog: AlertDialog, ctx: Context, fragment: TombolaFragment) : this(ctx, dialog, fragment, 2)

    /**
     * Each branch casts its arguments to fixed types, so a kind paired with arguments of other
     * types throws ClassCastException when the view is clicked.
     */
    override fun onClick(v: View) { when (kind) {
        // Store the chosen language and restart the activity so it takes effect.
        0 -> { firstArg as Context; secondArg as LanguageOption; thirdArg as HomeSettingsSheet; firstArg.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().putString("language", secondArg.code).apply(); thirdArg.binding!!.titleView.text = secondArg.title; (thirdArg.binding!!.detailView as android.widget.TextView).text = secondArg.subtitle; firstArg.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().putBoolean("scroll_to_language", true).apply(); thirdArg.dismiss(); thirdArg.requireActivity().intent.putExtra("go_to_settings", false); thirdArg.requireActivity().recreate() }
        // The import runs on Dispatchers.IO in a new scope owned by no component. ImportTask takes
        // the third argument before the second, so the order of the two strings in the constructor
        // matters.
        1 -> { firstArg as ImportFragment; secondArg as String; thirdArg as String; val context = firstArg.requireContext(); CoroutineScope(Dispatchers.IO).launch(block = ImportTask(context, thirdArg, secondArg, firstArg)) }
        // Open the screen tab with the app group expanded.
        else -> { firstArg as Context; thirdArg as TombolaFragment; (secondArg as AlertDialog).dismiss(); firstArg.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().putBoolean("expand_screen_app_group", true).apply(); val activity = thirdArg.activity as? TombolaActivity; if (activity != null) { activity.binding.viewPager.setCurrentItem(2, false); activity.binding.bottomNav.selectedItemId = R.id.navigation_settings } }
    } }
}
