/*
 * Announces an exported file with a toast, then opens a share chooser that sends its URI as XML.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

fun shareFile(context: Context, text: String, host: DrawListsFragment, uri: Uri) {
    val msg = "Exporté : $text"
    Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/xml"
        putExtra(Intent.EXTRA_STREAM, uri)
        // Lets the chosen app read the content URI.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    host.startActivity(Intent.createChooser(shareIntent, "Partager " + text))
}
