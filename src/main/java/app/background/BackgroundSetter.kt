package app.background

import android.content.Context
import androidx.core.view.isVisible
import com.norrador.supertool.utils.Prefs

// index selects which background setting this callback updates
class BackgroundSetter(
    val context: Context,
    val settings: BackgroundSheet,
    val index: Int
) : (Any?) -> Unit {
    /**
     * Mode indices 0, 3 and 7 write bg1_mode, bg2_mode and bg3_mode. A selected value of the wrong
     * type, or null, makes the cast throw.
     */
    override fun invoke(selected: Any?) {
        when (index) {
            0 -> {
                val mode = selected as String
                putStringPref(context, "bg1_mode", prefsEditor(context, "ctx", mode, "m", context), mode)
                // Exactly one row shows for "color", "image" or "video", and any other mode hides
                // all three. binding throws if the sheet has no view.
                settings.binding.bg1ColorRow.isVisible = mode == "color"
                settings.binding.bg1ImageRow.isVisible = mode == "image"
                settings.binding.bg1VideoRow.isVisible = mode == "video"
            }
            1 -> {
                val image = selected as String
                // Any non-null result of Prefs.getBg1Image goes to deleteFile before Prefs.setBg1Image runs with the new
                // image. A null result skips the deletion.
                Prefs.getBg1Image(context)?.let { deleteFile(it) }
                Prefs.setBg1Image(context, image)
                settings.showMediaPreview(1)
                settings.refreshStatus()
            }
            2 -> {
                val video = selected as String
                Prefs.getBg1Video(context)?.let { deleteFile(it) }
                Prefs.setBg1Video(context, video)
                settings.refreshStatus()
            }
            3 -> {
                val mode = selected as String
                putStringPref(context, "bg2_mode", prefsEditor(context, "ctx", mode, "m", context), mode)
                settings.binding.bg2ColorRow.isVisible = mode == "color"
                settings.binding.bg2ImageRow.isVisible = mode == "image"
                settings.binding.bg2VideoRow.isVisible = mode == "video"
            }
            4 -> {
                val color = selected as Int
                val colors = Prefs.getBg2Colors(context)
                colors.add(color)
                Prefs.setBg2Colors(context, colors)
                settings.showColorSwatches()
            }
            5 -> {
                val image = selected as String
                // A new list with image appended at the end is passed to Prefs.setBg2Images. Nothing here checks
                // for or removes an existing entry.
                Prefs.setBg2Images(context, Prefs.getBg2Images(context) + listOf(image))
                settings.showImageThumbnails()
                settings.refreshStatus()
            }
            6 -> {
                val video = selected as String
                Prefs.getBg2Video(context)?.let { deleteFile(it) }
                Prefs.setBg2Video(context, video)
                settings.refreshStatus()
            }
            7 -> {
                val mode = selected as String
                putStringPref(context, "bg3_mode", prefsEditor(context, "ctx", mode, "m", context), mode)
                settings.binding.bg3ColorRow.isVisible = mode == "color"
                settings.binding.bg3ImageRow.isVisible = mode == "image"
                settings.binding.bg3VideoRow.isVisible = mode == "video"
            }
            8 -> {
                val image = selected as String
                Prefs.getBg3Image(context)?.let { deleteFile(it) }
                Prefs.setBg3Image(context, image)
                settings.showMediaPreview(3)
                settings.refreshStatus()
            }
            else -> {
                // Every index not matched above, including negatives and values over 9, lands
                // here.
                val video = selected as String
                Prefs.getBg3Video(context)?.let { deleteFile(it) }
                Prefs.setBg3Video(context, video)
                settings.refreshStatus()
                settings.setupVideoDuration()
            }
        }
    }
}
