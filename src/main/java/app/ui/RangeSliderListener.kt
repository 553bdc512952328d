/*
 * On each slider change, copies a two-thumb slider's low and high values into a fragment's min and
 * max decibel fields. It then shows them as whole-number labels and saves both to preferences.
 * Kind 0 targets an audio meter screen under the "conv" keys; any other kind targets a sound limit
 * screen under the "import" keys. fromUser is ignored, so changes made in code are saved too.
 */
package app.ui

import android.content.SharedPreferences
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.norrador.supertool.R
import com.google.android.material.slider.RangeSlider

class RangeSliderListener(
    private val fragment: Fragment,
    private val prefs: SharedPreferences,
    private val kind: Int
) : RangeSlider.OnChangeListener {

    override fun onValueChange(slider: RangeSlider, value: Float, fromUser: Boolean) {

        when (kind) {

            0 -> onValueChangeAudioMeter(slider)

            else -> onValueChangeSoundLimit(slider)

        }

    }

    private fun onValueChangeSoundLimit(slider: RangeSlider) {

        val f = fragment as SoundLimitFragment
        val values = slider.values

        // values[0] and values[1] are read as the low and high thumbs; a slider with fewer than
        // two values throws here.
        f.minDb = values[0].toDouble()
        f.maxDb = values[1].toDouble()

        // toInt truncates toward zero, so 72.9 shows as "72 dB" while the stored value keeps the
        // fraction.
        f.binding.labelThree.text =

            "Min\n${f.minDb.toInt()} dB"

        (f.binding.wheelView as TextView).text =

            "Max\n${f.maxDb.toInt()} dB"

        // apply writes in the background, so every drag step queues a write of both values.
        prefs.edit()
            .putFloat("db_min_import", f.minDb.toFloat())
            .putFloat("db_max_import", f.maxDb.toFloat())
            .apply()

    }

    private fun onValueChangeAudioMeter(slider: RangeSlider) {

        val f = fragment as AudioMeterFragment
        val values = slider.values

        f.minDb = values[0].toDouble()
        f.maxDb = values[1].toDouble()

        // binding!! throws if the audio meter's view binding is gone when the slider moves.
        f.binding!!.sovibreMeterMin.text =
            f.getString(R.string.label_volume_min_db) + "\n" + f.minDb.toInt() + " dB"

        f.binding!!.sovibreMeterMax.text =
            f.getString(R.string.label_volume_max_db) + "\n" + f.maxDb.toInt() + " dB"

        prefs.edit()
            .putFloat("db_min_conv", f.minDb.toFloat())
            .putFloat("db_max_conv", f.maxDb.toFloat())
            .apply()

    }

}
