package app.background

import java.io.File

/**
 * Transmet le chemin du fichier enregistré au callback de la feuille, puis la ferme.
 */
class SaveFileAction(private val sheet: ImportFragment, private val file: File) {
    fun run() {
        // The callback runs before dismissing. Without a callback the sheet still closes.
        sheet.pendingAction?.invoke(file.absolutePath)
        sheet.dismiss()
    }
}
