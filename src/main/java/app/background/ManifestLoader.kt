/*
 * Fetches the background manifest, parses it and fills the grid in one suspend call meant to run
 * off the main thread. The download and parse run on the caller's dispatcher, while building the
 * grid or showing the error always switches to Main first.
 */
package app.background

import android.widget.GridLayout
import android.widget.ProgressBar
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

//
//  ManifestLoader.kt
//
class ManifestLoader(private val manifestUrl: String, private val sheet: ImportFragment, private val progress: ProgressBar, private val statusText: TextView, private val grid: GridLayout, private val density: Float, private val baseUrl: String) {

    suspend fun load() {
        try {
            // readText blocks until the whole body has arrived. A network failure throws and leads
            // to the error block; a bad JSON body does not, because parsing swallows it.
            val json = URL(manifestUrl).readText()
            val items = ImportFragment.parseMediaList(sheet, json, sheet.videoMode)
            withContext(Dispatchers.Main) {
                ThumbnailGridBuilder(progress, items, statusText, sheet, grid, density, baseUrl).build()
            }
        } catch (_: Exception) {
            withContext(Dispatchers.Main) {
                ShowLoadErrorBlock(progress, statusText, sheet)()
            }
        }
    }
}
