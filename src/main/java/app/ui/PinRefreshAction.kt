/*
 * Shows a four-digit PIN on a ScreenFragment and schedules a follow-up task. The first call draws
 * a code from 1000..9999 with SecureRandom and stores it under "projweb_pin_code"; later calls
 * reuse the stored code.
 */
package app.ui

import android.content.Context
import android.os.Handler
import com.norrador.supertool.fragments.ScreenFragment
import java.security.SecureRandom
import kotlin.jvm.internal.Ref
import kotlin.random.asKotlinRandom

class PinRefreshAction(val context: Context, val fragment: ScreenFragment, val pinTask: Ref.ObjectRef<Runnable?>, val handler: Handler) : Function0<Boolean> {
    override fun invoke(): Boolean {
        val prefs = context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
        val code: String
        if (!prefs.contains("projweb_pin_code")) {
            code = (1000..9999).random(SecureRandom().asKotlinRandom()).toString()
            prefs.edit().putString("projweb_pin_code", code).apply()
        } else {
            code = prefs.getString("projweb_pin_code", "0000") ?: "0000"
        }
        fragment.binding!!.valueText13.text = code
        // Cancels any earlier pending task before posting a new one 3 s later, so repeated calls
        // keep only one scheduled. Returns whether the post was queued.
        pinTask.element?.let { handler.removeCallbacks(it) }
        pinTask.element = ScreenUpdater(fragment, 1)
        return handler.postDelayed(pinTask.element!!, 3_000L)
    }
}
