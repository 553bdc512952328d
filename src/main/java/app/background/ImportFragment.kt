/*
 * Builds a bottom sheet in code that shows a four-column grid of remote backgrounds, either images
 * or videos depending on videoMode. onCreateView lays out a handle, a title, a spinner, a hidden
 * status line and a scrolling grid. It then starts a ManifestLoader on an IO coroutine tied to the
 * fragment's lifecycle, which fetches the manifest, turns it into file names through
 * parseMediaList and fills the views on the main thread. videoMode must be set before the view is
 * created, because the manifest and base URL are picked from it only once.
 */
package app.background

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.norrador.supertool.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

//
//  ImportFragment.kt
//  Sheet bas : grille de fonds (images ou vidéos) chargée depuis un manifeste distant
//  Mode géré par videoMode
//
class ImportFragment : BottomSheetDialogFragment() {

    // ------
    //  MODE
    // ------

    // --
    //  True = sheet vidéo — False = sheet image
    // --
    var videoMode = false
    /**
     * A callback slot that takes any value. ImportTask swaps it for a wrapper that passes on a
     * copied file path while a download runs, then restores the previous callback in a finally
     * block.
     */
    var pendingAction: ((Any?) -> Unit)? = null

    /**
     * Every view is built programmatically, with sizes given in dp and multiplied by the screen
     * density.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        // Density converts dp to pixels; for example, at 3.0 the 12dp top padding becomes 36px.
        val d = resources.displayMetrics.density

        // --
        //  Racine - colonne verticale
        // --
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ContextCompat.getColor(ctx, R.color.background))
            setPadding(0, (12 * d).toInt(), 0, (24 * d).toInt())
        }

        // --
        //  Handle bar
        // --
        val handle = View(ctx).apply {
            layoutParams = LinearLayout.LayoutParams((40 * d).toInt(), (4 * d).toInt()).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                bottomMargin = (12 * d).toInt()
            }
            setBackgroundColor(0x44FFFFFF)
        }
        root.addView(handle)

        // --
        //  Titre
        // --
        val titleText = TextView(ctx).apply {
            text = getString(R.string.background_sheet_title)
            textSize = 16f
            setTextColor(ContextCompat.getColor(ctx, R.color.on_surface))
            setPadding((20 * d).toInt(), 0, 0, (12 * d).toInt())
            setTypeface(null, android.graphics.Typeface.BOLD)
        }
        root.addView(titleText)

        // --
        //  Indicateur de chargement
        // --
        val toggleProgress = ProgressBar(ctx).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = (24 * d).toInt()
            }
        }
        root.addView(toggleProgress)

        // --
        //  Status text (empty / error)
        // --
        val statusText = TextView(ctx).apply {
            visibility = View.GONE
            textSize = 13f
            setTextColor(ContextCompat.getColor(ctx, R.color.hint_text))
            gravity = Gravity.CENTER
            setPadding((20 * d).toInt(), (16 * d).toInt(), (20 * d).toInt(), 0)
        }
        root.addView(statusText)

        // --
        //  Grille scrollable
        // --
        val scrollView = ScrollView(ctx).apply {
            // The scroll area takes 55% of the screen height, for example 1320px on a 2400px-tall
            // screen, so the sheet does not grow with the number of items.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (resources.displayMetrics.heightPixels * 0.55f).toInt())
        }
        val grid = GridLayout(ctx).apply {
            // This column count must match the cols value that ThumbnailGridBuilder uses to size
            // each cell.
            columnCount = 4
            setPadding((8 * d).toInt(), 0, (8 * d).toInt(), 0)
            useDefaultMargins = false
        }
        scrollView.addView(grid)
        root.addView(scrollView)

        // --
        //  Manifeste et URL de base selon le mode
        // --
        // The host can be pointed elsewhere with the system property "supertool.cdn.base".
        val host = System.getProperty("supertool.cdn.base", "https://cdn.example")
        // Both URLs follow videoMode. baseUrl ends with a slash so that each manifest entry can be
        // appended directly as a file name.
        val manifestUrl = if (videoMode) "$host/luckydraw/video/manifest.json"
                           else           "$host/luckydraw/img/manifest.json"
        val baseUrl      = if (videoMode) "$host/luckydraw/video/"
                           else           "$host/luckydraw/img/"

        // The view is returned right away with the spinner showing; the grid fills in once the
        // manifest arrives; closing the sheet cancels the download.
        lifecycleScope.launch(Dispatchers.IO) {
            // The loader receives the views it must update and switches to the main thread itself
            // before touching them.
            ManifestLoader(manifestUrl, this@ImportFragment, toggleProgress, statusText, grid, d, baseUrl).load()
        }

        return root
    }

    // ------------
    //  PARSE LIST
    // ------------

    companion object {
        /**
         * Reads the array stored under "videos" or "images" in the manifest JSON and returns its
         * strings in their original order.
         */
        fun parseMediaList(sheet: ImportFragment, json: String, videoMode: Boolean): List<String> {
            return try {
                // A missing key, a value that is not an array, or malformed JSON all throw here.
                val arr = JSONObject(json).getJSONArray(if (videoMode) "videos" else "images")
                (0 until arr.length()).map { arr.getString(it) }
            } catch (_: Exception) {
                // Any parse failure becomes an empty list, so the grid shows the empty message
                // rather than the error message.
                emptyList()
            }
        }
    }
}
