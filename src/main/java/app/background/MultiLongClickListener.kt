/*
 * Handles long presses for the activity, and both branches consume the press. Type 0 opens a
 * BackgroundSheet on screen 1 that calls notifyTombolaFragment when dismissed. Any other type
 * stores show_nav_bar as true and shows the nav bar.
 */
package app.background

import com.norrador.supertool.TombolaActivity

class MultiLongClickListener(private val activity: TombolaActivity, private val type: Int) : android.view.View.OnLongClickListener {
    override fun onLongClick(view: android.view.View): Boolean {
        return when (type) {
            0 -> {
                // The tag lookup keeps repeated long presses from stacking a second sheet.
                if (activity.supportFragmentManager.findFragmentByTag("BgScreenSheet") == null) {
                    val bundle = android.os.Bundle().also { it.putInt("screen", 1) }
                    BackgroundSheet().also { it.arguments = bundle; it.onDismissCallback = activity::notifyTombolaFragment }.show(activity.supportFragmentManager, "BgScreenSheet")
                }
                true
            }
            else -> {
                activity.getSharedPreferences("supertool_prefs", android.content.Context.MODE_PRIVATE)
                    .edit().putBoolean("show_nav_bar", true).apply()
                activity.setNavBarVisible(true)
                true
            }
        }
    }
}
