package app.ui

import android.net.Uri
import com.norrador.supertool.fragments.SettingsFragment
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingsFragment.importDecoImage(uri: Uri, slot: Int) {
    try {
        val ctx = requireContext()
        
        // 1. Keep the png extension for PNG content, use jpg otherwise
        val mimeType = ctx.contentResolver.getType(uri)
        // A null MIME type counts as not PNG, so unknown content is saved as jpg.
        val isPng = (mimeType ?: "").contains("png")
        val extension = if (isPng) "png" else "jpg"
        
        // 2. Name the copy after the current time
        val timestamp = System.currentTimeMillis()
        // Millisecond timestamp keeps names distinct per import, e.g. deco_<millis>.png.
        val fileName = "deco_$timestamp.$extension"
        
        val dir = File(ctx.filesDir, "deco")
        if (!dir.exists()) dir.mkdirs()
        
        val file = File(dir, fileName)
        // Content the resolver cannot open is not recorded.
        ctx.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(file).use { output ->
                input.copyTo(output)
            }
        } ?: return
        
        // The update runs on the main thread with the slot, the saved file and this fragment.
        withContext(Dispatchers.Main, MediaPathUpdater(ctx, slot, file, this@importDecoImage))
    } catch (e: Exception) {
        // Import failures are ignored; cancellation goes on to the caller.
        if (e is CancellationException) throw e
    }
}
