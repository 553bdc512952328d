package app.importer

import android.content.Context
import android.content.Intent
import com.norrador.supertool.service.ProjectorStreamService
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * State of the local share (MJPEG over HTTP on port 8080): the running server, its viewers and the
 * screen that listens to it (localCallback gets LOCAL_START, LOCAL_STOP and LOCAL_VIEWERS).
 */
object LocalShareState {
    const val LOCAL_START = 0
    const val LOCAL_STOP = 1
    const val LOCAL_VIEWERS = 2
    const val PORT = 8080

    @Volatile var localActive = false
    @Volatile var server: MjpegServer? = null
    var localCallback: ((Int) -> Unit)? = null
    /** The projector screen's listener of the local share ("streaming", "stopped"; ScreenFragment). */
    var screenStateListener: ((String) -> Unit)? = null

    /** Number of browsers reading /stream. */
    fun localViewerCount(): Int = server?.clients?.size ?: 0

    /** The device's IPv4 address on its network (the first interface that is up), else loopback. */
    fun localIp(): String =
        runCatching {
            NetworkInterface.getNetworkInterfaces().toList()
                .filter { it.isUp && !it.isLoopback }
                .flatMap { it.inetAddresses.toList() }
                .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }?.hostAddress
        }.getOrNull() ?: "127.0.0.1"

    /** Opens the server on port 8080; the capture service calls it once consent is given. */
    fun startLocal(ctx: Context) {
        server = MjpegServer().also { it.start(PORT) }
        localActive = true
        localCallback?.invoke(LOCAL_START)
        screenStateListener?.invoke("streaming")
    }

    /** Ends the capture (also a web share's), and closes the server and every stream. */
    fun stopLocal(ctx: Context) {
        ctx.stopService(Intent(ctx, ProjectorStreamService::class.java))
        if (!localActive) return
        localActive = false
        server?.stopServer()
        server = null
        localCallback?.invoke(LOCAL_STOP)
        screenStateListener?.invoke("stopped")
    }
}
