/*
 * Removes the entry at index from a stored list and redraws the sheet. Kind 0 treats the list as
 * image paths: it deletes the file, drops the path, saves the list and refreshes the thumbnails
 * and status. Any other kind does the same for the saved colours and redraws the swatches.
 */
package app.background

import android.content.Context
import android.view.View

import com.norrador.supertool.utils.Prefs

import java.io.File

/** Supprime une image (et son fichier) ou une couleur de la liste enregistrée. */
class ListRemoveClickListener(
    val context: Context, val index: Int,
    val sheet: BackgroundSheet, val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val list = Prefs.getBg2Images(context).toMutableList()
                // The result of delete is ignored, so the path is still removed when the file is
                // already missing.
                File(list[index]).delete()
                list.removeAt(index)
                Prefs.setBg2Images(context, list)
                sheet.showImageThumbnails()
                sheet.refreshStatus()
            }
            else -> {
                val colors = Prefs.getBg2Colors(context).toMutableList()
                colors.removeAt(index)
                Prefs.setBg2Colors(context, colors)
                sheet.showColorSwatches()
            }
        }
    }
}
