/*
 * Advances one of TombolaFragment's two cycles per run: the image slideshow or the background
 * sequence. Each run reads the fragment's index modulo the list size, applies that item,
 * increments the index and posts tick.element again on the matching handler. The loop goes on
 * until binding is null or running is false.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.norrador.supertool.fragments.TombolaFragment
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Repeating step of [TombolaFragment]'s cycles. Kind 0 shows the next image file, and any other kind
 * applies the next background value. Both reschedule themselves through [tick] after [delay].
 */
class SlideshowTask(
    val fragment: TombolaFragment,
    val working: List<*>,
    val tick: Ref.ObjectRef<Runnable>,
    val delay: Long,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val images = working
                if (fragment.binding != null && fragment.running) {
                    // Modulo wraps the index, so with 3 images index 4 shows images[1]; working
                    // must hold at least one String path.
                    val file = File(images[fragment.slideshowIndex % images.size] as String)
                    val context = fragment.requireContext()
                    Glide.with(context).`as`(Drawable::class.java).load(file).centerCrop()
                        .into(fragment.binding!!.slideshowImage as ImageView)
                    // onTick fires only when there is more than one image to cycle through.
                    if (images.size > 1) {
                        fragment.onTick()
                    }
                    fragment.slideshowIndex++
                    fragment.slideshowHandler.postDelayed(tick.element, delay)
                }
            }
            else -> {
                val seq = working
                if (fragment.binding != null && fragment.running) {
                    // Same wrap rule as images: with sequence [a, b], index 5 applies b, so
                    // working must hold numbers.
                    fragment.applyBackground((seq[fragment.backgroundIndex % seq.size] as Number).toInt())
                    if (seq.size > 1) {
                        fragment.onTick()
                    }
                    fragment.backgroundIndex++
                    fragment.backgroundHandler.postDelayed(tick.element, delay)
                }
            }
        }
    }
}
