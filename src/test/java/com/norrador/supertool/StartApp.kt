/*
 * Launches the launcher activity with a fixed 360×640 dp xhdpi screen, renders its window into a
 * bitmap and then walks the same view tree for its texts. The single test relies on order: the
 * activity must be visible and the main looper idled before drawing, or the decor view has no size
 * to draw.
 */
package com.norrador.supertool

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app in its host, Robolectric: launches the activity the manifest marks MAIN/LAUNCHER, saves a picture
 * of its screen to target/start-screen.png and prints the texts on screen. Run by the README's start command; the
 * normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    /**
     * Depth-first walk that appends each visible TextView's non-blank text in tree order. A view
     * that is not VISIBLE is skipped together with all its children, so texts inside a hidden
     * group never appear even when they are VISIBLE themselves.
     */
    private fun texts(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch)
        // The launch intent names the activity only by class name, so the class is loaded by
        // reflection. Class.forName returns an untyped class, hence the unchecked cast.
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch!!.component!!.className) as Class<Activity>
        // visible() attaches the window so the decor view gets a measured size. Idling the main
        // looper then runs work the activity posted before anything is drawn.
        val activity = Robolectric.buildActivity(type, launch).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, which the qualifiers set: 360×640 dp at
        // xhdpi's density 2 gives 720×1280 px. NATIVE graphics mode makes draw() produce real
        // pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The start.png system property overrides the output path. The parent folder is created
        // first, so a run without a target folder still writes the file.
        val png = File(System.getProperty("start.png", "target/start-screen.png"))
        png.parentFile?.mkdirs()
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val shown = mutableListOf<String>()
        texts(root, shown)
        println("Started ${type.name}; screen saved to ${png.absolutePath}")
        println("Texts on screen:")
        shown.forEach { println("  $it") }
    }
}
