package app.ui

/** What PlaybackEndListener calls when playback reaches its end. */
fun interface PlaybackEndCallback {
    fun invoke()
}
