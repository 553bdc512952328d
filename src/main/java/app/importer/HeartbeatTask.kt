package app.importer

import android.annotation.SuppressLint
import android.content.Context
import com.norrador.supertool.utils.Prefs

/**
 * ProjectorManager's idleRunnable, posted by goLive() and removed by stopBroadcast(). While the
 * projector shows idle (or nothing yet) it pushes idle with the current background; during a spin
 * or a result it only refreshes the timestamp, so the shown draw stays. It then posts itself again.
 */
class HeartbeatTask(private val kind: Int) : Runnable {
    override fun run() {
        if (!ProjectorManager.isLive) return
        when (ProjectorManager.lastState) {
            null, "idle", "stopped" -> ProjectorManager.setIdle(context, bgColor, bgMediaUrl)
            else -> ProjectorManager.push(mapOf("timestamp" to System.currentTimeMillis()))
        }
        ProjectorManager.mainHandler.postDelayed(this, INTERVAL_MS)
    }

    companion object {
        const val INTERVAL_MS = 30_000L

        /** Set by ScreenFragment.setHeartbeatContext() before going live. */
        @SuppressLint("StaticFieldLeak")
        @Volatile var context: Context? = null
        /** Screen 1's background as stored now, so a change made while live reaches the next idle push. */
        val bgColor: String get() = context?.let { ProjectorManager.hex(Prefs.getBg1Color(it)) } ?: "#000000"
        val bgMediaUrl: String get() = context?.let {
            ProjectorManager.webUrlFor(when (Prefs.getBg1Mode(it)) { "image" -> Prefs.getBg1Image(it); "video" -> Prefs.getBg1Video(it); else -> null })
        } ?: ""
    }
}
