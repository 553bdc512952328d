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
                // Dotted keys ("a.b.c") become nested maps at every dot, since set() does not expand
                // field paths; keys without a dot stay at the top.
                val flat = mutableMapOf<String, Any>()
                for ((key, value) in data) {
                    val parts = key.split(".")
                    var nested = flat
                    for (part in parts.dropLast(1)) {
                        @Suppress("UNCHECKED_CAST")
                        nested = nested.getOrPut(part) { mutableMapOf<String, Any>() }
                            as MutableMap<String, Any>
                    }
                    nested[parts.last()] = value
                }
                displayDocument().set(flat, SetOptions.merge())
            }
        }
    }
}
