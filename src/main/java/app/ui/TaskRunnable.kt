/*
 * Runs one of two jobs, picked by kind. Kind 0 copies a viewer count into a ScreenFragment and
 * refreshes its links. Kind 1 loops over the AudioMeterFragment's recorder, turning each buffer
 * into a dB level. It maps that level onto a vibration amplitude between the fragment's minDb and
 * maxDb and posts a LevelBarUpdater to the UI thread. The kind 1 loop blocks the thread running it
 * with reads and sleeps until recording turns false, the recorder is null or the fragment loses
 * its context.
 */
package app.ui

import android.content.Context
import android.os.VibrationEffect
import com.norrador.supertool.fragments.ScreenFragment
import kotlin.math.log10
import kotlin.math.sqrt

/**
 * kind picks the branch in run(): 0 updates the viewer count, 1 runs the audio meter loop.
 */
class TaskRunnable private constructor(private val kind: Int, private val value: Int, private val target: Any) : Runnable {

    /**
     * This constructor always selects kind 1.
     */
    constructor(value: Int, target: AudioMeterFragment) : this(1, value, target)

    /**
     * The caller chooses kind here, so target must match the cast in run() or a ClassCastException
     * follows; kinds other than 0 or 1 do nothing.
     */
    constructor(target: Any, value: Int, kind: Int) : this(kind, value, target)

    override fun run() {
        when (kind) {
            0 -> {
                val fragment = target as ScreenFragment
                // A null binding means the view is gone, so the count is dropped.
                if (fragment.binding != null) {
                    fragment.simpleViewerCount = value
                    if (fragment.simpleProjectorActive) fragment.refreshConnectionUi()
                    fragment.updateViewerLinks()
                }
            }
            1 -> {
                val fragment = target as AudioMeterFragment
                // The buffer holds value / 2 shorts, so a value of 4096 reads up to 2048 samples
                // per pass; odd values round down.
                val half = value / 2
                val buffer = ShortArray(half)
                var vibrating = false
                while (fragment.recording) {
                    val recorder = fragment.recorder
                    // A null recorder ends the loop through the else break.
                    if (recorder != null) {
                        val read = recorder.read(buffer, 0, half)
                        // A read of zero or less skips processing and the sleep, so the loop
                        // retries at once.
                        if (read > 0) {
                            var sumSquares = 0.0
                            for (i in 0 until read) sumSquares += buffer[i].toDouble() * buffer[i]
                            // RMS level in dB, capped at 140
                            val rms = sqrt(sumSquares / read)
                            // An rms of 1000 gives 20 × 3 = 60 dB; rms at or below 1 yields 0 so
                            // log10 never sees zero.
                            val db = if (rms > 1) (20 * log10(rms)).coerceAtMost(140.0) else 0.0
                            val min = fragment.minDb
                            val max = fragment.maxDb
                            // The preference is read on every pass, so toggling vibration takes
                            // effect on the next sample. A fragment already detached ends the loop.
                            val sharedPrefs = (fragment.context ?: break).getSharedPreferences("sovibre_prefs", Context.MODE_PRIVATE)
                            val vibrationOn = sharedPrefs.getBoolean("vibration_on", true)
                            val intensity: Int
                            // A level below min, or a range where max is not above min, gives
                            // intensity 0 and stops any running vibration; this also avoids
                            // dividing by zero or a negative span.
                            if (db < min || max <= min) {
                                intensity = 0
                                if (vibrating) {
                                    fragment.vibrator?.cancel()
                                    vibrating = false
                                }
                            } else {
                                // With min 40, max 80 and db 60: 1 + 0.5 × 254 = 128. A level at
                                // max gives 255, the top of the VibrationEffect amplitude range.
                                intensity = (1 + ((db - min) / (max - min) * 254)).toInt().coerceIn(1, 255)
                                if (vibrationOn) {
                                    // Each pass fires a fresh 60 ms pulse; the vibrating flag
                                    // makes cancel run only when a pulse was started.
                                    fragment.vibrator?.vibrate(VibrationEffect.createOneShot(60L, intensity))
                                    vibrating = true
                                } else if (vibrating) {
                                    fragment.vibrator?.cancel()
                                    vibrating = false
                                }
                            }
                            // With a null activity this update is dropped, but the loop keeps
                            // sampling.
                            fragment.activity?.runOnUiThread(LevelBarUpdater(fragment, db, intensity, 0))
                            Thread.sleep(fragment.pollIntervalMs)
                        }
                    } else break
                }
            }
        }
    }
}
