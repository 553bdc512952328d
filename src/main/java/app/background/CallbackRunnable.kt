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
     * onTap is stored in fourth and getSelected in extra, swapped relative to the parameters, and
     * run casts them back in that order. Both must be Kotlin lambda instances, or the Lambda cast
     * fails.
     */
    constructor(kind: Int, sheet: BackgroundSheet, grid: GridLayout, colors: List<Int>, getSelected: Function0<Int>, onTap: Function1<Int, Unit>, animated: Boolean) : this(kind, sheet, grid, colors, onTap as Lambda<*>, getSelected as Lambda<*>, animated)

    /**
     * The kind is always 2 for a media load error.
     */
    constructor(dispatcher: MediaSourceEventListener.EventDispatcher, listener: MediaSourceEventListener, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, flag: Boolean) : this(2, dispatcher, listener, loadEventInfo, mediaLoadData, error, flag)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            // Kinds 0 and 1 run the same call here; only the flag passed through differs.
            0, 1 -> (first as BackgroundSheet).buildColorGrid(second as GridLayout, third as List<Int>, fourth as Function1<Int, Unit>, extra as Function0<Int>, flag)
            else -> MediaSourceEventListener.EventDispatcher.f(first as MediaSourceEventListener.EventDispatcher, second as MediaSourceEventListener, third as LoadEventInfo, fourth as MediaLoadData, extra as IOException, flag)
        }
    }
}
