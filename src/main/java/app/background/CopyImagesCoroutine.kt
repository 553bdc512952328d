package app.background

import android.net.Uri
import com.google.android.material.snackbar.Snackbar
import com.norrador.supertool.utils.Prefs
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Copies the picked images into the second screen's folder, appends their
 * paths to the stored list and reports the count on the main thread.
 */
internal class CopyImagesCoroutine(
    private val sheet: BackgroundSheet,
    private val uris: List<Uri>
) {
    suspend fun run() {
        val ctx = sheet.requireContext()
        val dir = File(ctx.filesDir, "backgrounds/screen2").also { it.mkdirs() }
        val copied = mutableListOf<String>()
        for (uri in uris) {
            try {
                val mime = ctx.contentResolver.getType(uri) ?: ""
                val ext = if (mime.contains("gif")) "gif" else "jpg"
                // The copied.size suffix keeps names distinct when several copies fall in the same
                // millisecond.
                val file = File(dir, "img_${System.currentTimeMillis()}_${copied.size}.$ext")
                ctx.contentResolver.openInputStream(uri)?.use { inp -> file.outputStream().use { out -> inp.copyTo(out) } } ?: continue
                // A path is recorded only after its copy completed without throwing; an image
                // the resolver cannot open is skipped.
                copied.add(file.absolutePath)
            } catch (e: Exception) {
                // A failed copy is skipped.
            }
        }
        // New paths go after the stored ones. An empty selection rewrites the existing list
        // unchanged.
        Prefs.setBg2Images(ctx, Prefs.getBg2Images(ctx) + copied)
        withContext(Dispatchers.Main) {
            sheet.showImageThumbnails()
            sheet.refreshStatus()
            // The count covers only successful copies, not every picked Uri.
            Snackbar.make(sheet.requireView(), "✅ ${copied.size} image(s)", Snackbar.LENGTH_SHORT).show()
        }
    }
}
