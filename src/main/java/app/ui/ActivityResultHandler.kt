/*
 * Receives the results of the launchers ScreenFragment registers and acts on them by mode: 0 is a
 * permission request, 1 is a QR scan, and any other value is the screen-capture consent. A scanned
 * QR is parsed as a URI and matched to simple, WebRTC or local streaming mode, and the first match
 * wins. Every mode switch is refused while a stream is running. Capture consent either starts the
 * stream through ProjectorManager and ProjectorStreamControl, or, on a first refusal, posts one
 * retry, and on a second refusal stops everything. Retry state lives in the fragment's
 * captureRetryPending and skipNextResume flags, which persist across calls.
 */
package app.ui

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.importer.ProjectorManager
import com.norrador.supertool.fragments.ScreenFragment
import com.journeyapps.barcodescanner.ScanIntentResult
import com.norrador.supertool.service.ProjectorStreamControl

/**
 * Handles results returned by activities launched from ScreenFragment:
 *
 * Permission — result of a permission request
 * QR Scan — result of ZXing QR code scan
 * MediaProjection — screen capture permission result (approved / cancelled)
 */
class ActivityResultHandler(
    private val fragment: ScreenFragment,
    private val mode: Int
) : ActivityResultCallback<Any> {
    /**
     * Each branch casts result unchecked, so the mode passed in must match the contract of the
     * launcher this callback is registered with, or the cast throws ClassCastException.
     */
    override fun onActivityResult(result: Any) {
        when (mode) {
            0 -> {
                val granted = result as Boolean
                if (granted) {
                    // A refused permission is ignored with no message.
                    fragment.showNotification(fragment.simpleViewerCount)
                }
            }
            1 -> {
                val qrResult = result as ScanIntentResult
                // Null contents, as on a cancelled scan, do nothing at all.
                qrResult.contents?.let { content ->
                    Log.d("QRScan", "Contenu scanné : $content")
                    try {
                        // Uri.parse does no validation, but getQueryParameter throws
                        // UnsupportedOperationException on an opaque URI such as mailto:x. The
                        // catch below turns that into the unreadable-QR toast.
                        val uri = Uri.parse(content)
                        val room = uri.getQueryParameter("room")
                        val code = uri.getQueryParameter("code")

                        // Branches are tested in order. A viewer_web.html link that also carries
                        // room=12 takes simple mode, because the room test comes first. matches
                        // checks the whole string, so room 1234567 or code 12345 matches neither
                        // pattern.
                        when {
                            // ── viewer_room.html → simple projector mode ─────────────────
                            content.contains("viewer_room.html")
                                    || (room != null && room.matches(Regex("\\d{1,6}"))) -> {
                                if (ScreenFragment.isStreaming()) {
                                    fragment.showToast("\u26a0\ufe0f Arrête le stream d'abord")
                                } else {
                                    fragment.setStreamMode("simple")
                                    fragment.showToast(
                                        "✅ Mode Projecteur Web" +
                                            (if (!room.isNullOrEmpty()) " · salle $room" else "") +
                                            " — Connecté"
                                    )
                                    // room can be null here when the match came only from the
                                    // viewer_room.html text.
                                    fragment.startSimpleProjection(room)
                                }
                            }
                            // ── viewer_web.html → WebRTC mode ────────────────
                            content.contains("viewer_web.html")
                                    || (code != null && code.matches(Regex("\\d{6}"))) -> {
                                if (ScreenFragment.isStreaming()) {
                                    fragment.showToast("\u26a0\ufe0f Arrête le stream d'abord")
                                } else {
                                    fragment.setStreamMode("webrtc")
                                    fragment.showToast("✅ Mode WEB SCREEN" +
                                            if (!code.isNullOrEmpty()) " · code $code" else "")
                                    // openUrl gets the whole scanned text unchanged, not a rebuilt
                                    // URL.
                                    fragment.openUrl(content)
                                }
                            }
                            // ── viewer_local.html → local mode ──
                            content.contains("viewer_local.html") -> {
                                if (ScreenFragment.isStreaming()) {
                                    fragment.showToast("\u26a0\ufe0f Arrête le stream d'abord")
                                } else {
                                    val ip   = uri.getQueryParameter("ip") ?: ""
                                    val portStr = uri.getQueryParameter("port")
                                    // A missing or non-numeric port falls back to 8080. ip and
                                    // port only feed the toast.
                                    val port = portStr?.toIntOrNull() ?: 8080
                                    fragment.setStreamMode("local")
                                    fragment.showToast("✅ Mode LOCAL" +
                                        if (ip.isNotEmpty()) " · $ip:$port" else "")
                                    fragment.openUrl(content)
                                }
                            }
                            // ── Host is an IPv4 address → local mode ──────────────────────────────────────────
                            uri.host != null && uri.host!!.split(".").let { parts ->
                                parts.size == 4 && parts.all { it.toIntOrNull() != null }
                            } -> {
                                if (ScreenFragment.isStreaming()) {
                                    fragment.showToast("\u26a0\ufe0f Arrête le stream d'abord")
                                } else {
                                    val ip   = uri.host!!
                                    val port = if (uri.port > 0) uri.port else 8080
                                    fragment.setStreamMode("local")
                                    fragment.showToast("✅ Mode LOCAL · $ip:$port")
                                    fragment.openUrl(content)
                                }
                            }
                            else -> fragment.showToast("\u26a0\ufe0f QR non reconnu")
                        }
                    } catch (e: Exception) {
                        // Exceptions from parsing and from the fragment calls inside the when both
                        // land here.
                        Log.e("QRScan", "Erreur", e)
                        fragment.showToast("\u26a0\ufe0f QR illisible : ${e.message}")
                    }
                }
            }
            else -> {
                val activityResult = result as ActivityResult
                // Approval needs both RESULT_OK and a non-null Intent, because that Intent is what
                // ProjectorStreamControl.start receives and what allows the !! below.
                if (activityResult.resultCode == Activity.RESULT_OK && activityResult.data != null) {
                    // ── User approved ───────────────────────────────────────────────
                    fragment.captureRetryPending = false

                    // Go live BEFORE starting the foreground service
                    ProjectorManager.goLive()
                    ProjectorManager.syncPin(fragment.requireContext())

                    fragment.setHeartbeatContext()

                    ProjectorStreamControl.start(fragment.requireContext(), activityResult.data!!)
                    fragment.setStreamingState(true)

                    // Start local polling after a short delay
                    if (fragment.isLocalMode()) {
                        // Removing before posting keeps at most one pending refreshTask on
                        // mainHandler, even if approval arrives more than once.
                        fragment.mainHandler.removeCallbacks(fragment.refreshTask)
                        fragment.mainHandler.postDelayed(fragment.refreshTask, 2000L)
                    }

                } else if (!fragment.captureRetryPending) {
                    // ── First refusal: retry once after a short delay ───
                    fragment.skipNextResume = false
                    // captureRetryPending marks that one retry is already in progress; the next refusal
                    // takes the cancel branch.
                    fragment.captureRetryPending = true
                    // The retry is posted on its own main-looper Handler, so removeCallbacks on
                    // fragment.mainHandler does not clear it. ScreenUpdater runs with mode 0 after
                    // 350 ms.
                    Handler(Looper.getMainLooper()).postDelayed(
                        ScreenUpdater(fragment, 0), 350
                    )

                } else {
                    // ── Real cancellation after two attempts ──────────────────
                    fragment.skipNextResume = false
                    // Clearing the flag gives the next capture request its own single retry again.
                    fragment.captureRetryPending = false
                    // The service is stopped and the fragment marked not streaming even if no
                    // capture had started.
                    ProjectorStreamControl.stop(fragment.requireContext())
                    fragment.setStreamingState(false)
                    fragment.showToast("\u26a0\ufe0f Capture d'écran annulée")
                }
            }
        }
    }
}
