package app.ui

import android.content.Context
import app.importer.DecoItem
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.SettingsFragment
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * On the main thread after a deco image was copied: stores [file] as deco item [slot] (-1 adds
 * one; the replaced item's local file is deleted), then refreshes the list and the draw screen.
 */
fun MediaPathUpdater(ctx: Context, slot: Int, file: File, fragment: SettingsFragment): suspend CoroutineScope.() -> Unit = {
    val items = Prefs.getDecoItems(ctx)
    if (slot in items.indices) {
        val old = items[slot]
        if (!old.source.startsWith("http")) File(old.source).delete()
        items[slot] = old.copy(source = file.absolutePath)
    } else {
        items.add(DecoItem(file.absolutePath, 50, true))
    }
    Prefs.setDecoItems(ctx, items)
    if (fragment.isAdded) fragment.rebuildItemList()
    (fragment.activity as? TombolaActivity)?.notifyTombolaFragment()
}
