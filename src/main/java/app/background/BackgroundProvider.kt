package app.background

import android.content.Context
import androidx.core.content.ContextCompat
import com.bumptech.glide.d

class BackgroundProvider(val context: Context, val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            0 -> d.getBg1Color(context)
            1 -> d.getBg3Color(context)
            else -> ContextCompat.getDrawable(context, 2131231151)
        }
    }
}
