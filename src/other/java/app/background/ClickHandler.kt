package app.background

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.media3.ui.TrackSelectionDialogBuilder
import androidx.media3.ui.TrackSelectionView
import app.importer.ExcelData
import app.ui.DrawListsFragment
import app.ui.FileSaver
import app.ui.ImportLinkCoroutine
import com.norrador.supertool.R
import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.models.DrawList
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Listener de dialogue partagé : `branch` choisit l'action, et le type de
 * `owner` / `payload` dépend de la branche.
 */
class ClickHandler(
    val branch: Int,
    val owner: Any?,
    val payload: Any?,
) : DialogInterface.OnClickListener {
    /**
     * For list dialogs `which` is the clicked item index, and each branch below reads it that way.
     * Each branch casts `owner` and `payload` to its own types, so a wrong pairing throws
     * ClassCastException.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (branch) {

            else -> {
                // Any branch outside 0..4 lands here and expects the builder as `owner` and the
                // view as `payload`.
                val trackSelectionView = payload as TrackSelectionView
                val builder = owner as TrackSelectionDialogBuilder
                TrackSelectionDialogBuilder.b(builder, trackSelectionView, dialog, which)
                return
            }
        }
    }
}
