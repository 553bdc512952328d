/*
 * Writes a switch's checked state to one preference chosen by kind. Most kinds write a boolean
 * straight into supertool_prefs and then call ProjectorManager.refresh. Kinds 5 and 7 store the
 * value through Prefs helpers instead. Kinds 0 and 7 do no projector refresh.
 */
package app.background

import android.content.Context
import android.widget.CompoundButton
import app.importer.ProjectorManager
import com.norrador.supertool.utils.Prefs

// Shared switch listener; kind selects which preference is stored.
class PrefToggleListener(val context: Context, val kind: Int) : CompoundButton.OnCheckedChangeListener {

    /**
     * Any kind that is not 0 to 8, negative values included, falls into the else branch and sets
     * proj_room_code_on.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) { when (kind) {
        // Only the preference is written; the projector is not refreshed.
        0 -> context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().putBoolean("lucky_draw_enabled", isChecked).apply()
        // apply updates the in-memory preferences before it returns, so a refresh that reads them
        // right after sees the new value.
        1 -> { context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().putBoolean("proj_show_number", isChecked).apply(); ProjectorManager.refresh(context) }
        2 -> { context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().putBoolean("proj_show_name", isChecked).apply(); ProjectorManager.refresh(context) }
        3 -> { context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().putBoolean("proj_spin_label_on", isChecked).apply(); ProjectorManager.refresh(context) }
        4 -> { context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().putBoolean("proj_result_label_on", isChecked).apply(); ProjectorManager.refresh(context) }
        // Stored through Prefs.setLogoCommonOn rather than a direct preference write, then the projector is
        // refreshed.
        5 -> { Prefs.setLogoCommonOn(context, isChecked); ProjectorManager.refresh(context) }
        // Same write-then-refresh order as kinds 1 to 4, for proj_qr_on.
        6 -> { context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().putBoolean("proj_qr_on", isChecked).apply(); ProjectorManager.refresh(context) }
        // Stored through Prefs.setAutoStrike with no projector refresh.
        7 -> Prefs.setAutoStrike(context, isChecked)
        // Same write-then-refresh order, for proj_title_on.
        8 -> { context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().putBoolean("proj_title_on", isChecked).apply(); ProjectorManager.refresh(context) }
        else -> { context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().putBoolean("proj_room_code_on", isChecked).apply(); ProjectorManager.refresh(context) }
    } }
}
