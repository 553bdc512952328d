/*
 * Changes controls on the Tombola settings page and checks both the stored Prefs values and how
 * the draw page shows them. Before each test, a five-person list is stored and a LuckyDrawServer
 * is started over a cache folder; tests fill its luckydraw/img and luckydraw/video subfolders with
 * files and manifests. openSettings must run first, because it sets the activity every other
 * helper uses. backToDraw and toSettings then switch pages through the bottom bar. Document
 * pickers are answered with pick, and work that ends off the main thread is awaited with
 * waitUntil.
 */
package com.norrador.supertool

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.background.BackgroundSheet
import app.background.ImportFragment
import app.importer.PrefsBackup
import com.norrador.supertool.utils.Prefs
import com.example.luckydraw.LuckyDrawServer
import com.google.android.material.button.MaterialButton
import com.norrador.supertool.fragments.SettingsFragment
import com.norrador.supertool.fragments.TombolaFragment
import com.norrador.supertool.models.DrawList
import com.norrador.supertool.models.Participant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

/** Issue 9: the Tombola settings tab, its background sheets, gallery, logo, decorations and backups. */
@RunWith(RobolectricTestRunner::class)
class TombolaSettingsTest {

    private val ctx: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Started before each test and stopped after it. Tests use its baseUrl to map uploaded URLs
     * back to files under served.
     */
    private lateinit var server: LuckyDrawServer
    /**
     * Root folder handed to the server. Uploads and gallery files are read from under it.
     */
    private lateinit var served: File
    /**
     * Set by openSettings and read by every helper that navigates or answers a picker.
     */
    private lateinit var activity: TombolaActivity

    @Before
    fun setUp() {
        val list = DrawList("Test", (1..5).map { Participant(it, "P$it") }.toMutableList())
        Prefs.saveDrawLists(ctx, listOf(list))
        Prefs.setActiveListId(ctx, list.id)
        served = File(ctx.cacheDir, "served").also { File(it, "luckydraw/img").mkdirs(); File(it, "luckydraw/video").mkdirs() }
        server = LuckyDrawServer(served, 0).also { it.useForApp() }
    }

    @After
    fun tearDown() = server.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs posted and background work until [done] holds (10 s at most). */
    private fun waitUntil(done: () -> Boolean) {
        // Alternates an idle() of the main looper with 20 ms of real sleep, so background threads
        // can finish and post their results. A last idle() delivers anything posted just before
        // done became true.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
        idle()
        assertTrue("timed out", done())
    }

