/*
 * Runs the callback when two clicks arrive less than 400 ms apart.
 */
package app.ui

import android.view.View

class DoubleTapListener(
    private val onDoubleTap: () -> Any?
) : View.OnClickListener {
    private var lastTap = 0L
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - lastTap < 400) onDoubleTap()
        lastTap = now
    }
}
