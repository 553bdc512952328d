/*
 * A Runnable that stores the arguments of a media load-error event and, when run, hands them to
 * the static EventDispatcher.f. The public constructor packs them with kind 2, and run casts each
 * untyped field back to its expected type.
 */
package app.background

import android.widget.GridLayout

import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSourceEventListener

import java.io.IOException
import java.io.Serializable

import kotlin.jvm.internal.Lambda

/**
 * Reconstruit la grille de couleurs, ou relaie une erreur de chargement média au listener.
 */
class CallbackRunnable private constructor(
    val kind: Int, val first: Any, val second: Any, val third: Any,
    val fourth: Any?, val extra: Serializable?, val flag: Boolean
) : Runnable {
    /**
     * The kind is always 2 for a media load error.
     */
    constructor(dispatcher: MediaSourceEventListener.EventDispatcher, listener: MediaSourceEventListener, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, flag: Boolean) : this(2, dispatcher, listener, loadEventInfo, mediaLoadData, error, flag)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // With only an else branch, every kind takes this path. A null fourth or extra makes its
        // cast throw before f is called.
        when (kind) {
            else -> MediaSourceEventListener.EventDispatcher.f(first as MediaSourceEventListener.EventDispatcher, second as MediaSourceEventListener, third as LoadEventInfo, fourth as MediaLoadData, extra as IOException, flag)
        }
    }
}
