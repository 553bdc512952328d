/*
 * Robolectric tests drive the local screen share end to end, with plain loopback sockets acting as
 * the browser that fetches the page, the multipart stream and the viewer count. The first test
 * goes through the UI: it opens the home screen and then the share tab, grants capture consent,
 * and replays the requested service starts by hand. It then checks labels and the foreground
 * notification, and finally stops the share and the port. The other two tests start an MjpegServer
 * on a free port and register it in LocalShareState. tearDown resets that shared state and
 * WebRtcManager, so no test inherits another's server or flags.
 */
package com.norrador.supertool

import android.app.Activity
import android.app.Notification
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.importer.LocalShareState
import app.importer.MjpegServer
import app.importer.WebRtcManager
import app.ui.StreamControlFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norrador.supertool.service.ProjectorStreamService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.DataInputStream
import java.io.InputStream
import java.net.ConnectException
import java.net.Socket
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LocalStreamTest {

    @After
    fun tearDown() {
        // The server is stopped before its reference is dropped, because once the field is null
        // nothing can reach it to close its socket.
        LocalShareState.server?.stopServer()
        LocalShareState.server = null
        LocalShareState.localActive = false
        WebRtcManager.stopWebRtc()
    }

    /**
     * idleFor advances Robolectric's main-looper clock by ms and runs the tasks that become due;
     * with the default 0 it runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Sends one request and returns the whole answer (headers and body). */
    private fun get(port: Int, path: String): String =
        Socket("127.0.0.1", port).use { s ->
            s.getOutputStream().write("GET $path HTTP/1.1\r\nHost: x\r\n\r\n".toByteArray())
            // readBytes returns only when the server closes the connection, so this helper suits
            // answers that end; on /stream it would block.
            s.getInputStream().readBytes().toString(Charsets.UTF_8)
        }

    /**
     * Reads byte by byte, with no buffering, so the bytes after the line stay in the stream for
     * the readFully that follows. At end of stream it returns what it has, possibly an empty
     * string.
     */
    private fun readLine(input: InputStream): String {
        val sb = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0 || c == '\n'.code) return sb.toString().trimEnd('\r')
            sb.append(c.toChar())
        }
    }

    /** Opens /stream and collects the JPEG parts as they arrive. */
    private fun openStream(port: Int, parts: MutableList<ByteArray>): Socket {
        val socket = Socket("127.0.0.1", port)
        socket.getOutputStream().write("GET /stream HTTP/1.1\r\n\r\n".toByteArray())
        // Daemon thread, so an endless stream cannot keep the JVM alive. runCatching swallows the
        // error raised when the socket is closed, which is how the loop ends.
        thread(isDaemon = true) {
            runCatching {
                val input = DataInputStream(socket.getInputStream())
                // Skips the response headers up to their blank line.
                while (readLine(input).isNotEmpty()) { }
                while (true) {
                    var line = readLine(input)
                    // Skips blank lines between parts; the first non-empty line is the boundary.
                    while (line.isEmpty()) line = readLine(input)
                    var length = -1
                    while (true) {
                        val h = readLine(input)
                        if (h.isEmpty()) break
                        // If a part has no Content-Length, length stays -1 and ByteArray(-1)
                        // throws, which ends the reader.
                        if (h.startsWith("Content-Length:")) length = h.substringAfter(':').trim().toInt()
                    }
                    val body = ByteArray(length)
                    // Blocks until exactly length bytes of JPEG have arrived.
                    input.readFully(body)
                    parts.add(body)
                }
            }
        }
        return socket
    }

    @Test
    fun localSharingServesThePageTheStreamAndTheViewerCountThenStops() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<android.view.View>(R.id.home_phonelive).performClick()
        // The intent that the home click started is used to build the activity, as the system
        // would.
        val activity = Robolectric.buildActivity(PhoneLiveActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav_phone_live).selectedItemId = R.id.nav_vibreur
        idle()
        val fragment = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<StreamControlFragment>().first()
        val b = fragment.binding!!

        b.rowModeLocal.performClick()
        b.btnScreenStart.performClick()
        idle(300)
        // The start click asks for capture consent with a request for result; answering RESULT_OK
        // plays the user accepting.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        // The system starts the foreground service the fragment asked for (prepare, then start).
        val service = Robolectric.buildService(ProjectorStreamService::class.java).create()
        var started: Intent? = shadowOf(activity.application).nextStartedService
        // Replays each queued start in order until the queue is empty.
        while (started != null) {
            service.withIntent(started).startCommand(0, 1)
            started = shadowOf(activity.application).nextStartedService
        }
        idle()

        assertTrue(LocalShareState.localActive)
        assertEquals("LOCAL SCREEN", b.tvModeLabel.text.toString())
        // Local mode listens on fixed port 8080.
        assertEquals("http://${LocalShareState.localIp()}:8080", b.tvViewerUrl.text.toString())
        assertTrue(get(8080, "/").contains("src=\"/stream\""))

        val parts = CopyOnWriteArrayList<ByteArray>()
        val stream = openStream(8080, parts)
        // Waits up to 50 rounds. Each round advances the looper 200 ms so frames get produced,
        // then sleeps 20 ms of real time for the server thread. It stops early once two parts have
        // arrived.
        repeat(50) { if (parts.size < 2) { idle(200); Thread.sleep(20) } }
        assertTrue("got ${parts.size} parts", parts.size >= 2)
        // Every part must open with the JPEG start marker FF D8.
        assertTrue(parts.all { it[0] == 0xFF.toByte() && it[1] == 0xD8.toByte() })
        // Ending in "\r\n\r\n1" means the body after the headers is exactly the count 1.
        assertTrue(get(8080, "/clients").endsWith("\r\n\r\n1"))
        assertEquals("👁 1", b.tvViewerCount.text.toString())
        val notification = shadowOf(service.get()).lastForegroundNotification
        assertEquals("${LocalShareState.localIp()}:8080", notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString())
        assertEquals("🟢  1 connecté", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // The same button toggles the share, so a second click stops it.
        b.btnScreenStart.performClick()
        idle()
        stream.close()
        assertTrue(!LocalShareState.localActive)
        // The connection must be refused; if it succeeds, fail throws an AssertionError that this
        // catch does not take.
        try { Socket("127.0.0.1", 8080).close(); fail("port 8080 still open") } catch (_: ConnectException) {}
    }

    @Test
    fun requestsAreRoutedByPath() {
        // start(0) lets the OS pick a free port, which is read back from serverSocket.
        val server = MjpegServer().also { it.start(0) }
        LocalShareState.server = server
        val port = server.serverSocket!!.localPort
        // The query string does not affect routing.
        assertTrue(get(port, "/clients?t=1").startsWith("HTTP/1.1 200 OK\r\nContent-Type: text/plain"))
        // An unknown path still gets the viewer page.
        assertTrue(get(port, "/anything").contains("<title>SuperTool — Projecteur</title>"))
        // The stream never ends, so only two lines are read: the status line is discarded and the
        // second, the content type, is kept.
        val head = Socket("127.0.0.1", port).use { s ->
            s.getOutputStream().write("GET /stream?x=1 HTTP/1.1\r\n\r\n".toByteArray())
            readLine(s.getInputStream())
            readLine(s.getInputStream())
        }
        assertEquals("Content-Type: multipart/x-mixed-replace; boundary=mjpeg", head)
    }

    @Test
    fun viewerCountFollowsOpenStreams() {
        val server = MjpegServer().also { it.start(0) }
        LocalShareState.server = server
        val port = server.serverSocket!!.localPort
        val first = openStream(port, CopyOnWriteArrayList())
        val second = openStream(port, CopyOnWriteArrayList())
        // Waits up to about 1 s for both serving threads to register their clients.
        repeat(50) { if (server.clients.size < 2) Thread.sleep(20) }
        assertTrue(get(port, "/clients").endsWith("\r\n\r\n2"))
        second.close()
        // A browser that left is dropped when the next frames fail to reach it.
        repeat(50) { if (LocalShareState.localViewerCount() > 1) { server.sendFrame(ByteArray(4096)); Thread.sleep(20) } }
        assertEquals(1, LocalShareState.localViewerCount())
        assertTrue(get(port, "/clients").endsWith("\r\n\r\n1"))
        // Its serving thread ends and closes the socket while the other viewer stays.
        fun left() = ShadowLog.getLogsForTag("MjpegServer").any { it.msg.contains("Client déconnecté (1 restants)") }
        // Waits up to about 5 s of real time for the serving thread to log its exit.
        repeat(250) { if (!left()) Thread.sleep(20) }
        assertTrue(left())
        first.close()
    }
}
