package app.ui

import app.importer.LogoItem
import com.norrador.supertool.fragments.SettingsFragment
import com.norrador.supertool.utils.Prefs
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Any MIME type containing "png" is saved as png; everything else, including an unknown type read
 * as "", becomes jpg.
 */
suspend fun importLogo(fragment: SettingsFragment, uri: android.net.Uri) {
    try {
        val ctx = fragment.requireContext()

        // 1. Déterminer extension
        val mime = ctx.contentResolver.getType(uri) ?: ""
        val ext = if (mime.contains("png")) "png" else "jpg"

        // 2. Créer dossier interne
        val logoDir = File(ctx.filesDir, "logo")
        logoDir.mkdirs()

        // 3. Nom unique
        val name = "logo_${System.currentTimeMillis()}.$ext"
        val dest = File(logoDir, name)

        // 4. Copier l’image (une image que le résolveur n'ouvre pas laisse les réglages tels quels)
        ctx.contentResolver.openInputStream(uri)?.use { input ->
            dest.outputStream().use { output ->
                input.copyTo(output)
            }
        } ?: return

        // 5. Remplacer les chemins (reset)
        Prefs.setLogoCommonPath(ctx, dest.absolutePath)

        // 6. Annuler URL
        Prefs.setProjLogoUrl(ctx, "")

        // 7. Réinitialiser liste logos
        val list = mutableListOf(
            LogoItem(dest.absolutePath, 60)
        )
        Prefs.saveLogoItems(ctx, list)

        // 8. Rafraîchir UI
        withContext(Dispatchers.Main) {
            fragment.notifyStyleChanged(ctx)
        }

    } catch (e: Exception) {
        if (e is CancellationException) throw e
    }
}
