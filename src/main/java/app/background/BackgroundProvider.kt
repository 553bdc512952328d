/*
 * Returns the current value for an index. Index 0 gives Prefs' first background color and index 1
 * the third. Any other index gives the ic_color_custom drawable, which may be null.
 */
package app.background

import android.content.Context
import androidx.core.content.ContextCompat
import com.norrador.supertool.R
import com.norrador.supertool.utils.Prefs

class BackgroundProvider(val context: Context, val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            0 -> Prefs.getBg1Color(context)
            1 -> Prefs.getBg3Color(context)
            else -> ContextCompat.getDrawable(context, R.drawable.ic_color_custom)
        }
    }
}
