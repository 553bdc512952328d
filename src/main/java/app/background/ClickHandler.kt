/*
 * Dispatches dialog clicks through one listener whose branch number picks the action: mailing
 * feedback, importing a chosen spreadsheet column, importing from a link, exporting a draw list as
 * XML, or handing a chosen option to a callback. owner and payload are cast to the types each
 * branch expects, so a mismatched pair throws at click time. Only branches 1 and 4 read which, and
 * they read it as a list index.
 */
package app.background

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import app.importer.ExcelData
import app.ui.DrawListsFragment
import app.ui.FileSaver
import app.ui.ImportLinkCoroutine
import com.norrador.supertool.R
import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.models.DrawList
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Listener de dialogue partagé : `branch` choisit l'action, et le type de
 * `owner` / `payload` dépend de la branche.
 */
class ClickHandler(
    val branch: Int,
    val owner: Any?,
    val payload: Any?,
) : DialogInterface.OnClickListener {
    /**
     * Any branch outside 0 to 4 matches no case, so the click does nothing.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (branch) {
            0 -> {
                val editText = owner as EditText
                val fragment = payload as HomeSettingsSheet
                val feedback = editText.text.toString()
                if (!feedback.isNotBlank()) return
                // ACTION_SENDTO with mailto: data limits the chooser to mail apps.
                val intent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("mailto:")
                    putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
                    putExtra(Intent.EXTRA_SUBJECT, "SuperTool - Feedback")
                    putExtra(Intent.EXTRA_TEXT, feedback)
                }
                fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.action_share)))
            }
            1 -> {
                val listFragment = owner as ListFragment
                val excelData = payload as ExcelData

                // which must follow the order of excelData.columns; the chosen pair's first
                // element names the column to import.
                listFragment.importParticipants(excelData, excelData.columns[which].first)
            }

            2 -> {
                val listFragment = payload as ListFragment
                val urlInput = owner as EditText
                val input = urlInput.text.toString().trim()
                if (input.isEmpty()) return

                // Convertir URL Google Sheets en lien direct CSV
                val docsPattern = "https://docs\\.google\\.com/spreadsheets/d/([^/?]+)"
                // The group captures the spreadsheet ID up to the next slash or question mark, so
                // a Google Sheets link ending /d/abc123/edit gives abc123, which is rebuilt into
                // its CSV export path; any other input passes through unchanged.
                val sheetsPattern = Regex(docsPattern)
                val matchResult = sheetsPattern.find(input)

                val finalUrl: String = if (matchResult != null) {
                    val spreadsheetId = matchResult.groupValues[1]
                    val urlPrefix = "https://docs.google.com/spreadsheets/d/"
                    val csvSuffix = "/export?format=csv"
                    buildString {
                        append(urlPrefix)
                        append(spreadsheetId)
                        append(csvSuffix)
                    }
                } else {
                    input
                }
                (listFragment.binding!!.outlinedLabelOne as ProgressBar).visibility = View.VISIBLE
                CoroutineScope(Dispatchers.IO).launch {
                    ImportLinkCoroutine(finalUrl, listFragment).run()
                }
            }

            3 -> {
                val drawListsFragment = owner as DrawListsFragment
                val drawList = payload as DrawList
                // The context is taken before launching, since requireContext throws once the
                // fragment is detached.
                val context = drawListsFragment.requireContext()

                // Générer le nom du fichier basé sur le nom de la liste
                val sanitizedName = drawList.name.replace(Regex("[^a-zA-Z0-9_\\-]"), "_")
                // Characters other than ASCII letters, digits, underscore and hyphen become
                // underscores, e.g. "Noël list!" gives "No_l_list_.xml".
                val fileName = "$sanitizedName.xml"

                // Générer le contenu XML
                val xml = StringBuilder()
                xml.appendLine("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                // & is escaped first, or the entities just added for < and " would be escaped
                // again; all other characters pass through.
                xml.appendLine("<drawlist name=\"${drawList.name.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")}\">")
                for (participant in drawList.participants) {
                    val safeName = participant.name.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
                    xml.appendLine("  <participant name=\"$safeName\" struck=\"${participant.isStruck}\" />")
                }
                xml.append("</drawlist>")
                // The UTF-8 bytes match the encoding the XML declaration names.
                val bytes = xml.toString().toByteArray(Charsets.UTF_8)

                // Appeler FileSaver
                CoroutineScope(Dispatchers.IO).launch {
                    FileSaver(context, fileName, bytes, drawListsFragment).run()
                }
            }

            4 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = owner as (Any) -> Unit
                @Suppress("UNCHECKED_CAST")
                val options = payload as List<Pair<String, String>>
                // which indexes options, and only the pair's second string reaches the callback.
                val (_, fontValue) = options[which]
                callback(fontValue)
            }
        }
    }

    /**
     * Sets branch 4 and places owner and payload so that branch's casts hold.
     */
    constructor(options: List<Pair<String, String>>, callback: (Any) -> Unit) : this(
        branch = 4,
        owner = callback,
        payload = options,
    )
}
