/*
 * One click listener serves two roles, fixed by the secondary constructor that builds it. The
 * private primary constructor stores a kind and an untyped owner and target, which onClick casts
 * back. Kind 0 deletes a background media file, clears its stored setting, then redraws the
 * preview for that index and the status. Kind 1 passes the chosen colour index to
 * SettingsFragment.applyColorTarget and closes the colour popup.
 */
package app.background

import android.content.Context
import android.view.View

import app.ui.ColorTarget

import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.fragments.SettingsFragment

import java.io.File

/** Удаляет файл изображения фона либо применяет выбранный цвет к цели в настройках. */
class OptionClickListener private constructor(val kind: Int, val owner: Any, val context: Context, val target: Any, val index: Int) : View.OnClickListener {
    /**
     * Kind 0: index 1 clears the setting through Prefs.setBg1Image, and any other index clears it through Prefs.setBg3Image.
     */
    constructor(file: File, index: Int, context: Context, sheet: BackgroundSheet) : this(0, file, context, sheet, index)

    /**
     * Kind 1 stores the fragment as owner and the ColorTarget as target; index is passed unchanged
     * to applyColorTarget.
     */
    constructor(fragment: SettingsFragment, context: Context, target: ColorTarget, index: Int) : this(1, fragment, context, target, index)

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val file = owner as File
                val sheet = target as BackgroundSheet
                file.delete()
                if (index == 1) Prefs.setBg1Image(context, null) else Prefs.setBg3Image(context, null)
                sheet.showMediaPreview(index)
                sheet.refreshStatus()
            }
            else -> {
                val fragment = owner as SettingsFragment
                val colorTarget = target as ColorTarget
                fragment.applyColorTarget(context, colorTarget, index)
                // The safe call skips the dismissal when no popup is held, after the colour has
                // already been applied.
                fragment.colorPopup?.dismiss()
            }
        }
    }
}
