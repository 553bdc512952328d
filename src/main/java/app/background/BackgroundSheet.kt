/*
 * Builds the background settings sheet for one screen and keeps it in step with Prefs.
 * onCreateView lays out mode chips, then colour, image and video rows. It fills only the rows of
 * the screen given by the "screen" argument, stores the views in Binding, and then fills them from
 * Prefs. Click listeners, picker callbacks and grid callbacks call back into the public helpers
 * (refreshStatus, showMediaPreview, showColorSwatches, showImageThumbnails, buildColorGrid) to
 * redraw after a change. Each helper first reads _binding and the context and returns quietly when
 * either is gone, so it is harmless once the view is destroyed.
 */
package app.background

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.norrador.supertool.utils.Prefs
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * Background of one draw screen (argument "screen": 1 draw, 2 wheel, 3 result): mode colour /
 * image / video, a colour grid with an RGB dialog, several colours for screen 2, images and
 * videos from the device or the template gallery, durations for screen 3.
 */
class BackgroundSheet : BottomSheetDialogFragment() {

    /** The views the helpers reach. */
    class Binding(
        val root: View,
        val statusText: TextView,
        val bg1ColorRow: LinearLayout, val bg1ImageRow: LinearLayout, val bg1VideoRow: LinearLayout,
        val bg2ColorRow: LinearLayout, val bg2ImageRow: LinearLayout, val bg2VideoRow: LinearLayout,
        val bg3ColorRow: LinearLayout, val bg3ImageRow: LinearLayout, val bg3VideoRow: LinearLayout,
        val colorGrid: GridLayout, val swatchRow: LinearLayout, val thumbRow: LinearLayout,
        val imagePreview: ImageView, val videoDurationRow: View, val videoDurationText: TextView, val bg3DurationText: TextView,
        val videoSlider: SeekBar, val durationSlider: SeekBar,
    )

    /**
     * Set at the end of view building and cleared in onDestroyView; the binding getter throws
     * outside that window, so code that may run late reads _binding instead.
     */
    var _binding: Binding? = null
    val binding: Binding get() = _binding!!
    /** Run when the sheet closes (the settings tab refreshes its previews). */
    var onDismissCallback: (() -> Unit)? = null

    /**
     * With no arguments, or no "screen" key, this is 1.
     */
    val screen: Int get() = arguments?.getInt("screen", 1) ?: 1

