/*
 * Callback whose mode picks one of three behaviours. Mode 0 checks a Firestore stream document
 * before a viewer joins. Mode 1 refreshes the projector service notification after a connection
 * state change. Mode 2 only logs that a Firestore update for a Uri finished. Both the meaning of
 * value and the type that target is cast to depend on mode, so a mismatched pairing fails with a
 * ClassCastException inside invoke.
 */
package app.ui

import android.content.ComponentCallbacks
import android.net.Uri
import android.util.Log
import app.importer.WebRtcManager
import com.norrador.supertool.R
import com.norrador.supertool.service.ProjectorStreamService
import com.google.firebase.firestore.DocumentSnapshot

/** The viewer screen (PhoneLive tab 0) under the name this callback uses. */
typealias WebRtcFragment = PhoneLiveFragment

class ProjectorStateCallback : (Any?) -> Unit {
    val mode: Int
    val tag: String
    val target: Any

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val snapshot = value as DocumentSnapshot
                val fragment = target as WebRtcFragment
                val binding = fragment.binding!!
                // The button is enabled again before the checks, so the user can retry after an
                // error message.
                binding.confirmButton.isEnabled = true
                // A missing document, or one with no stoppedAt, goes straight to joinStream.
                if (snapshot.exists()) {
                    val data = snapshot.data ?: emptyMap()
                    val streaming = data["streaming"] as? Boolean ?: false
                    val stoppedAt = data["stoppedAt"] as? Long ?: 0L
                    val fixed = data["fixedCode"] as? Boolean ?: false
                    
                    // Le code n'est refusé que si le flux est arrêté depuis plus longtemps que le délai autorisé.
                    if (!streaming && stoppedAt > 0) {
                        val elapse = System.currentTimeMillis() - stoppedAt
                        // A fixed code stays valid for 7 days (604800000 ms), and any other code
                        // for one hour. A non-fixed stream stopped 90 minutes ago is refused.
                        val threshold = if (fixed) 7 * 24 * 3600 * 1000L else 3600000L
                        if (elapse > threshold) {
                            val limitMsg = if (fixed) 2132017513 else 2132017514
                            binding.phoneliveCodeError.text = fragment.getString(2132017496, fragment.getString(limitMsg))
                            return
                        }
                    }
                }
                fragment.joinStream(tag)
            }
            1 -> {
                val newState = value as String
                // The count sets the notification text. For example, 3 gives "3 connectés", 1
                // drops the plural s, and 0 shows the waiting text.
                val count = WebRtcManager.countConnectedSessions()
                val toast = if (count > 0) "🟢  $count connecté" + (if (count > 1) "s" else "") else "⏳  En attente de connexion…"
                // States other than these three leave the notification unchanged.
                when (newState) {
                    "connected" -> (target as ProjectorStreamService).showNotification("🌐  WEB SCREEN  · SuperTool", -429290, "Code : " + tag, R.drawable.ic_web_screen_notif, toast)
                    "disconnected" -> (target as ProjectorStreamService).showNotification("🌐  WEB SCREEN  · SuperTool", -429290, "Code : " + tag, R.drawable.ic_web_screen_notif, toast)
                    "error:ICE failed" -> (target as ProjectorStreamService).showNotification("🌐  WEB SCREEN  · SuperTool", -429290, "Code : " + tag, R.drawable.ic_web_screen_notif, "❌  Erreur ICE")
                }
            }
            else -> {
                Log.d("ProjectorManager", "✅ Firestore à jour (" + tag + ") → " + (target as Uri))
            }
        }
    }

    constructor(callbacks: ComponentCallbacks, tag: String, mode: Int) {
        this.mode = mode
        target = callbacks
        this.tag = tag
    }

    /**
     * This constructor always selects mode 2, which only logs.
     */
    constructor(tag: String, uri: Uri) {
        mode = 2
        this.tag = tag
        target = uri
    }
}
