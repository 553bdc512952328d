/*
 * Handles a finished upload's URI. It stores the URI in the in-memory urlCache and in private
 * preferences under the same key, then writes it into the display document field.
 */
package app.importer

import android.content.Context
import android.net.Uri
import android.util.Log
import app.ui.ProjectorStateCallback
import app.ui.TaggedSuccessListener

/** Persists the download URL then updates the display doc (field only). */
class UploadSuccessHandler(
    private val context: Context,
    private val cacheKey: String,
    private val fieldName: String,
) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        urlCache[cacheKey] = uri.toString()
        // A preferences failure is only logged, so the cache entry and document update still
        // proceed.
        try {
            context.applicationContext
                .getSharedPreferences("projector_url_cache", Context.MODE_PRIVATE)
                .edit().putString(cacheKey, uri.toString()).apply()
        } catch (e: Exception) {
            Log.w("ProjectorManager", "urlCache: échec de la sauvegarde persistante : ${e.message}")
        }
        Log.d("ProjectorManager", "✅ uploadProjectorAsset ($fieldName) OK → $uri")
        // On success the update calls TaggedSuccessListener kind 6 with the field and URI. On
        // failure it is only logged as non-critical.
        displayDocument().update(fieldName, uri.toString())
            .addOnSuccessListener(TaggedSuccessListener(6, ProjectorStateCallback(fieldName, uri)))
            .addOnFailureListener(UploadFailureListener(fieldName, 1))
    }
}
