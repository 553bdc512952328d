/*
 * Writes the byte array as a Downloads entry and passes the resulting content Uri to shareFile on
 * the main thread. Below API 29 it writes a File and gets a FileProvider Uri. From API 29 on it
 * inserts a pending MediaStore row, writes it and then publishes it. Any exception in either path
 * goes to exportError on the main thread instead. run does not switch dispatcher for the writes,
 * so the caller's coroutine context decides which thread does the I/O.
 */
package app.ui

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileSaver(
    private val context: Context,
    private val fileName: String,
    private val data: ByteArray,
    private val callback: DrawListsFragment
) {
    suspend fun run() {
        try {
            val uri: Uri

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                // The mkdirs result is ignored; if the folder can't be made, writeBytes throws and
                // the catch reports it.
                dir.mkdirs()
                val file = File(dir, fileName)
                file.writeBytes(data)
                // getUriForFile throws if the file lies outside the paths configured for this
                // authority; that also ends in exportError.
                uri = FileProvider.getUriForFile(
                    context, "${context.packageName}.provider", file
                )
            } else {
                // Insert as pending, write the content, then publish the entry
                val cv = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    // The MIME type is fixed whatever extension fileName has.
                    put(MediaStore.MediaColumns.MIME_TYPE, "text/xml")
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }
                val resolver = context.contentResolver
                // A null from insert or openOutputStream becomes a NullPointerException through
                // !!, which the catch turns into exportError.
                uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cv)!!
                resolver.openOutputStream(uri)!!.use { it.write(data) }
                // Cleared so the update changes only IS_PENDING and leaves the name and type as
                // inserted.
                cv.clear()
                cv.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver.update(uri, cv, null, null)
            }

            withContext(Dispatchers.Main) {
                shareFile(context, fileName, callback, uri)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                exportError(context)
            }
        }
    }
}
