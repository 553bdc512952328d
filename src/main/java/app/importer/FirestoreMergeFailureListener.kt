package app.importer

import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.firestore.SetOptions

/** Document creation fallback. */
class FirestoreMergeFailureListener(
    private val data: Map<String, Any>,
    private val kind: Int,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        when (kind) {
            // Kind 0 retries with the same map, merged into the display document.
            0 -> displayDocument().set(data, SetOptions.merge())
            else -> {
                // Dotted keys ("a.b") become nested maps, since set() does not expand field paths
                val flat = mutableMapOf<String, Any>()
                for ((key, value) in data) {
                    // With limit 2 only the first dot splits: "a.b.c" becomes key "b.c" inside map
                    // "a".
                    val parts = key.split(".", limit = 2)
                    if (parts.size == 2) {
                        @Suppress("UNCHECKED_CAST")
                        val nested = flat.getOrPut(parts[0]) { mutableMapOf<String, Any>() }
                            as MutableMap<String, Any>
                        nested[parts[1]] = value
                    }
                }
                displayDocument().set(flat, SetOptions.merge())
            }
        }
    }
}
