/*
 * Reacts to a failed Play Services task in one of two ways, set by the constructor used: for a
 * PhoneLiveFragment it re-enables the confirm button and calls joinStream again with the same
 * code; for a Context it logs the error with the code and shows a short toast.
 */
package app.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.google.android.gms.tasks.OnFailureListener

class TaggedFailureListener private constructor(
    private val kind: Int,
    private val owner: Any,
    private val code: String
) : OnFailureListener {

    constructor(owner: PhoneLiveFragment, code: String) : this(0, owner, code)
    constructor(owner: Context,    code: String) : this(1, owner, code)

    override fun onFailure(e: Exception) {
        when (kind) {
            0 -> {
                val fragment = owner as PhoneLiveFragment
                // binding is asserted non-null, so this throws if the fragment's view binding has
                // been cleared.
                fragment.binding!!.confirmButton.isEnabled = true
                fragment.joinStream(code)
            }
            else -> {
                val context = owner as Context
                Log.e("ProjectorManager", "❌ downloadUrl échoué ($code): ${e.message}", e)
                // The failure is logged on the reporting thread. The toast always runs on the main
                // thread, whichever thread reported the failure.
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, "❌ downloadUrl échoué ($code)", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
