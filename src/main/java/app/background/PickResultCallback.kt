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

    /**
     * A null result returns early with nothing imported. Only kind 2 expects a List<Uri>.
     */
    override fun onActivityResult(p0: Any?) {
    when (kind) {
    0 -> { val u = p0 as Uri? ?: return; fragment.importMedia(u, 1, isVideo = false) }
    1 -> { val u = p0 as Uri? ?: return; fragment.importMedia(u, 1, isVideo = true) }
    // An empty list starts no work. Copying runs on Dispatchers.IO, off the main thread.
    2 -> { val u = p0 as List<Uri>; if (u.isNotEmpty()) CoroutineScope(Dispatchers.IO).launch { fragment.copyImages(u) } }
    3 -> { val u = p0 as Uri? ?: return; fragment.importMedia(u, 2, isVideo = true) }
    4 -> { val u = p0 as Uri? ?: return; fragment.importMedia(u, 3, isVideo = false) }
    else -> { val u = p0 as Uri? ?: return; fragment.importMedia(u, 3, isVideo = true) }
    }
}
}
