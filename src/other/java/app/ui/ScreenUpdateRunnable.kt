/*
 * Runnable that selects one of four static calls by caseId. It passes each call arg, cast to the
 * type that call takes, together with the entered flag. Case 2 goes to the media3 audio event
 * dispatcher, case 3 to ViewUtils with a View, case 4 to FirestoreClient, and any other value to
 * CameraInstance.
 */
package app.ui

import android.view.View
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import com.norrador.supertool.fragments.ScreenFragment
import com.google.android.material.internal.ViewUtils
import com.google.firebase.firestore.core.FirestoreClient
import com.journeyapps.barcodescanner.camera.CameraInstance

internal class ScreenUpdateRunnable(
    private val caseId: Int,
    private val arg: Any,
    private val entered: Boolean
) : Runnable {

    override fun run() {
        when (caseId) {

            2 -> {
                // EventDispatcher
                AudioRendererEventListener.EventDispatcher.a(arg as AudioRendererEventListener.EventDispatcher, entered)
            }

            3 -> {
                // ViewUtils
                ViewUtils.a(arg as View, entered)
            }

            4 -> {
                FirestoreClient.l(arg as FirestoreClient, entered)
            }

            else -> {
                // Every caseId other than 2, 3 and 4 lands here, including 0, 1 and negatives, so
                // arg must then be a CameraInstance or the cast throws ClassCastException when the
                // runnable runs.
                CameraInstance.a(arg as CameraInstance,entered)
            }

        }
    }
}
