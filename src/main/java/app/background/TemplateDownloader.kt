package app.background

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL

//
//  TemplateDownloader.kt
//
//  Télécharge le template depuis l'URL si pas déjà en cache, puis le renvoie via SaveFileAction
//
class TemplateDownloader(private val context: Context, private val fileName: String, private val url: String, private val sheet: ImportFragment) {

    suspend fun run() {
        try {
            val dir = File(context.filesDir, "backgrounds/templates").also { it.mkdirs() }
            val file = File(dir, fileName)
            // Rejects a fileName whose canonical path leaves the templates directory, e.g. "../x";
            // the trailing separator also stops a sibling like "templates2" from matching.
            if (!file.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                throw IllegalArgumentException(fileName)
            }
            // A missing or empty file counts as not cached; any non-empty file is reused without
            // downloading.
            if (!file.exists() || file.length() == 0L) {
                try {
                    URL(url).openStream().use { input ->
                        file.outputStream().use { output -> input.copyTo(output) }
                    }
                } catch (e: Exception) {
                    // Un fichier partiel passerait ensuite pour un cache valide
                    file.delete()
                    throw e
                }
            }
            withContext(Dispatchers.Main) {
                SaveFileAction(sheet, file).run()
            }
        } catch (_: Exception) {
            // Any failure, including the path check, ends here.
            withContext(Dispatchers.Main) {
                ErrorSnackbarAction(sheet).run()
            }
        }
    }
}

/**
 * The download of a picked template, as the gallery's cell click launches it. The setter deletes the file it replaces,
 * which may be this same cached template: it is handed a copy of its own, and the cache stays.
 */
fun ImportTask(context: Context, fileName: String, url: String, sheet: ImportFragment): suspend CoroutineScope.() -> Unit = {
    val pick = sheet.pendingAction
    sheet.pendingAction = { path -> pick?.invoke(File(path as String).let { it.copyTo(File(it.parentFile, "${System.currentTimeMillis()}_${it.name}")) }.absolutePath) }
    try { TemplateDownloader(context, fileName, url, sheet).run() } finally { sheet.pendingAction = pick }
}
