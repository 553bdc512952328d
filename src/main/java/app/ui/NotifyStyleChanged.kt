/*
 * After a style change, refreshes the background preview, then the tombola screen through the
 * activity, then the projector output.
 */
package app.ui

import android.content.Context
import app.importer.ProjectorManager
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.SettingsFragment

internal fun SettingsFragment.notifyStyleChanged(ctx: Context) {
    refreshBackgroundPreview()
    // Notify the TombolaFragment through the activity
    (activity as? TombolaActivity)?.notifyTombolaFragment()
    ProjectorManager.pushStyle(ctx)
}