    /**
     * All six launchers are registered as fields, during construction, because the Activity Result
     * API needs registration before the fragment is created. The number given to
     * PickResultCallback (0 to 5) is what tells the results apart.
     */
    val bg1ImageLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { PickResultCallback(this, 0).onActivityResult(it) }
    val bg1VideoLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { PickResultCallback(this, 1).onActivityResult(it) }
    /**
     * Screen 2 images use OpenMultipleDocuments, so this one result carries a list of Uris rather
     * than one.
     */
    val bg2ImagesLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { PickResultCallback(this, 2).onActivityResult(it) }
    val bg2VideoLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { PickResultCallback(this, 3).onActivityResult(it) }
    val bg3ImageLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { PickResultCallback(this, 4).onActivityResult(it) }
    val bg3VideoLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { PickResultCallback(this, 5).onActivityResult(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val dp = resources.displayMetrics.density
        val n = screen
        val content = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            val pad = (16 * dp).toInt(); setPadding(pad, pad, pad, pad)
        }
        // text adds its view to content straight away, button adds to the given parent, and row
        // adds nothing; the caller places each row.
        fun text(s: String, size: Float = 14f) = TextView(ctx).apply { text = s; textSize = size }.also { content.addView(it) }
        fun button(parent: LinearLayout, label: String, listener: View.OnClickListener) =
            MaterialButton(ctx).apply { text = label; setOnClickListener(listener) }.also { parent.addView(it) }
        fun row(vertical: Boolean = true) = LinearLayout(ctx).apply { orientation = if (vertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL }

        text("Fond écran $n", 18f)
        val status = text("")

        // Mode chips: colour / image / video
        val onMode = BackgroundSetter(ctx, this, when (n) { 1 -> 0; 2 -> 3; else -> 7 })
        val chipRow = row(false).also { content.addView(it) }
        val chips = linkedMapOf<String, View>()
        for ((mode, label) in listOf("color" to "Couleur", "image" to "Image", "video" to "Vidéo")) {
            chips[mode] = MaterialButton(ctx).apply { text = label; tag = mode }.also { chipRow.addView(it) }
        }
        for ((mode, chip) in chips) chip.setOnClickListener(ChipClickListener(n, ctx, mode, chips, onMode))

        // Colour rows
        val colorRows = List(3) { row() }
        val imageRows = List(3) { row() }
        val videoRows = List(3) { row() }
        val grid = GridLayout(ctx).apply { columnCount = 6 }
        val swatchRow = row(false)
        val thumbRow = row(false)
        val preview = ImageView(ctx).apply {
            layoutParams = LinearLayout.LayoutParams((120 * dp).toInt(), (80 * dp).toInt())
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        // n is used as an index here, so it must be 1 to 3; only the rows of this screen receive
        // children.
        val colorRow = colorRows[n - 1]
        if (n == 2) {
            colorRow.addView(TextView(ctx).apply { text = "Couleurs (appui long : retirer)" })
            colorRow.addView(swatchRow)
            colorRow.addView(TextView(ctx).apply { text = "Ajouter une couleur" })
        }
        colorRow.addView(grid)
        // Kind 12 is outside 0..11, so BackgroundSheetClickListener takes its else branch, which
        // empties the screen 2 colours and redraws the swatches.
        if (n == 2) button(colorRow, "Effacer les couleurs", BackgroundSheetClickListener(ctx, this, 12))
        else colorRow.addView(SwitchMaterial(ctx).apply {
            text = "Garder le résultat affiché"
            isChecked = Prefs.isKeepResultDisplay(ctx)
            // Screen 3 gets the "keep result displayed" switch; for screen 1, takeIf gives null
            // and an empty View is added in its place.
            setOnCheckedChangeListener { _, on -> BackgroundColorSetter(ctx, 2)(on) }
        }.takeIf { n == 3 } ?: View(ctx))

        // Image rows: preview / thumbnails, device picker, templates, delete
        val imageRow = imageRows[n - 1]
        if (n == 2) imageRow.addView(thumbRow) else imageRow.addView(preview)
        val imgButtons = row(false).also { imageRow.addView(it) }
        // The kinds are per screen: images use 4/5 on screen 1, 0/1 on screen 2 and 8/9 on screen
        // 3 (templates/delete). The video buttons below use 6/7, 2/3 and 10/11.
        button(imgButtons, "Choisir", PickerClickListener(this, when (n) { 1 -> 1; 2 -> 5; else -> 3 }))
        button(imgButtons, "Modèles", BackgroundSheetClickListener(ctx, this, when (n) { 1 -> 4; 2 -> 0; else -> 8 }))
        button(imgButtons, "Supprimer", BackgroundSheetClickListener(ctx, this, when (n) { 1 -> 5; 2 -> 1; else -> 9 }))

        // Video rows
        val videoRow = videoRows[n - 1]
        val vidButtons = row(false).also { videoRow.addView(it) }
        button(vidButtons, "Choisir", PickerClickListener(this, when (n) { 1 -> 2; 2 -> 0; else -> 4 }))
        button(vidButtons, "Modèles", BackgroundSheetClickListener(ctx, this, when (n) { 1 -> 6; 2 -> 2; else -> 10 }))
        button(vidButtons, "Supprimer", BackgroundSheetClickListener(ctx, this, when (n) { 1 -> 7; 2 -> 3; else -> 11 }))
        val videoDurationRow = row(false)
        val videoDurationText = TextView(ctx)
        // Progress 0 to 119 stands for 1 to 120 seconds, always shown as progress + 1.
        val videoSlider = SeekBar(ctx).apply { max = 119; layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f) }
        videoDurationRow.addView(TextView(ctx).apply { text = "Durée vidéo " })
        videoDurationRow.addView(videoSlider); videoDurationRow.addView(videoDurationText)
        if (n == 3) videoRow.addView(videoDurationRow)

        // Only rows that received children are added, in colour, image, video order; the six rows
        // of the other screens stay empty and are skipped.
        for (r in colorRows + imageRows + videoRows) if (r.parent == null && r.childCount > 0) content.addView(r)

        // Screen 3: how long the result stays
        val durationText = TextView(ctx)
        // Progress 0 to 59 stands for 1 to 60 seconds.
        val durationSlider = SeekBar(ctx).apply { max = 59; layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f) }
        if (n == 3) {
            val r = row(false).also { content.addView(it) }
            r.addView(TextView(ctx).apply { text = "Durée écran " }); r.addView(durationSlider); r.addView(durationText)
        }

        // The binding must exist before the helper calls below, since each of them returns early
        // while _binding is null.
        _binding = Binding(content, status, colorRows[0], imageRows[0], videoRows[0], colorRows[1], imageRows[1], videoRows[1],
            colorRows[2], imageRows[2], videoRows[2], grid, swatchRow, thumbRow, preview, videoDurationRow, videoDurationText, durationText,
            videoSlider, durationSlider)

        // Styles the chip of the stored mode and passes that mode to onMode once, before any tap.
        highlightSelection(n, ctx, modeOf(ctx), chips, onMode)
        when (n) {
            1 -> buildColorGrid(grid, PALETTE, BackgroundColorSetter(ctx, 0), { BackgroundProvider(ctx, 0)() as Int }, false)
            2 -> buildColorGrid(grid, PALETTE, BackgroundSetter(ctx, this, 4), { DefaultIndexProvider.DEFAULT() as Int }, false)
            else -> buildColorGrid(grid, PALETTE, BackgroundColorSetter(ctx, 1), { BackgroundProvider(ctx, 1)() as Int }, false)
        }
        // Screen 2 lists its colours and images as rows of small views; screens 1 and 3 show a
        // single image preview.
        if (n == 2) { showColorSwatches(); showImageThumbnails() } else showMediaPreview(n)
        if (n == 3) {
            setupVideoDuration()
            // A stored 10 gives progress 9 and the text "10s"; a stored 0 is clamped to progress 0
            // and shows "1s".
            durationSlider.progress = (Prefs.getBg3Duration(ctx) - 1).coerceIn(0, 59)
            durationText.text = "${durationSlider.progress + 1}s"
            durationSlider.setOnSeekBarChangeListener(SeekBarProgressListener(this, ctx, 1))
        }
        refreshStatus()
        // The content is wrapped in a ScrollView so the rows can be scrolled on short displays.
        return ScrollView(ctx).apply { addView(content) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the dialog has closed, so the caller reads the values already written to
        // Prefs.
        onDismissCallback?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, every helper call returns at its _binding check instead of touching dead
        // views.
        _binding = null
    }

    /** One line telling what the screen shows now. */
    fun refreshStatus() {
        val b = _binding ?: return
        val ctx = context ?: return
        val mode = modeOf(ctx)
        val what = when (screen) {
            // Any mode other than "image" or "video" is shown as the colour.
            1 -> when (mode) { "image" -> name(Prefs.getBg1Image(ctx)); "video" -> name(Prefs.getBg1Video(ctx)); else -> hex(Prefs.getBg1Color(ctx)) }
            2 -> when (mode) { "image" -> "${Prefs.getBg2Images(ctx).size} image(s)"; "video" -> name(Prefs.getBg2Video(ctx)); else -> "${Prefs.getBg2Colors(ctx).size} couleur(s)" }
            else -> when (mode) { "image" -> name(Prefs.getBg3Image(ctx)); "video" -> name(Prefs.getBg3Video(ctx)); else -> hex(Prefs.getBg3Color(ctx)) }
        }
        // Gives for example "image · bg.png", "color · #1A237E" or, on screen 2, "color · 3
        // couleur(s)".
        b.statusText.text = "$mode · $what"
    }

    private fun modeOf(ctx: Context) = when (screen) { 1 -> Prefs.getBg1Mode(ctx); 2 -> Prefs.getBg2Mode(ctx); else -> Prefs.getBg3Mode(ctx) }

    /**
     * A null or empty path gives "—"; "/x/y/bg.png" gives "bg.png".
     */
    private fun name(path: String?) = if (path.isNullOrEmpty()) "—" else File(path).name
    /**
     * The mask drops alpha, so 0xFF1A237E prints as "#1A237E".
     */
    private fun hex(color: Int) = String.format("#%06X", 0xFFFFFF and color)

    /** Preview of the screen 1 or 3 image; a tap deletes it. */
    fun showMediaPreview(screen: Int) {
        val b = _binding ?: return
        val ctx = context ?: return
        // Any screen other than 1 reads the screen 3 image.
        val path = if (screen == 1) Prefs.getBg1Image(ctx) else Prefs.getBg3Image(ctx)
        // With no image, both the picture and the tap handler are cleared, so a tap on the empty
        // preview does nothing.
        if (path.isNullOrEmpty()) {
            b.imagePreview.setImageDrawable(null)
            b.imagePreview.setOnClickListener(null)
        } else {
            Glide.with(this).load(File(path)).into(b.imagePreview)
            b.imagePreview.setOnClickListener(OptionClickListener(File(path), screen, ctx, this))
        }
    }

    /** Screen 2 colours; a long press removes one. */
    fun showColorSwatches() {
        val b = _binding ?: return
        val ctx = context ?: return
        val dp = resources.displayMetrics.density
        // The row is rebuilt from scratch on each call, so every index i matches the list as read
        // at that moment.
        b.swatchRow.removeAllViews()
        Prefs.getBg2Colors(ctx).forEachIndexed { i, color ->
            b.swatchRow.addView(View(ctx).apply {
                layoutParams = LinearLayout.LayoutParams((32 * dp).toInt(), (32 * dp).toInt()).also { it.marginEnd = (4 * dp).toInt() }
                background = GradientDrawable().also { it.setColor(color); it.cornerRadius = 6 * dp }
                // Returning true consumes the long press, so no normal click follows it; kind 1 is
                // used for colours here, and 0 for images below.
                setOnLongClickListener { v -> ListRemoveClickListener(ctx, i, this@BackgroundSheet, 1).onClick(v); true }
            })
        }
    }

    /** Screen 2 images; a long press removes one. */
    fun showImageThumbnails() {
        val b = _binding ?: return
        val ctx = context ?: return
        val dp = resources.displayMetrics.density
        b.thumbRow.removeAllViews()
        Prefs.getBg2Images(ctx).forEachIndexed { i, path ->
            b.thumbRow.addView(ImageView(ctx).apply {
                layoutParams = LinearLayout.LayoutParams((56 * dp).toInt(), (56 * dp).toInt()).also { it.marginEnd = (4 * dp).toInt() }
                scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(this@BackgroundSheet).load(File(path)).into(this)
                setOnLongClickListener { v -> ListRemoveClickListener(ctx, i, this@BackgroundSheet, 0).onClick(v); true }
            })
        }
    }

    /** Screen 3 video: its play time, shown only when a video is set. */
    fun setupVideoDuration() {
        val b = _binding ?: return
        val ctx = context ?: return
        // The duration row is shown only when a screen 3 video path is stored.
        val has = !Prefs.getBg3Video(ctx).isNullOrEmpty()
        b.videoDurationRow.visibility = if (has) View.VISIBLE else View.GONE
        // A missing value reads as 0, which shows as "—" at progress 0.
        val seconds = Prefs.getPrefs(ctx).getInt(Prefs.buildScopedKey(ctx, "bg3_video_duration"), 0)
        // The listener is detached while progress is set, so the stored value being loaded is not
        // passed to it, then attached again.
        b.videoSlider.setOnSeekBarChangeListener(null)
        // A stored 30 gives progress 29; values above 120 are clamped to 119.
        b.videoSlider.progress = (seconds - 1).coerceIn(0, b.videoSlider.max)
        b.videoDurationText.text = if (seconds > 0) "${seconds}s" else "—"
        b.videoSlider.setOnSeekBarChangeListener(SeekBarProgressListener(this, ctx, 0))
    }

    /** One cell per colour (the selected one framed), then "+" for the RGB dialog. */
    fun buildColorGrid(grid: GridLayout, colors: List<Int>, onTap: (Int) -> Unit, getSelected: () -> Int, animated: Boolean) {
        val ctx = context ?: return
        val dp = resources.displayMetrics.density
        val size = (36 * dp).toInt()
        // Clearing first lets this be called again, for example from ColorGridRefreshRunnable,
        // without duplicating cells.
        grid.removeAllViews()
        // The selection is read once per build, so moving the frame needs a fresh build.
        val selected = getSelected()
        for (color in colors) {
            grid.addView(View(ctx).apply {
                layoutParams = GridLayout.LayoutParams().apply { width = size; height = size; setMargins(4, 4, 4, 4) }
                background = GradientDrawable().also {
                    it.setColor(color); it.cornerRadius = 6 * dp
                    // The frame is drawn only when the whole int, alpha included, equals the
                    // selected value.
                    if (color == selected) it.setStroke((3 * dp).toInt(), Color.WHITE)
                }
                setOnClickListener(GridTapClickListener(color, this@BackgroundSheet, grid, colors, getSelected, onTap, animated))
            })
        }
        // The "+" cell comes after the palette; with 12 colours in 6 columns it starts a third
        // row.
        grid.addView(ImageView(ctx).apply {
            layoutParams = GridLayout.LayoutParams().apply { width = size; height = size; setMargins(4, 4, 4, 4) }
            setImageDrawable(BackgroundProvider(ctx, 2)() as Drawable?)
            contentDescription = "RGB"
            setOnClickListener(ColorPickerClickListener(this@BackgroundSheet, grid, colors, getSelected, onTap, animated))
        })
    }

    /** Copies a picked image or video for a screen. */
    fun importMedia(uri: Uri, screen: Int, isVideo: Boolean) {
        // The copy runs on Dispatchers.IO in the fragment's lifecycleScope, which is cancelled
        // when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) { CopyBackgroundCoroutine(this@BackgroundSheet, uri, screen, isVideo).run() }
    }

    /** Copies picked images for screen 2. */
    suspend fun copyImages(uris: List<Uri>) = CopyImagesCoroutine(this, uris).run()

    companion object {
        // Twelve opaque colours, shared by all three screens.
        val PALETTE = listOf(
            0xFF000000.toInt(), 0xFFFFFFFF.toInt(), 0xFF1A237E.toInt(), 0xFF0D47A1.toInt(), 0xFF006064.toInt(), 0xFF1B5E20.toInt(),
            0xFFF57F17.toInt(), 0xFFE65100.toInt(), 0xFFB71C1C.toInt(), 0xFF880E4F.toInt(), 0xFF4A148C.toInt(), 0xFF263238.toInt(),
        )

        /** Frames the chip of [mode], shows the rows of that mode and stores it (onMode). */
        fun highlightSelection(screen: Int, context: Context, mode: String, chips: Map<*, *>, onMode: (String) -> Unit) {
            for ((key, chip) in chips) {
                (chip as? MaterialButton)?.apply {
                    // Any key other than mode gets no stroke and 0.6 alpha; if mode matches no
                    // key, every chip is dimmed.
                    strokeWidth = if (key == mode) (2 * context.resources.displayMetrics.density).toInt() else 0
                    strokeColor = android.content.res.ColorStateList.valueOf(Color.WHITE)
                    alpha = if (key == mode) 1f else 0.6f
                }
            }
            // onMode is called on every call, after the styling, including the first call from
            // onCreateView.
            onMode(mode)
        }

        /** A labelled 0–255 slider row added to [root]. */
        fun createSliderRow(context: Context, root: LinearLayout, dp: Float, label: String, value: Int, color: Int): SeekBar {
            val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
            row.addView(TextView(context).apply { text = label; setTextColor(color); minWidth = (24 * dp).toInt() })
            val bar = SeekBar(context).apply {
                // value is not clamped here; SeekBar itself clamps progress to the range 0 to 255.
                max = 255; progress = value
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            }
            row.addView(bar)
            root.addView(row)
            // The bar is returned so the caller can attach a listener and read its progress.
            return bar
        }
    }
}
