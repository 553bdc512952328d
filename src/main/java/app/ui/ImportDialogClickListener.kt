/*
 * Handles the confirm buttons of a list dialog in a bottom sheet. Action 0 imports a list from a
 * URL on a background coroutine, and any other action creates a named list right away. Each path
 * checks its input field first and keeps the sheet open with an error when the input is blank.
 */
package app.ui

import android.view.View
import android.widget.EditText
import com.norrador.supertool.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImportDialogClickListener(val dialogView: View, val sheet: BottomSheetDialog, val owner: DrawListsFragment, val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // A blank name falls back to "Importée", but the URL is required; both values are
                // trimmed, so a URL of only spaces counts as empty.
                val name = dialogView.findViewById<EditText>(R.id.backgroundLayout4).text.toString().trim().ifEmpty { "Importée" }
                val url  = dialogView.findViewById<EditText>(R.id.backgroundLayout3).text.toString().trim()
                if (url.isEmpty()) {
                    dialogView.findViewById<EditText>(R.id.backgroundLayout3).error = "URL obligatoire"
                } else {
                    sheet.dismiss()
                    // The import runs in a new scope on the IO dispatcher, off the main thread,
                    // after the sheet has closed.
                    CoroutineScope(Dispatchers.IO).launch(block = ImportCoroutine(url, owner, name))
                }
            }
            else -> {
                // There is no fallback name here, so an input of only whitespace is rejected with
                // an error on the field.
                val name = dialogView.findViewById<EditText>(R.id.backgroundImage).text.toString().trim()
                if (name.isEmpty()) {
                    dialogView.findViewById<EditText>(R.id.backgroundImage).error = "Nom obligatoire"
                } else {
                    sheet.dismiss()
                    owner.createList(name)
                }
            }
        }
    }
}
