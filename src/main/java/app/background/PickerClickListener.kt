package app.background

import android.view.View

class PickerClickListener(
    val fragment: BackgroundSheet,
    val kind: Int
) : View.OnClickListener {

    /**
     * The arrays are MIME filters for the pickers. Any kind outside 0..4 uses bg2ImagesLauncher.
     */
    override fun onClick(v: View) = when (kind) {
    0 -> fragment.bg2VideoLauncher.launch(arrayOf("video/*"))
    1 -> fragment.bg1ImageLauncher.launch(arrayOf("image/*"))
    2 -> fragment.bg1VideoLauncher.launch(arrayOf("video/*"))
    3 -> fragment.bg3ImageLauncher.launch(arrayOf("image/*"))
    4 -> fragment.bg3VideoLauncher.launch(arrayOf("video/*"))
    else -> fragment.bg2ImagesLauncher.launch(arrayOf("image/*"))
}
}
