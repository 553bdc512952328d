/*
 * Routes a picker result to BackgroundSheet by kind: the single-URI kinds call importMedia with a
 * screen number and a video flag, while kind 2 copies a list of URIs.
 */
package app.background

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PickResultCallback(
    val fragment: BackgroundSheet,
    val kind: Int
) : ActivityResultCallback<Any?> {

    override fun onActivityResult(result: Any?) {
    when (kind) {
    // A null URI returns without importing anything.
    0 -> { val uri = result as Uri? ?: return; fragment.importMedia(uri, 1, isVideo = false) }
    1 -> { val uri = result as Uri? ?: return; fragment.importMedia(uri, 1, isVideo = true) }
    // An empty list is skipped; otherwise the copy runs on an IO coroutine.
    2 -> { val uris = result as List<Uri>; if (uris.isNotEmpty()) CoroutineScope(Dispatchers.IO).launch { fragment.copyImages(uris) } }
    3 -> { val uri = result as Uri? ?: return; fragment.importMedia(uri, 2, isVideo = true) }
    4 -> { val uri = result as Uri? ?: return; fragment.importMedia(uri, 3, isVideo = false) }
    else -> { val uri = result as Uri? ?: return; fragment.importMedia(uri, 3, isVideo = true) }
    }
}
}
