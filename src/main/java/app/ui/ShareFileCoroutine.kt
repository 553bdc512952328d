/*
 * Shows a "preparing" snackbar that names the share. Then, only if a URI was given, it opens a
 * share chooser that sends the stream and grants the receiving app temporary read access; a null
 * URI leaves just the snackbar.
 */
package app.ui

import android.content.Intent
import app.util.SnackbarHelper
import com.norrador.supertool.R
import com.norrador.supertool.fragments.ListFragment

suspend fun shareFile(fragment: ListFragment, shareName: String, uri: android.net.Uri?, mimeType: String)
{
    val msg = fragment.getString(R.string.toast_share_prepare, shareName)
    SnackbarHelper.show(0, fragment, msg)

    uri?.let {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, it)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        fragment.startActivity(Intent.createChooser(intent, "Partager $shareName"))
    }
}
