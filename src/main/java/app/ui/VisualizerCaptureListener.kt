/*
 * Turns each captured waveform into a decibel estimate, drives the fragment's vibrator from that
 * level, and then passes the level to the UI thread. FFT data is ignored.
 */
package app.ui

import android.os.VibrationEffect

class VisualizerCaptureListener(private val fragment: SoundLimitFragment) : android.media.audiofx.Visualizer.OnDataCaptureListener {
    override fun onWaveFormDataCapture(visualizer: android.media.audiofx.Visualizer, waveform: ByteArray, samplingRate: Int) {
        var sumOfSquares = 0.0
        for (byte in waveform) {
            // Samples are unsigned 8-bit values centred on 128, so 0x80 becomes 0 and 0xFF becomes
            // 127.
            val sample = (byte.toInt() and 0xFF) - 128
            sumOfSquares += sample * sample
        }
        val rms = Math.sqrt(sumOfSquares / waveform.size)
        // An rms at or below 1, or the NaN from an empty waveform, gives 0 dB. For example, rms
        // 100 gives 40 dB, and results are capped at 140.
        val db  = if (rms > 1.0) (20 * Math.log10(rms)).coerceAtMost(140.0) else 0.0

        val minDb         = fragment.minDb
        val maxDb         = fragment.maxDb
        val vibrationOn   = fragment.requireContext()
            .getSharedPreferences("sovibre_prefs", android.content.Context.MODE_PRIVATE)
            .getBoolean("vibration_on", true)
        // Maps the range minDb to maxDb linearly onto 1 to 255. For example, minDb 40, maxDb 80
        // and db 60 give 1 + 0.5 × 254 = 128.
        val intensity     = if (db >= minDb && maxDb > minDb)
            (1 + ((db - minDb) / (maxDb - minDb)) * 254).toInt().coerceIn(1, 255)
        else 0

        if (db >= minDb && maxDb > minDb) {
            if (vibrationOn) {
                fragment.vibrator?.vibrate(VibrationEffect.createOneShot(60, intensity))
                fragment.isVibrating = true
            } else if (fragment.isVibrating) {
                fragment.vibrator?.cancel()
                fragment.isVibrating = false
            }
        } else if (fragment.isVibrating) {
            fragment.vibrator?.cancel()
            fragment.isVibrating = false
        }

        fragment.activity?.runOnUiThread { fragment.updateUiSonarisation(db, intensity) }
    }

    override fun onFftDataCapture(visualizer: android.media.audiofx.Visualizer, fft: ByteArray, samplingRate: Int) { }
}
