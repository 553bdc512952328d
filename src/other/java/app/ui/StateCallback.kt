/*
 * Handles three callback kinds by id. Id 0 reads a Firestore snapshot and either warns that a
 * stream is already live or starts one. Other ids post a StateChangeRunnable carrying the string
 * argument to the UI thread.
 */
package app.ui

import android.widget.Toast
import com.norrador.supertool.R
import com.google.firebase.firestore.DocumentSnapshot

class StateCallback(private val owner: StreamControlFragment, private val id: Int) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (id) {
            0 -> {
                val snapshot = p1 as DocumentSnapshot
                val binding = owner.binding
                // With no binding, nothing happens at all, not even startStreaming.
                if (binding != null) {
                    binding.streamButton.isEnabled = true
                    // A stream counts as live only with a heartbeat from the last two minutes
                    if (snapshot.exists() && snapshot.getBoolean("streaming") == true) {
                        val lastHeartbeat = snapshot.getLong("lastHeartbeat") ?: 0L
                        // A heartbeat 90000 ms old counts as live and shows the warning; one
                        // 150000 ms old, or a missing heartbeat read as 0, starts streaming.
                        if (lastHeartbeat != 0L && System.currentTimeMillis() - lastHeartbeat <= 120000L) {
                            val message = owner.getString(2132017504)
                            Toast.makeText(owner.requireContext(), message, Toast.LENGTH_LONG).show()
                            val status = owner.getString(2132017503)
                            owner.updateStatus(R.color.history_clear_tint, status)
                        } else {
                            owner.startStreaming()
                        }
                    } else {
                        owner.startStreaming()
                    }
                }
            }
            // If the fragment has no activity, the safe call skips posting and the update is
            // dropped.
            1 -> owner.activity?.runOnUiThread(StateChangeRunnable(0, owner, p1 as String))
            else -> {
                owner.activity?.runOnUiThread(StateChangeRunnable(1, owner, p1 as String))
            }
        }
    }
}
