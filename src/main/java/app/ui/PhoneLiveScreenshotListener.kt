/*
 * Takes the result of a PixelCopy capture and, on success, saves the bitmap as a JPEG in the
 * shared Pictures/PhoneLive collection through MediaStore. It then posts DispatchRunnable kind 2
 * on the UI thread.
 */
package app.ui

import android.content.ContentValues
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.PixelCopy
import app.background.DispatchRunnable
import com.norrador.supertool.R

class PhoneLiveScreenshotListener(
    private val host: PhoneLiveFragment,
    private val bitmap: Bitmap,
) : PixelCopy.OnPixelCopyFinishedListener {

    override fun onPixelCopyFinished(copyResult: Int) {
        // On failure nothing is saved; DispatchRunnable kind 3 shows the failure on the UI thread instead.
        if (copyResult != PixelCopy.SUCCESS) {
            host.activity?.runOnUiThread(DispatchRunnable(3, host, host.getString(R.string.phonelive_screenshot_failed)))
            return
        }

        // If the fragment has no context, the capture is dropped without any message.
        val ctx = host.context ?: return
        // A millisecond timestamp in the name keeps successive captures from sharing a name.
        val name = "PhoneLive_${System.currentTimeMillis()}.jpg"
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/PhoneLive")
        }
        // insert can return null, and then nothing is written and no confirmation is posted.
        val uri = ctx.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        if (uri != null) {
            // use closes the stream once the bitmap is compressed at quality 95.
            ctx.contentResolver.openOutputStream(uri)?.use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
            }
            host.activity?.runOnUiThread(DispatchRunnable(2, ctx, host))
        }
    }
}
