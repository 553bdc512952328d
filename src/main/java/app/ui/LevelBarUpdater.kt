/*
 * Applies one audio reading, with decibels and vibration fixed at construction, to a fragment's
 * views when run. Mode 0 drives AudioMeterFragment: the dB text and its color, a bar scaled on 90
 * dB, and a background blended between two stored colors by where decibels falls between the
 * fragment's minDb and maxDb. Any other mode drives SoundLimitFragment the same way, except that
 * the panel color and level bar follow vibration on a 0 to 255 scale. A null binding makes run
 * return without touching anything.
 */
package app.ui

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.norrador.supertool.R
import kotlin.math.roundToInt

/**
 *  LevelBarUpdater — Mise à jour de la barre de niveau audio.
 */
class LevelBarUpdater(
    private val fragment: Fragment,
    private val decibels: Double,
    private val vibration: Int,
    private val mode: Int
) : Runnable {
    /**
     * The mode decides which fragment type is cast to, so a mismatched mode throws
     * ClassCastException.
     */
    override fun run() {
        when (mode) {
            0 -> {
                val frag = fragment as AudioMeterFragment
                // binding is null once the view is gone, so a late run does nothing.
                val b = frag.binding ?: return
                // toInt truncates, so 0.8 dB shows as a dash and 59.9 dB as 59 dB.
                b.sovibreMeterDb.text = if (decibels.toInt() > 0) "${decibels.toInt()} dB" else "— dB"
                // There are three bands: below 30, from 30 up to below 60, and 60 or more. NaN
                // fails both comparisons and takes the last band.
                val color = when {
                    decibels < 30.0 -> 0xFF22C55E.toInt()
                    decibels < 60.0 -> 0xFFFFD700.toInt()
                    else            -> 0xFFFF4757.toInt()
                }
                b.sovibreMeterDb.setTextColor(color)
                // 90 dB fills the parent. 45 dB gives half its width, and anything from 90 up
                // gives the full width.
                val fraction = (decibels / 90.0).coerceAtMost(1.0)
                // A parent that is not yet laid out, or is not a View, gives width 0 and so an
                // empty bar.
                val parentWidth = (b.sovibreMeterBar.parent as? View)?.width ?: 0
                b.sovibreMeterBar.layoutParams = b.sovibreMeterBar.layoutParams.apply {
                    width = (parentWidth * fraction).toInt()
                }
                b.sovibreMeterBar.requestLayout()
                b.sovibreMeterVibration.text = if (vibration > 0) frag.getString(R.string.vibration_on, vibration.toString()) else frag.getString(R.string.vibration_off)
                b.sovibreMeterVibration.setTextColor(if (vibration > 0) 0xFF3B8BEB.toInt() else ContextCompat.getColor(frag.requireContext(), R.color.text_secondary))
                // Both blend colors are read from preferences on every run, so a changed setting
                // shows at the next reading. Missing keys fall back to the defaults given here.
                val prefs  = frag.requireContext().getSharedPreferences("sovibre_prefs", Context.MODE_PRIVATE)
                val cDebut = prefs.getInt("color_debut", Color.BLACK)
                val cFin   = prefs.getInt("color_fin",   0xFF3B8BEB.toInt())
                // Guards against dividing by zero when maxDb is not above minDb. With minDb 30 and
                // maxDb 90, 60 dB gives 0.5. Both ends are capped: below minDb a negative share would
                // push the channels out of 0..255 and the overlay bar to a negative width.
                val decT   = if (frag.maxDb > frag.minDb) ((decibels - frag.minDb) / (frag.maxDb - frag.minDb)).coerceIn(0.0, 1.0) else 0.0
                // Linear interpolation between the start and end colors
                val f = decT.toFloat()
                // Each channel moves f of the way from start to end, so a red channel going from 0
                // to 200 at f 0.25 becomes 50. Color.rgb builds an opaque color, so any alpha in
                // the stored colors is dropped.
                val dynColor = Color.rgb(
                    (Color.red(cDebut) + f * (Color.red(cFin) - Color.red(cDebut))).roundToInt(),
                    (Color.green(cDebut) + f * (Color.green(cFin) - Color.green(cDebut))).roundToInt(),
                    (Color.blue(cDebut) + f * (Color.blue(cFin) - Color.blue(cDebut))).roundToInt()
                )
                // The frame is recolored even when the overlay is hidden.
                b.frame.setBackgroundColor(dynColor)
                val overlay = frag.overlayView
                // The overlay and indicator are updated only while the overlay is visible, and the
                // indicator only once its parent has a width.
                if (overlay != null && overlay.visibility == View.VISIBLE) {
                    overlay.setBackgroundColor(dynColor)
                    val indicator = frag.levelIndicator
                    if (indicator != null) {
                        val pw = (indicator.parent as? View)?.width ?: 0
                        if (pw > 0) {
                            indicator.layoutParams = indicator.layoutParams.apply {
                                // The width uses the same share f as the color, so the indicator
                                // length tracks the blend.
                                width = (pw * f).toInt()
                            }
                            indicator.requestLayout()
                        }
                    }
                }
            }
            else -> {
                val frag = fragment as SoundLimitFragment
                val pb = frag.binding ?: return
                pb.elapsedText.text = if (decibels.toInt() > 0) "${decibels.toInt()} dB" else "— dB"
                val col = when {
                    decibels < 30.0 -> 0xFF22C55E.toInt()
                    decibels < 60.0 -> 0xFFFFD700.toInt()
                    else            -> 0xFFFF4757.toInt()
                }
                pb.elapsedText.setTextColor(col)
                // This uses the same 90 dB scale as mode 0, so 45 dB fills half the parent.
                val fraction = (decibels / 90.0).coerceAtMost(1.0)
                val parentWidth = (pb.outlinedLabelTwo.parent as? View)?.width ?: 0
                pb.outlinedLabelTwo.layoutParams = pb.outlinedLabelTwo.layoutParams.apply {
                    width = (parentWidth * fraction).toInt()
                }
                pb.outlinedLabelTwo.requestLayout()
                pb.labelTwo.text = if (vibration > 0) "📳  Vibration : ON  (${vibration}/255)" else "📳  Vibration : OFF"
                pb.labelTwo.setTextColor(if (vibration > 0) ContextCompat.getColor(frag.requireContext(), R.color.sovibre_vibration_text) else ContextCompat.getColor(frag.requireContext(), R.color.text_secondary))
                val panel = frag.panelView
                // Preferences are read only while the panel is visible, so a hidden panel costs no
                // lookup.
                if (panel != null && panel.visibility == View.VISIBLE) {
                    val sp = frag.requireContext().getSharedPreferences("sovibre_prefs", Context.MODE_PRIVATE)
                    val cDebut = sp.getInt("color_debut", Color.BLACK)
                    val cFin   = sp.getInt("color_fin",   0xFF3B8BEB.toInt())
                    // 255 gives the end color and a full-width bar, 0 gives the start color, and
                    // 51 lands a fifth of the way.
                    val fNorm  = vibration / 255f
                    // Linear interpolation between the start and end colors
                    val dynColor = Color.rgb(
                        (Color.red(cDebut) + fNorm * (Color.red(cFin) - Color.red(cDebut))).roundToInt(),
                        (Color.green(cDebut) + fNorm * (Color.green(cFin) - Color.green(cDebut))).roundToInt(),
                        (Color.blue(cDebut) + fNorm * (Color.blue(cFin) - Color.blue(cDebut))).roundToInt()
                    )
                    panel.setBackgroundColor(dynColor)
                    val vb = frag.panelLevelView
                    if (vb != null) {
                        val pw = (vb.parent as? View)?.width ?: 0
                        // Skipped before the parent is measured, so the level bar keeps its previous
                        // width.
                        if (pw > 0) {
                            vb.layoutParams = vb.layoutParams.apply {
                                width = (pw * fNorm).toInt()
                            }
                            vb.requestLayout()
                        }
                    }
                }
            }
        }
    }
}
