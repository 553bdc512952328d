/*
 * Loads the viewer PIN, or creates it on first use, and shows it in the host's tvViewerPin. It
 * then schedules a DelayedActionRunnable on the handler for 3 s later. The shared Ref keeps the
 * pending runnable, so each call cancels the one queued before it.
 */
package app.ui

import android.content.Context
import android.os.Handler
import java.security.SecureRandom
import kotlin.jvm.internal.Ref

class PinCodeLoader(private val context: Context,
                    private val host: StreamControlFragment,
                    private val pendingRunnable: Ref.ObjectRef<Runnable?>,
                    private val handler: Handler) : ()->Boolean {

    override fun invoke(): Boolean {
        val prefs = context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
        // A PIN is generated only when the key is absent, so later calls reuse the stored one.
        val pin = if (!prefs.contains("projweb_pin_code")) {
            // four-digit PIN in 1000..9999
            val newPin = (SecureRandom().nextInt(9000) + 1000).toString()
            prefs.edit().putString("projweb_pin_code", newPin).apply()
            newPin
        } else prefs.getString("projweb_pin_code", "0000") ?: "0000"

        // The host's binding must be non-null here, or this throws.
        host.binding!!.tvViewerPin.text = pin
        pendingRunnable.element?.let { handler.removeCallbacks(it) }

        val runnable = DelayedActionRunnable(host, 1)
        pendingRunnable.element = runnable
        // Returns postDelayed's result, which is false if the runnable could not be queued.
        return handler.postDelayed(runnable, 3000L)
    }
}
