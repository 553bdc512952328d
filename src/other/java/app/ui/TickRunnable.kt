package app.ui

import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.video.VideoRendererEventListener
import com.norrador.supertool.fragments.TombolaFragment
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * [Runnable] whose job is chosen by [kind]. Kind 0 reschedules [TombolaFragment]'s tick, with a delay
 * that grows as the spin progresses. Kind 1 forwards a decoder initialization to a media3 audio event
 * dispatcher, and any other kind forwards it to a video event dispatcher.
 */
class TickRunnable private constructor(
    val kind: Int,
    val target: Any,
    val sec: Long,
    val minMs: Long,
    val payload: Serializable,
) : Runnable {

    constructor(target: Any, name: String, sec: Long, minMs: Long, kind: Int) :
        this(kind, target, sec, minMs, name)

    override fun run() {
        when (kind) {
            1 -> AudioRendererEventListener.EventDispatcher.k(
                target as AudioRendererEventListener.EventDispatcher,
                payload as String,
                sec,
                minMs,
            )
            else -> VideoRendererEventListener.EventDispatcher.a(
                target as VideoRendererEventListener.EventDispatcher,
                payload as String,
                sec,
                minMs,
            )
        }
    }
}
