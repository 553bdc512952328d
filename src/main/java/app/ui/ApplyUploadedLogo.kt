/*
 * Saves an uploaded logo URL as the only projector logo and clears the old shared logo path. It
 * then resets the settings field and the background preview, and pushes the new style to the
 * projection before ending the busy state.
 */
package app.ui

import android.content.Context
import app.importer.LogoItem
import app.importer.ProjectorManager
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.SettingsFragment

suspend fun applyUploadedLogo(context: Context, resultUrl: String, fragment: SettingsFragment) {
    // 1. Configuration du logo
    Prefs.setProjLogoUrl(context, resultUrl)
    Prefs.setLogoCommonPath(context, "")
    // Replaces the whole logo list with this one entry, so any earlier logos are dropped.
    Prefs.saveLogoItems(context, mutableListOf(LogoItem(resultUrl, 60)))

    // 2. Réinitialisation de l'interface
    val binding =fragment.binding!!
    binding.inputField2.setText("")
    fragment.refreshBackgroundPreview()
    if (fragment.activity is TombolaActivity) {
        (fragment.activity as TombolaActivity).notifyTombolaFragment()
    }

    // 3. Synchronisation de la projection
    ProjectorManager.pushStyle(context)
    fragment.setUploadBusy(false)
}
