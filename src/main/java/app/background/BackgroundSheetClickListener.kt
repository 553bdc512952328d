package app.background

import android.content.Context
import android.view.View
import com.norrador.supertool.utils.Prefs

/**
 * Even kinds open a template sheet and odd kinds up to 11 remove something. Any kind outside
 * 0..11, including negatives, takes the else branch.
 */
class BackgroundSheetClickListener(
    val context: Context,
    val fragment: BackgroundSheet,
    val kind: Int
) : View.OnClickListener {

    /**
     * Takes the same three values with fragment first and forwards them in primary order.
     */
    constructor(fragment: BackgroundSheet, context: Context, kind: Int) : this(context, fragment, kind)

    override fun onClick(view: View) = when (kind) {
    0 -> {
        // Image template picker.
        // The callback number is not the kind: kind 0 passes 5, kind 4 passes 1 and kind 8 passes
        // 8. Keep each pairing as it is.
        val setter = BackgroundSetter(context, fragment, 5)
        ImportFragment().apply {
            // Image sheets use the tag "templates" and video sheets "vtemplates", so the two kinds
            // can be told apart in childFragmentManager.
            videoMode = false
            pendingAction = setter
        }.show(fragment.childFragmentManager, "templates")
    }
    1 -> {
        // Delete every stored file of this list, then clear the list.
        Prefs.getBg2Images(context).forEach { Utils.deleteFile(it) }
        Prefs.setBg2Images(context, emptyList())
        fragment.refreshStatus(); fragment.showImageThumbnails()
    }
    2 -> {
        // Video template picker.
        val setter = BackgroundSetter(context, fragment, 6)
        ImportFragment().apply {
            videoMode = true
            pendingAction = setter
        }.show(fragment.childFragmentManager, "vtemplates")
    }
    3 -> {
        // Delete the stored file, then clear its setting.
        Prefs.getBg2Video(context)?.let { Utils.deleteFile(it) }
        Prefs.setBg2Video(context, null)
        fragment.refreshStatus()
    }
    4 -> {
        // Image template picker.
        val setter = BackgroundSetter(context, fragment, 1)
        ImportFragment().apply {
            videoMode = false
            pendingAction = setter
        }.show(fragment.childFragmentManager, "templates")
    }
    5 -> {
        // Delete the stored file, then clear its setting.
        Prefs.getBg1Image(context)?.let { Utils.deleteFile(it) }
        Prefs.setBg1Image(context, null)
        // Kinds 5 and 9 also redraw the preview (screens 1 and 3). Kinds 3, 7 and 11 only refresh the
        // status.
        fragment.showMediaPreview(1); fragment.refreshStatus()
    }
    6 -> {
        // Video template picker.
        val setter = BackgroundSetter(context, fragment, 2)
        ImportFragment().apply {
            videoMode = true
            pendingAction = setter
        }.show(fragment.childFragmentManager, "vtemplates")
    }
    7 -> {
        // Same steps as the other single-file clears: delete if present, clear the setting,
        // refresh.
        Prefs.getBg1Video(context)?.let { Utils.deleteFile(it) }
        Prefs.setBg1Video(context, null)
        fragment.refreshStatus()
    }
    8 -> {
        // Image template picker.
        val setter = BackgroundSetter(context, fragment, 8)
        ImportFragment().apply {
            videoMode = false
            pendingAction = setter
        }.show(fragment.childFragmentManager, "templates")
    }
    9 -> {
        // Delete the stored file, then clear its setting.
        Prefs.getBg3Image(context)?.let { Utils.deleteFile(it) }
        Prefs.setBg3Image(context, null)
        fragment.showMediaPreview(3); fragment.refreshStatus()
    }
    10 -> {
        // Video template picker.
        val setter = BackgroundSetter(context, fragment, 9)
        ImportFragment().apply {
            videoMode = true
            pendingAction = setter
        }.show(fragment.childFragmentManager, "vtemplates")
    }
    11 -> {
        // Delete the stored file, clear its setting and reset the stored number.
        Prefs.getBg3Video(context)?.let { Utils.deleteFile(it) }
        Prefs.setBg3Video(context, null)
        Prefs.setBg3VideoDuration(context, 0)
        // The row is hidden here because its setting and number were just reset.
        fragment.binding.videoDurationRow.visibility = android.view.View.GONE
        fragment.refreshStatus()
    }
    else -> { Prefs.setBg2Colors(context, emptyList()); fragment.showColorSwatches() }
}
}
