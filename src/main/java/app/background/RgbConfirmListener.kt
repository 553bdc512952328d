package app.background

import android.content.DialogInterface
import android.graphics.Color
import android.widget.SeekBar

/** Listener OK du sélecteur de couleur — transmet la couleur RVB choisie. */
class RgbConfirmListener(val onColor: ColorPickedCallback, val rBar: SeekBar, val gBar: SeekBar, val bBar: SeekBar) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Each bar's progress is used directly as a 0–255 channel, with alpha 255. For example,
        // 255, 128, 0 gives 0xFFFF8000.
        onColor(Color.rgb(rBar.progress, gBar.progress, bBar.progress))
    }
}