    /** Home screen → Tombola entry → its settings page. */
    private fun openSettings(): SettingsFragment {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.home_tombola).performClick()
        // The tool activity is built from the intent the home click recorded, then made visible so
        // its views are laid out.
        activity = Robolectric.buildActivity(TombolaActivity::class.java, shadowOf(home).nextStartedActivity).setup().visible().get()
        // The settings page is selected through the bottom bar, as a tap would select it, and
        // idle() runs the resulting fragment work.
        activity.binding.bottomNav.selectedItemId = R.id.navigation_settings
        idle()
        return fragments().filterIsInstance<SettingsFragment>().first()
    }

    /**
     * Flattens one level: each attached fragment plus its direct children. Fragments nested deeper
     * are not searched.
     */
    private fun fragments(): List<Fragment> =
        activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }

    private fun draw(): TombolaFragment = fragments().filterIsInstance<TombolaFragment>().first()

    /** Back to the draw page, which shows the stored settings. */
    private fun backToDraw(): TombolaFragment {
        // The draw page is only checked after this switch, once idle() has run its update.
        activity.binding.bottomNav.selectedItemId = R.id.navigation_tombola
        idle()
        return draw()
    }

    private fun toSettings() {
        activity.binding.bottomNav.selectedItemId = R.id.navigation_settings
        idle()
    }

    /** A 40×30 picture of one colour, and its PNG file's bytes. */
    private fun picture(color: Int): Bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
    /**
     * Encodes the single-colour picture as PNG bytes. Every pixel has that colour, so pixel (0, 0)
     * of any decoded copy identifies the picture.
     */
    private fun png(color: Int): ByteArray =
        java.io.ByteArrayOutputStream().also { picture(color).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    /**
     * By default the content is 64 bytes counting 0 to 63, which is not an image. Tests use it
     * where decoding must fail or does not matter.
     */
    private fun file(name: String, bytes: ByteArray = ByteArray(64) { it.toByte() }) =
        File(ctx.cacheDir, name).also { it.writeBytes(bytes) }

    /** Answers the document picker the last launcher opened with [f]. */
    private fun pick(f: File) {
        // Consumes the next activity started for a result, so it must follow the click that
        // launched the picker. The answer is RESULT_OK with the file's Uri as data.
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
    }

    /** A drag on a seek bar, as the user makes it. */
    private fun drag(bar: SeekBar, value: Int) {
        // Calls ProgressBar's internal setter with fromUser true and no animation, so listeners
        // see the change as a user drag. Setting progress directly reports fromUser false.
        val m = android.widget.ProgressBar::class.java.getDeclaredMethod("setProgressInternal", Int::class.java, Boolean::class.java, Boolean::class.java)
        m.isAccessible = true
        m.invoke(bar, value, true, false)
    }

    /**
     * Pre-order list of a view and all its descendants, starting with the view itself.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun drawStyleSettingsAreStoredAndShownOnTheDrawScreen() {
        val f = openSettings()
        val b = f.binding
        // Number colour from the swatch popup
        b.spacer1.performClick()
        (f.popupWindow!!.contentView as GridLayout).getChildAt(4).performClick()
        // Swatch popup cells follow SWATCHES order, so cell 4 stores SWATCHES[4].
        assertEquals(SettingsFragment.SWATCHES[4], Prefs.getNumberColor(ctx))
        // Name outline colour from the custom RGB dialog
        b.spacer5.performClick()
        // The last cell of the popup opens the custom colour dialog instead of picking a swatch.
        val grid = f.popupWindow!!.contentView as GridLayout
        grid.getChildAt(grid.childCount - 1).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val bars = views(dialog.window!!.decorView).filterIsInstance<SeekBar>()
        // The dialog's three seek bars, in view order, set red, green and blue, so OK stores
        // Color.rgb(10, 20, 30).
        bars[0].progress = 10; bars[1].progress = 20; bars[2].progress = 30
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(android.graphics.Color.rgb(10, 20, 30), Prefs.getNameOutlineColor(ctx))
        // Size, outline and halo widths
        b.slider2.progress = 40
        b.slider7.progress = 5
        b.slider6.progress = 12
        // Sliders map onto stored values: slider2 at 40 stores number size 64 (40 + 24), while
        // slider7 and slider6 store their value unchanged.
        assertEquals(64, Prefs.getNumberSize(ctx))
        assertEquals(5, Prefs.getNumberOutlineWidth(ctx))
        assertEquals(12, Prefs.getNumberHaloWidth(ctx))
        // Font and alignment
        b.btnNumberFont.performClick()
        // Item 2 of the font list stores monospace.
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(2)
        assertEquals("monospace", Prefs.getNumberFont(ctx))
        b.icon3.performClick()
        // Gravity code 2 shows on the draw page as END.
        assertEquals(2, Prefs.getNumberGravity(ctx))
        // Spin button text and colour
        b.inputEdit2.setText("GO")
        // The spin button's text comes from the edit field, and its colour from cell 6 of the
        // popup that spacer7 opens.
        b.spacer7.performClick()
        (f.popupWindow!!.contentView as GridLayout).getChildAt(6).performClick()
        // All of it on the draw screen
        val t = backToDraw().binding!!
        val number = t.outlinedLabelTwo as OutlinedTextView
        assertEquals(SettingsFragment.SWATCHES[4], number.currentTextColor)
        // Number size is in sp and outline width in dp, so each is compared after scaling: 64
        // times scaledDensity and 5 times density.
        assertEquals(64f * ctx.resources.displayMetrics.scaledDensity, number.textSize, 0.5f)
        assertEquals(5f * ctx.resources.displayMetrics.density, number.outlineWidth, 0.01f)
        // Only the horizontal gravity bits are compared, with END taken relative to layout
        // direction.
        assertEquals(Gravity.END, number.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)
        assertEquals(android.graphics.Color.rgb(10, 20, 30), (t.outlinedLabelOne as OutlinedTextView).outlineColor)
        val spin = t.labelThree as MaterialButton
        assertEquals("GO", spin.text.toString())
        assertEquals(SettingsFragment.SWATCHES[6], spin.backgroundTintList!!.defaultColor)
    }

    @Test
    fun drawOptionsModeBarsAndResetAreStored() {
        val f = openSettings()
        val b = f.binding
        // Choosing the tombola mode stores mode 2 and also turns on keep-result and auto-strike.
        b.btnModeTombola.performClick()
        assertEquals(2, Prefs.getDrawMode(ctx))
        assertTrue(Prefs.isKeepResultDisplay(ctx) && Prefs.getAutoStrike(ctx))
        b.switch6.isChecked = false
        // Turning switch6 off removes the time limit, and the duration label then shows ∞.
        assertTrue(Prefs.isSpinUnlimited(ctx)); assertEquals("∞", b.label11.text.toString())
        b.switch3.isChecked = true; b.switch4.isChecked = true; b.switch5.isChecked = true; b.switch7.isChecked = false
        assertTrue(Prefs.isSpinManualStop(ctx) && Prefs.isSpinShowNames(ctx) && Prefs.isAutoSpinEnabled(ctx))
        assertFalse(Prefs.isSpinVibrationEnabled(ctx))
        b.switch11.isChecked = false
        assertFalse(Prefs.isShowStatusBar(ctx))
        b.switch12.isChecked = false
        // The nav bar flag is read under its plain key, with true as the default.
        assertFalse(Prefs.getPrefs(ctx).getBoolean("show_nav_bar", true))
        // Hiding the number hides it on the draw screen
        b.switch19.isChecked = false
        // Hiding the number sets its view on the draw page to GONE.
        assertEquals(View.GONE, (backToDraw().binding!!.outlinedLabelTwo as View).visibility)
        toSettings()
        // "Restore defaults" with its seven choices puts the design back
        b.slider2.progress = 10
        // The slider first moves to 10 (size 34), so the return to 76 shows the reset worked. The
        // positive button confirms the dialog with its default choices.
        b.actionButton8.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(76, Prefs.getNumberSize(ctx))
        assertTrue(Prefs.isShowNumberDisplay(ctx))
    }

    @Test
    fun screenBackgroundsColourImageTemplateAndVideo() {
        // Each gallery folder has a manifest listing its files. broken.mp4 is plain text, and no
        // frame is registered for it.
        File(served, "luckydraw/img/manifest.json").writeText("""{"images":["sunset.png"]}""")
        File(served, "luckydraw/img/sunset.png").writeBytes(png(Color.RED))
        File(served, "luckydraw/video/manifest.json").writeText("""{"videos":["clip.mp4","broken.mp4"]}""")
        File(served, "luckydraw/video/clip.mp4").writeText("clip")
        File(served, "luckydraw/video/broken.mp4").writeText("broken")
        // The retriever knows "clip" by its blue frame (HostShadows.VideoFrames)
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("clip"), -1, picture(Color.BLUE))
        // Only clip gets a blue frame in the shadow retriever, so broken's thumbnail has nothing
        // to load.
        val f = openSettings()
        // Opens the screen-background sheet anew on each call and finds it by tag in the settings
        // fragment's child manager.
        fun screenSheet(): BackgroundSheet {
            toSettings()
            f.binding.actionButton11.performClick()
            idle()
            return f.childFragmentManager.findFragmentByTag("BgScreenSheet") as BackgroundSheet
        }
        // Finds a button by its label among a row's descendants.
        fun button(row: View, text: String) = views(row).filterIsInstance<MaterialButton>().first { it.text.toString() == text }
        /** The cells of the gallery [tag] that the sheet opened, once the first has drawn its picture. */
        fun cells(sheet: BackgroundSheet, tag: String): List<ImageView> {
            // Waits until some cell shows a decoded bitmap, then keeps only the clickable image
            // views, in view order.
            val gallery = sheet.childFragmentManager.findFragmentByTag(tag) as ImportFragment
            waitUntil { views(gallery.requireView()).any { it is ImageView && it.drawable is BitmapDrawable } }
            return views(gallery.requireView()).filter { it is ImageView && it.hasOnClickListeners() }.map { it as ImageView }
        }
        /** The draw screen's background picture once it shows [color]. */
        fun drawnBackground(color: Int) {
            // Waits until pixel (0, 0) of the slideshow image has the colour of the expected
            // picture.
            backToDraw()
            val slide = draw().binding!!.slideshowImage as ImageView
            waitUntil { ((slide.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0)) == color }
        }
        val first = screenSheet()
        // Colour: a cell of the grid
        first.binding.colorGrid.getChildAt(3).performClick()
        idle()
        // Grid cell 3 stores PALETTE[3] as the bg1 colour.
        assertEquals(BackgroundSheet.PALETTE[3], Prefs.getBg1Color(ctx))
        first.dismiss()
        backToDraw()
        assertEquals(BackgroundSheet.PALETTE[3], (activity.binding.detailView.background as ColorDrawable).color)
        // Image from the device, copied into the app, drawn on the draw screen
        var sheet = screenSheet()
        button(sheet.binding.root, "Image").performClick()
        button(sheet.binding.bg1ImageRow, "Choisir").performClick()
        pick(file("photo.jpg", png(Color.GREEN)))
        // The picked file is copied into the app: the stored path points under
        // backgrounds/screen1, not at the cache file.
        waitUntil { Prefs.getBg1Image(ctx)?.contains("backgrounds/screen1") == true }
        sheet.dismiss()
        drawnBackground(Color.GREEN)
        // Template from the gallery, its thumbnail shown; chosen twice, it keeps its file
        repeat(2) {
            // Runs twice to show that picking the same template again still leaves a full copy of
            // the served file, and that the gallery fragment closes each time.
            sheet = screenSheet()
            button(sheet.binding.bg1ImageRow, "Modèles").performClick()
            idle()
            cells(sheet, "templates")[0].performClick()
            waitUntil { Prefs.getBg1Image(ctx)?.endsWith("sunset.png") == true && sheet.childFragmentManager.findFragmentByTag("templates") == null }
            assertEquals(File(served, "luckydraw/img/sunset.png").length(), File(Prefs.getBg1Image(ctx)!!).length())
            sheet.dismiss()
            drawnBackground(Color.RED)
        }
        // Video from the device, and the video mode
        sheet = screenSheet()
        button(sheet.binding.root, "Vidéo").performClick()
        // The Vidéo button switches the bg1 mode to video before any file is chosen.
        assertEquals("video", Prefs.getBg1Mode(ctx))
        button(sheet.binding.bg1VideoRow, "Choisir").performClick()
        pick(file("clip.mp4"))
        waitUntil { Prefs.getBg1Video(ctx)?.contains("backgrounds/screen1") == true }
        // The video gallery shows the clip's frame; a file that is no video fails its load, and nothing more
        button(sheet.binding.bg1VideoRow, "Modèles").performClick()
        idle()
        // Cells come in manifest order: clip first, then broken.
        val (clip, broken) = cells(sheet, "vtemplates")
        assertEquals(Color.BLUE, (clip.drawable as BitmapDrawable).bitmap.getPixel(0, 0))
        // With no frame, broken's cell stays empty and the rest of the sheet keeps working.
        assertEquals(null, broken.drawable)
    }

    @Test
    fun aLogoIsUploadedAndAnotherImported() {
        val f = openSettings()
        val logo = file("logo.png")
        f.binding.submitButton.performClick()
        pick(logo)
        // The upload is finished once the stored logo URL starts with the server's base URL, and
        // the button must be enabled again by then.
        waitUntil { Prefs.getLogoCommonPath(ctx).startsWith(server.baseUrl()) }
        assertTrue(f.binding.submitButton.isEnabled)
        // Removing the base URL leaves a path relative to served, so the uploaded copy can be
        // compared by size with the source.
        val uploaded = File(served, Prefs.getLogoCommonPath(ctx).removePrefix(server.baseUrl()))
        assertEquals(logo.length(), uploaded.length())
        // The same URL is also stored as the project logo URL.
        assertEquals(Prefs.getLogoCommonPath(ctx), Prefs.getProjLogoUrl(ctx))
        // That file is no picture: its load fails on the draw screen, and nothing more
        val shown = backToDraw().binding!!.thumbnailImage as ImageView
        assertEquals(View.VISIBLE, shown.visibility)
        // The 64-byte file is no picture, so the thumbnail view is VISIBLE but has no drawable.
        assertEquals(null, shown.drawable)
        toSettings()
        // From the device, a picture that the draw screen shows
        f.binding.btnLogoImport.performClick()
        pick(file("other.png", png(Color.CYAN)))
        // An imported logo is stored as a local path containing /logo/logo_, and the project logo
        // URL is cleared.
        waitUntil { Prefs.getLogoCommonPath(ctx).contains("/logo/logo_") && Prefs.getProjLogoUrl(ctx).isEmpty() }
        backToDraw()
        // Cyan at pixel (0, 0) shows that the imported picture is the one on screen.
        waitUntil { (shown.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == Color.CYAN }
    }

    @Test
    fun aDecorationIsAddedResizedAndRemoved() {
        val f = openSettings()
        f.binding.menuButton7.performClick()
        pick(file("deco.png", png(Color.MAGENTA)))
        // The decoration item appears once the copy has finished.
        waitUntil { Prefs.getDecoItems(ctx).size == 1 }
        /** The draw screen's decoration once it is drawn at [scale]. */
        fun drawnDecoration(scale: Float) {
            val view = backToDraw().binding!!.overlayFrame as ImageView
            assertEquals(View.VISIBLE, view.visibility)
            val values = FloatArray(9)
            // The decoration's scale is its stored size in percent, so size 80 draws with MSCALE_X
            // 0.8. The check waits for both the picture and the matrix.
            waitUntil { (view.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == Color.MAGENTA && values.also { view.imageMatrix.getValues(it) }[Matrix.MSCALE_X] == scale }
        }
        val defaultSize = Prefs.getDecoItems(ctx)[0].size
        drawnDecoration(defaultSize / 100f)
        toSettings()
        val row = f.binding.sectionRow4.getChildAt(0) as ViewGroup
        // The first row of sectionRow4 belongs to the only decoration, and a user drag of its
        // slider to 80 stores size 80.
        drag(views(row).filterIsInstance<SeekBar>().first(), 80)
        assertEquals(80, Prefs.getDecoItems(ctx)[0].size)
        drawnDecoration(0.8f)
        toSettings()
        val path = Prefs.getDecoItems(ctx)[0].source
        // The row's first ImageButton removes the decoration. The item, its copied file and its
        // row all go, and the draw page hides the overlay.
        views(row).filterIsInstance<ImageButton>().first().performClick()
        assertTrue(Prefs.getDecoItems(ctx).isEmpty())
        assertFalse(File(path).exists())
        assertEquals(0, f.binding.sectionRow4.childCount)
        assertEquals(View.GONE, (backToDraw().binding!!.overlayFrame as View).visibility)
    }

    @Test
    fun aBackupRestoresTheSettingsAndImages() {
        val f = openSettings()
        val bg = file("bg.jpg", ByteArray(30) { 3 })
        Prefs.setBg1Image(ctx, bg.absolutePath)
        f.binding.slider2.progress = 30
        f.binding.actionButton9.performClick()
        // The export writes a file and shows its path in the label after a fixed prefix.
        val path = f.binding.label2.text.toString().substringAfter("Sauvegardé : ")
        // Changes made after the export give the restore something to undo: slider 30 (size 54)
        // moves to 5, and the image is cleared.
        f.binding.slider2.progress = 5
        Prefs.setBg1Image(ctx, null)
        f.binding.actionButton10.performClick()
        pick(File(path))
        idle()
        // Size 54 comes back, and the slider shows 30, which is the stored size minus 24.
        assertEquals(54, Prefs.getNumberSize(ctx))
        assertEquals(54, f.binding.slider2.progress + 24)
        val restored = File(Prefs.getBg1Image(ctx)!!)
        // The image is restored as a new file with the same 30 bytes, not as a pointer to the
        // original path.
        assertNotEquals(bg.absolutePath, restored.absolutePath)
        assertEquals(30L, restored.length())
        assertEquals("Import réussi !", ShadowToast.getTextOfLatestToast())
    }

    // ── Rules ───────────────────────────────────────────────────────────────

    @Test
    fun wheelResetWritesTheModeOneKeysOfTheActiveList() {
        val f = openSettings()
        // Mode 1 is set under the global key before the reset, so the reset writes the mode-one
        // keys of the active list.
        Prefs.getPrefs(ctx).edit().putInt(Prefs.buildGlobalKey(ctx, "draw_mode"), 1).apply()
        // A value the reset must overwrite.
        Prefs.setKeyedFloatValue(ctx, "pos_ty_number", 3f)
        f.binding.actionButton5.performClick()
        // Reset values are in dp and scaled by display density: the number at -150 dp and the
        // wheel's draw offset at 50 dp.
        assertEquals(-150f * ctx.resources.displayMetrics.density, Prefs.getFloatSetting(ctx, "pos_ty_number"), 0.01f)
        assertEquals(50f * ctx.resources.displayMetrics.density, Prefs.getFloatSetting(ctx, "pos_drawoffset_wheel"), 0.01f)
    }

    @Test
    fun aFailedUploadSaysSoAndEndsTheBusyState() {
        val f = openSettings()
        // The base address is overridden through a system property with a loopback port, and the
        // upload is expected to fail there.
        System.setProperty("supertool.app.base", "http://127.0.0.1:1")
        f.binding.submitButton.performClick()
        pick(file("logo.png"))
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Erreur upload") == true }
        // After the failure the button is enabled again and no logo path is stored.
        assertTrue(f.binding.submitButton.isEnabled)
        assertEquals("", Prefs.getLogoCommonPath(ctx))
    }

    @Test
    fun numberAndNameCannotBothBeHidden() {
        val f = openSettings()
        // Hiding the name first leaves the number as the only field shown. Hiding it too is
        // refused, and its switch turns back on.
        f.binding.switch17.isChecked = false
        f.binding.switch19.isChecked = false
        assertTrue(f.binding.switch19.isChecked)
        assertTrue(Prefs.isShowNumberDisplay(ctx))
        assertFalse(Prefs.isShowNameDisplay(ctx))
    }

    @Test
    fun backupImagesKeepTheirListAndMode() {
        // Twelve bytes of value 1, enough to compare sizes after the round trip.
        val img = file("b3.png", ByteArray(12) { 1 })
        Prefs.setBg3Image(ctx, img.absolutePath)
        // The scoped key is taken before the prefs are cleared, and the restored value is read
        // back under it.
        val key = Prefs.buildScopedKey(ctx, "bg3_image")
        val backup = PrefsBackup.exportToXml(ctx)
        // clear() empties every preference, so the values read next can come only from the import.
        Prefs.getPrefs(ctx).edit().clear().apply()
        PrefsBackup.importFromXml(ctx, backup)
        val restored = Prefs.getPrefs(ctx).getString(key, null)!!
        // The import copies the image to a path containing /imported/ and stores that path under
        // the same scoped key, with the 12 bytes intact.
        assertTrue(restored.contains("/imported/"))
        assertEquals(12L, File(restored).length())
    }
}
