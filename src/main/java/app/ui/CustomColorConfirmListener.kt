/*
 * Applies a colour picked with three seek bars once the dialog is confirmed, passing it to the
 * settings fragment for the chosen target.
 */
package app.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.widget.SeekBar
import com.norrador.supertool.fragments.SettingsFragment

class CustomColorConfirmListener(
    private val fragment: SettingsFragment,
    private val ctx: Context,
    private val target: ColorTarget,
    private val rBar: SeekBar,
    private val gBar: SeekBar,
    private val bBar: SeekBar,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.applyColorTarget(
            ctx,
            target,
            Color.rgb(rBar.progress, gBar.progress, bBar.progress),
        )
    }
}
