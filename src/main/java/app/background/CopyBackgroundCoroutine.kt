/*
 * Runs one import as a suspend call. It picks an extension from the MIME type, streams the content
 * into a timestamped file under filesDir, then swaps the Prefs path that matches the screen index
 * and media kind. Only the UI updates switch to the main dispatcher; the copy and the Prefs work
 * run on whatever dispatcher calls run().
 */
package app.background

import android.net.Uri
import com.google.android.material.snackbar.Snackbar
import com.norrador.supertool.utils.Prefs
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Copies the picked media into the screen's background folder, replaces the
 * stored path (deleting the previous file) and reports the result on the main thread.
 */
internal class CopyBackgroundCoroutine(
    private val sheet: BackgroundSheet,
    private val uri: Uri,
    private val screenIndex: Int,
    private val isVideo: Boolean
) {
    suspend fun run() {
        val ctx = sheet.requireContext()
        try {
            // A null MIME type becomes empty and falls through to jpg; for example "image/png"
            // gives png, while "video/quicktime" matches none of the checks and also gives jpg.
            val mime = ctx.contentResolver.getType(uri) ?: ""
            val ext = when {
                mime.contains("mp4") -> "mp4"; mime.contains("mov") -> "mov"; mime.contains("png") -> "png"; mime.contains("gif") -> "gif"; else -> "jpg"
            }
            val dir = File(ctx.filesDir, "backgrounds/screen$screenIndex").also { it.mkdirs() }
            // The new file gets a fresh timestamped name and is written before the previous stored
            // file is deleted, so the deletion below targets the old path.
            val file = File(dir, "bg_${System.currentTimeMillis()}.$ext")
            // A stream error throws into the catch below before any Prefs key is changed.
            ctx.contentResolver.openInputStream(uri)?.use { inp -> file.outputStream().use { out -> inp.copyTo(out) } }
            if (screenIndex == 1) {
                if (isVideo) {
                    Prefs.getBg1Video(ctx)?.let { File(it).delete() }
                    Prefs.setBg1Video(ctx, file.absolutePath)
                } else {
                    Prefs.getBg1Image(ctx)?.let { File(it).delete() }
                    Prefs.setBg1Image(ctx, file.absolutePath)
                }
            } else if (screenIndex == 2) {
                // Screen 2 stores into its video key whatever isVideo says.
                Prefs.getBg2Video(ctx)?.let { File(it).delete() }
                Prefs.setBg2Video(ctx, file.absolutePath)
            } else if (screenIndex == 3) {
                if (isVideo) {
                    Prefs.getBg3Video(ctx)?.let { File(it).delete() }
                    Prefs.setBg3Video(ctx, file.absolutePath)
                } else {
                    Prefs.getBg3Image(ctx)?.let { File(it).delete() }
                    Prefs.setBg3Image(ctx, file.absolutePath)
                }
            }
            // The preview is refreshed only for screens 1 and 3, and the duration setup runs only
            // for a screen-3 video.
            withContext(Dispatchers.Main) {
                if (screenIndex == 1 || screenIndex == 3) sheet.showMediaPreview(screenIndex)
                sheet.refreshStatus()
                if (screenIndex == 3 && isVideo) sheet.setupVideoDuration()
                Snackbar.make(sheet.requireView(), "✅ ${file.name}", Snackbar.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Any exception in the copy, the Prefs writes or the main-thread block ends here with
            // one generic message.
            withContext(Dispatchers.Main) { Snackbar.make(sheet.requireView(), "❌ Erreur import", Snackbar.LENGTH_SHORT).show() }
        }
    }
}
