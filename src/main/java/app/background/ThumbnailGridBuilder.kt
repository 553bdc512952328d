/*
 * Turns the parsed file names into clickable thumbnail cells in the sheet's grid, running on the
 * main thread once the manifest has arrived. It first hides the spinner and shows the empty
 * message when there are no items. Otherwise it adds one rounded card per file, in manifest order.
 * Each card is loaded through Glide and wired to ActionClickListener.
 */
package app.background

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.norrador.supertool.R

//
//  ThumbnailGridBuilder.kt
//
class ThumbnailGridBuilder(private val progress: ProgressBar, private val items: List<String>, private val statusText: TextView, private val sheet: ImportFragment, private val grid: GridLayout, private val density: Float, private val baseUrl: String) {

    fun build() {
        // La sheet peut avoir été fermée pendant le chargement
        if (!sheet.isAdded) return
        progress.visibility = View.GONE
        // An empty list covers both a manifest with no entries and one that failed to parse.
        if (items.isEmpty()) {
            statusText.text = sheet.getString(R.string.background_grid_empty)
            statusText.visibility = View.VISIBLE
            return
        }
        val ctx = sheet.requireContext()
        val cols = 4
        val screenWidth = sheet.resources.displayMetrics.widthPixels
        val gap = (4 * density).toInt()
        // Four columns share the screen width minus 48dp, e.g. 1080px at density 3: (1080 - 144) / 4 =
        // 234px per cell.
        val cellSize = ((screenWidth - 48 * density) / cols).toInt()
        // Video cards get a fixed 9:16 portrait height, so a 234px-wide cell is 416px tall; image
        // cards wrap to the picture's own proportions.
        val cardHeight = if (sheet.videoMode) cellSize * 16 / 9 else ViewGroup.LayoutParams.WRAP_CONTENT
        for (filename in items) {
            // File names are appended to the base URL unchanged, so the manifest must list them
            // relative to that folder.
            val url = "$baseUrl$filename"
            val container = FrameLayout(ctx).apply {
                layoutParams = GridLayout.LayoutParams().apply {
                    width = cellSize
                    height = cardHeight
                    setMargins(gap, gap, gap, gap)
                }
            }
            val img = ImageView(ctx).apply {
                // Videos are cropped to fill the tall card, while images are fitted whole. The
                // Glide request below repeats the same choice so the loaded bitmap matches.
                scaleType = if (sheet.videoMode) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
                adjustViewBounds = true
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 6 * density
                    setColor(0xFF333355.toInt())
                }
                clipToOutline = true
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            }
            // Tying Glide to the fragment stops these loads when the sheet goes away, and caching
            // every form avoids refetching thumbnails each time the sheet opens.
            Glide.with(sheet).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().also { req ->
                    if (!sheet.videoMode) req.fitCenter() else req.centerCrop()
                }.into(img)
            // The click handler receives both the full URL and the bare file name, with action 1.
            img.setOnClickListener(ActionClickListener(sheet, url, filename, 1))
            val rippleOverlay = View(ctx).apply {
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                foreground = ContextCompat.getDrawable(ctx, android.R.drawable.list_selector_background)
            }
            // Order matters here: the overlay is added after the image so that it is drawn above
            // it.
            container.addView(img)
            container.addView(rippleOverlay)
            grid.addView(container)
        }
    }
}
