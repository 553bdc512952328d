/*
 * Runs one of three tasks chosen by mode and casts target to the type that task needs. A target of
 * the wrong type throws ClassCastException.
 */
package app.ui

import app.importer.MjpegServer
import com.norrador.supertool.fragments.ScreenFragment
import com.norrador.supertool.fragments.TombolaFragment
import com.norrador.supertool.utils.Prefs
import java.net.Socket
import kotlin.concurrent.thread

class ScreenTaskLambda(
    // 0 = webIndexUrl, 1 = cancelHideRunnable + resetDisplay (si besoin) + loadBackgroundImage, 2 = boucle accept des clients MJPEG
    private val mode: Int,
    private val target: Any
) : () -> Any? {
    override fun invoke(): Any? = when (mode) {
        0 -> (target as ScreenFragment).webIndexUrl
        1 -> {
            val tf = target as TombolaFragment
            tf.cancelHideRunnable()
            // resetDisplay runs only when Prefs.isKeepResultDisplay returns false. loadBackgroundImage always runs.
            if (!Prefs.isKeepResultDisplay(tf.requireContext())) tf.resetDisplay()
            tf.loadBackgroundImage()
            Unit
        }
        else -> {
            val server = target as MjpegServer
            // Accepts clients while running stays true. A null serverSocket, or an exception from
            // accept, leaves socket null and ends the loop, so the loop never spins without a
            // socket.
            while (server.running) {
                var socket: Socket? = null
                try {
                    val serverSocket = server.serverSocket
                    if (serverSocket != null) {
                        socket = serverSocket.accept()
                    }
                } catch (e: Exception) {}
                if (socket == null) break
                val client: Socket = socket
                // Each client gets its own daemon thread, so handling one client does not delay
                // the next accept, and these threads do not keep the JVM alive.
                thread(isDaemon = true, name = "Mjpeg-Client") { server.handleClient(client) }
            }
            Unit
        }
    }
}
