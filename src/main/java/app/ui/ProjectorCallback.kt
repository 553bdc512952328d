package app.ui

import android.util.Log
import app.background.Utils
import app.importer.DragModeState
import com.norrador.supertool.R
import com.norrador.supertool.models.DrawList
import com.norrador.supertool.models.Participant
import com.norrador.supertool.service.ProjectorStreamService
import com.google.firebase.firestore.DocumentReference
import java.net.InetAddress
import java.net.NetworkInterface

/**
 * caseId decides what p1 and arg are cast to, and a mismatched pair throws ClassCastException.
 */
internal class ProjectorCallback(private val caseId: Int, private val arg: Any) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (caseId) {
            // Cases 0 and 1 are match predicates: an equal id counts as the same participant or
            // list.
            0 -> {
                val p = p1 as Participant
                val prev = arg as Participant
                return p.id == prev.id
            }
            1 -> {
                val s = p1 as DrawList
                val remote = arg as DrawList
                return s.id == remote.id
            }
            2 -> {
                val status = p1 as String
                val notif = arg as ProjectorStreamService
                val n = DragModeState.localViewerCount()
                // A status containing "error" is shown instead of the connection count. Both
                // branches show the host on port 8080.
                if (status.contains("error")) {
                    val content = "${DragModeState.localIp()}:${DragModeState.PORT}"
                    val s = Utils.concat("❌  Erreur : ", status)
                    notif.showNotification("📡  LOCAL SCREEN  · SuperTool", -16722689, content, R.drawable.ic_logo_supertool, s)
                } else {
                    val content = "${DragModeState.localIp()}:${DragModeState.PORT}"
                    // "s" is appended only when more than one client is connected. With none, the
                    // waiting text is shown.
                    val str = if (n > 0) {
                        val string = Utils.newBuilderInt(n, "🟢  ", " connecté")
                        string.append(if (n > 1) "s" else "")
                        string.toString()
                    } else
                        "⏳  En attente de connexion…"
                    notif.showNotification("📡  LOCAL SCREEN  · SuperTool", -16722689, content, R.drawable.ic_logo_supertool, str)
                }
                return Unit
            }
            3 -> {
                val ipStr = p1 as String
                val lines = arg as ArrayList<String>
                // Blank entries are dropped, and the others are stored trimmed.
                ipStr.trim().takeIf { it.isNotEmpty() }?.let { clean ->
                    lines.add(clean)
                }
                return Unit
            }
            4 -> {
                val ni = p1 as InetAddress
                val name = arg as NetworkInterface
                return Pair(name, ni)
            }
            5 -> {
                val aVoid = p1 as Void?
                Log.d("ProjectorManager", "✅ Firestore OK: state=${(arg as Map<*, *>)["state"]}")
                return Unit
            }
            else -> {}
        }
        // Any caseId outside 0–5 ends up here, treating p1 as a DocumentReference and arg as the
        // code string.
        val doc = p1 as DocumentReference
        val code = arg as String
        Log.d("WebRTCManager", "📡 ICE candidat envoyé → $code")
        return Unit
    }
}
