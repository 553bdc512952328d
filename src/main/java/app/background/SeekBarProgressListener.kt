/*
 * Routes one seek bar's progress by the index fixed at construction, so the fragment must be of
 * the matching type or the cast throws. Indices 0 and 1 show the progress as seconds offset by
 * one, and other indices show it as raw sp.
 */
package app.background

import android.content.Context
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.SettingsFragment
import com.norrador.supertool.utils.Prefs

/**
 * Seek-bar listener: index 0 and 1 update a duration label and its stored value
 * on [BackgroundSheet]; any other index updates the info-bar text size on
 * [SettingsFragment].
 */
internal class SeekBarProgressListener(
    private val fragment: Fragment,
    private val context: Context,
    private val index: Int
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        when (index) {
            0 -> {
                // Progress 0 maps to 1s, so a bar with max 9 spans 1s to 10s.
                val seconds = progress + 1
                (fragment as BackgroundSheet).binding.videoDurationText.setText(seconds.toString() + "s")
                Prefs.setBg3VideoDuration(context, seconds)
            }
            1 -> {
                val seconds = progress + 1
                (fragment as BackgroundSheet).binding.bg3DurationText.setText(seconds.toString() + "s")
                // The value is stored under the scoped key derived from "bg3_duration", not
                // through a Prefs setter.
                putIntPref(context, "bg3_duration", editPrefs(context, context, "ctx"), seconds)
            }
            else -> {
                val settings = fragment as SettingsFragment
                settings.binding!!.label3.setText(progress.toString() + "sp")
                // The label follows every change, including programmatic ones. Only user drags
                // save the size and notify the activity, and only when that activity is a
                // TombolaActivity.
                if (fromUser) {
                    editPrefs(context, context, "ctx").putInt(Prefs.buildGlobalKey(context, "info_bar_text_size"), progress).apply()
                    (settings.activity as? TombolaActivity)?.notifyTombolaFragment()
                }
            }
        }
    }
    /**
     * The tracking callbacks are empty; every value is written from onProgressChanged.
     */
    override fun onStartTrackingTouch(s: SeekBar) {}
    override fun onStopTrackingTouch(s: SeekBar) {}
}
