/*
 * Either starts screen capture or masks the displayed value, depending on mode.
 */
package app.ui

import com.norrador.supertool.fragments.ScreenFragment

class ScreenUpdater(
    private val screen: ScreenFragment,
    // 0 = startScreenCapture, sinon masquage du texte affiché
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            // Capture starts only while binding is non-null.
            0 -> if (screen.binding != null) screen.startScreenCapture()
            else -> {
                screen.binding!!.valueText13.text = "••••"
            }
        }
    }
}
