/*
 * Suspend lambda that ignores its coroutine scope and shows a snackbar on the given list fragment,
 * using the import dialog's description string.
 */
package app.ui

import app.util.SnackbarHelper
import com.norrador.supertool.R
import com.norrador.supertool.fragments.ListFragment
import kotlinx.coroutines.CoroutineScope

class ImportDoneSnackbarLambda(private val fragment: ListFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SnackbarHelper.show(
            0,
            fragment,
            fragment.getString(R.string.description_import_dialog)
        )
    }
}
