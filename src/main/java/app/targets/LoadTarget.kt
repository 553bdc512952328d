package app.targets

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Glide target for a bitmap load: [onLoaded] gets the bitmap, [onFallback] the error drawable
 * when the load fails.
 */
abstract class LoadTarget : CustomTarget<Bitmap>() {
    abstract fun onLoaded(bitmap: Any?)
    open fun onFallback(errorDrawable: Drawable?) {}

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = onLoaded(resource)
    override fun onLoadFailed(errorDrawable: Drawable?) = onFallback(errorDrawable)
    override fun onLoadCleared(placeholder: Drawable?) {}
}
