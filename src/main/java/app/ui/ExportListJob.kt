package app.ui

import androidx.core.content.FileProvider
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.models.Participant
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.poi.hssf.usermodel.HSSFWorkbook

/**
 * Launch block of the participants export (ListImportClickListener): writes the list as XLS, CSV,
 * XML or TXT under the app's exports folder, then offers it to share, or shows the export error.
 */
class ExportListJob(
    private val format: String,
    private val fragment: ListFragment,
    private val fileName: String,
    private val participants: List<*>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val context = fragment.requireContext()
        try {
            val list = participants.filterIsInstance<Participant>()
            val ext = format.lowercase()
            val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "exports")
            dir.mkdirs()
            val file = File(dir, "$fileName.$ext")
            val mime = when (format) {
                "XLS" -> {
                    // A "Numéro" / "Nom" header row, then one row per participant.
                    HSSFWorkbook().use { wb ->
                        val sheet = wb.createSheet("Participants")
                        val header = sheet.createRow(0)
                        header.createCell(0).setCellValue("Numéro")
                        header.createCell(1).setCellValue("Nom")
                        list.forEachIndexed { i, p ->
                            val row = sheet.createRow(i + 1)
                            row.createCell(0).setCellValue(p.id.toDouble())
                            row.createCell(1).setCellValue(p.name)
                        }
                        file.outputStream().use { wb.write(it) }
                    }
                    "application/vnd.ms-excel"
                }
                "CSV" -> {
                    // One name per line, as it is: the app's import reads each line whole.
                    file.writeText(list.joinToString("\n") { it.name } + "\n")
                    "text/csv"
                }
                "XML" -> {
                    // The list format of the draw lists' XML export, which the XML import reads back.
                    val listName = Prefs.getDrawLists(context).firstOrNull { it.id == fragment.listId }?.name ?: fileName
                    val sb = StringBuilder()
                    sb.appendLine("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                    sb.appendLine("<drawlist name=\"${xmlEscape(listName)}\">")
                    for (p in list) sb.appendLine("  <participant name=\"${xmlEscape(p.name)}\" struck=\"${p.isStruck}\" />")
                    sb.append("</drawlist>")
                    file.writeText(sb.toString())
                    "text/xml"
                }
                else -> {
                    file.writeText(list.joinToString("\n") { it.name } + "\n")
                    "text/plain"
                }
            }
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
            withContext(Dispatchers.Main) { shareFile(fragment, file.name, uri, mime) }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { exportError(context) }
        }
    }

    private fun xmlEscape(text: String) =
        text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
}
