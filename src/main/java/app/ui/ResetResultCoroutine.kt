package app.ui

import android.content.Context
import app.importer.LogoItem
import app.importer.ProjectorManager
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.SettingsFragment

suspend fun resetResultCoroutine(mreAppContext: Context, resultUrl: String, mreMainActivity: SettingsFragment) {
    // 1. Configuration du logo
    Prefs.setProjLogoUrl(mreAppContext, resultUrl)
    Prefs.setLogoCommonPath(mreAppContext, "")
    // Replaces the logo list with a single entry holding resultUrl and 60.
    Prefs.saveLogoItems(mreAppContext, mutableListOf(LogoItem(resultUrl, 60)))

    // 2. Réinitialisation de l'interface
    val binding =mreMainActivity.binding!!
    binding.inputField2.setText("")
    mreMainActivity.refreshBackgroundPreview()
    // Only a TombolaActivity host is notified; other hosts skip this step.
    if (mreMainActivity.activity is TombolaActivity) {
        (mreMainActivity.activity as TombolaActivity).notifyTombolaFragment()
    }

    // 3. Synchronisation de la projection
    ProjectorManager.pushStyle(mreAppContext)
    mreMainActivity.setUploadBusy(false)
}
