/*
 * Handles clicks on the phone-live screen, with kind choosing the action: join with a code, open a
 * web viewer for a six-digit code, leave the session, capture the remote video frame, or show the
 * activity's navigation bar. A capture hands its bitmap to PhoneLiveScreenshotListener, which is
 * called back on the main looper.
 */
package app.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import com.norrador.supertool.PhoneLiveActivity
import com.norrador.supertool.R

class PhoneLiveClickListener(
    private val host: PhoneLiveFragment,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> host.joinWithCode()
            1 -> {
                // Non-digit characters are dropped before the length check, so "123 456" passes as
                // 123456.
                val code = host.binding!!.inputEdit.text.toString().filter { it.isDigit() }
                if (code.length != 6) {
                    host.binding!!.phoneliveCodeError.text = host.getString(R.string.phonelive_error_code_length)
                } else {
                    // A valid code clears any earlier error text before the viewer opens.
                    host.binding!!.phoneliveCodeError.text = ""
                    val url = "http://viewer.example/phonelive/web/viewer_web.html?code=$code"
                    host.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }
            2 -> host.leaveSession()
            3 -> {
                // Without a remote renderer no capture is attempted.
                val video = host.remoteRenderer ?: return
                // The bitmap takes the renderer's current size, and PixelCopy fills it
                // asynchronously.
                val bmp = Bitmap.createBitmap(video.width, video.height, Bitmap.Config.ARGB_8888)
                PixelCopy.request(
                    video,
                    bmp,
                    PhoneLiveScreenshotListener(host, bmp),
                    Handler(Looper.getMainLooper()),
                )
            }
            else -> (host.activity as? PhoneLiveActivity)?.setNavBarVisible(true)
        }
    }
}
