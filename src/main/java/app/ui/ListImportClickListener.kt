/*
 * On the dialog click, reads the file name and chosen format from the widgets, then starts an
 * ExportListJob on the IO dispatcher with the participant list.
 */
package app.ui

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Spinner
import com.norrador.supertool.fragments.ListFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ListImportClickListener(
    val nameInput:EditText,
    val formats:List<String>,
    val formatSpinner:Spinner,
    val fragment:ListFragment,
    val participants:List<*>
) :
    DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface?, which: Int)
    {
        val rawName = nameInput.text.toString().trim()
        // A name that is blank or only whitespace becomes SuperTool_Liste.
        val finalFileName = rawName.ifEmpty { "SuperTool_Liste" }
        // The spinner position indexes formats directly, so both must list the entries in the same
        // order.
        val selectedFormat = formats[formatSpinner.selectedItemPosition]

        CoroutineScope(Dispatchers.IO).launch(
            block = ExportListJob(selectedFormat, fragment, finalFileName, participants)
        )
    }
}
