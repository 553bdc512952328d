/*
 * Bundles several small callbacks into one function type, chosen by caseId, with arg as the
 * captured value and p1 as the runtime input. Cases 0 and 1 are id-equality tests, 2 rebuilds the
 * local-screen notification, 3 collects trimmed strings into a list, 4 pairs an address with its
 * interface, and 5 logs a Firestore write. Any other caseId falls through to logging a sent ICE
 * candidate. Each branch casts p1 and arg directly, so a caseId paired with the wrong argument
 * types throws ClassCastException.
 */
package app.ui

import android.util.Log
import app.background.Utils
import app.importer.LocalShareState
import com.norrador.supertool.R
import com.norrador.supertool.models.DrawList
import com.norrador.supertool.models.Participant
import com.norrador.supertool.service.ProjectorStreamService
import com.google.firebase.firestore.DocumentReference
import java.net.InetAddress
import java.net.NetworkInterface

internal class ProjectorCallback(private val caseId: Int, private val arg: Any) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (caseId) {
            0 -> {
                val participant = p1 as Participant
                val other = arg as Participant
                // Compares ids only, so two distinct participant objects with the same id match.
                return participant.id == other.id
            }
            1 -> {
                val list = p1 as DrawList
                val other = arg as DrawList
                return list.id == other.id
            }
            2 -> {
                val status = p1 as String
                val service = arg as ProjectorStreamService
                val count = LocalShareState.localViewerCount()
                // Any status containing the substring "error" takes this branch. Both branches
                // show the same title, colour, icon and address line; only the body text differs.
                if (status.contains("error")) {
                    val content = "${LocalShareState.localIp()}:${LocalShareState.PORT}"
                    val text = Utils.concat("❌  Erreur : ", status)
                    service.showNotification("📡  LOCAL SCREEN  · SuperTool", -16722689, content, R.drawable.ic_logo_supertool, text)
                } else {
                    val content = "${LocalShareState.localIp()}:${LocalShareState.PORT}"
                    // A count above zero builds the connected text from the count and appends an
                    // "s" only when more than one viewer is connected; zero shows the waiting
                    // text.
                    val text = if (count > 0) {
                        val builder = Utils.newBuilderInt(count, "🟢  ", " connecté")
                        builder.append(if (count > 1) "s" else "")
                        builder.toString()
                    } else
                        "⏳  En attente de connexion…"
                    service.showNotification("📡  LOCAL SCREEN  · SuperTool", -16722689, content, R.drawable.ic_logo_supertool, text)
                }
                return Unit
            }
            3 -> {
                val ipStr = p1 as String
                val lines = arg as ArrayList<String>
                // Blank or whitespace-only strings are dropped, and the others are added in
                // trimmed form.
                ipStr.trim().takeIf { it.isNotEmpty() }?.let { clean ->
                    lines.add(clean)
                }
                return Unit
            }
            4 -> {
                val address = p1 as InetAddress
                val networkInterface = arg as NetworkInterface
                return Pair(networkInterface, address)
            }
            5 -> {
                val aVoid = p1 as Void?
                Log.d("ProjectorManager", "✅ Firestore OK: state=${(arg as Map<*, *>)["state"]}")
                return Unit
            }
            else -> {}
        }
        // Reached for every caseId other than 0 through 5; arg is logged as the code the candidate
        // was sent for.
        val doc = p1 as DocumentReference
        val code = arg as String
        Log.d("WebRTCManager", "📡 ICE candidat envoyé → $code")
        return Unit
    }
}
