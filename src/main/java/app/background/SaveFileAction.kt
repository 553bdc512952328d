package app.background

import java.io.File

/**
 * Transmet le chemin du fichier enregistré au callback de la feuille, puis la ferme.
 */
class SaveFileAction(private val dialog: LuckyDrawSheet, private val file: File) {
    fun run() {
        // The callback runs before dismissing. Without a callback the sheet still closes.
        dialog.pendingAction?.invoke(file.absolutePath)
        dialog.dismiss()
    }
}
