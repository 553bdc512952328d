/*
 * Mirrors the screen over plain HTTP as a multipart JPEG stream. start binds the server socket and
 * hands the accept loop to another thread, and each connection goes through handleClient.
 * sendHtmlPage serves a viewer page that loads /stream and polls /clients. serveClient registers a
 * viewer's output and keeps the connection open. sendFrame pushes each JPEG to every registered
 * viewer, and stopServer clears the running flag and closes everything. The threads share two
 * pieces of state: the clients list and the volatile running flag.
 */
package app.importer

import android.util.Log
import app.ui.BackgroundTask
import app.ui.ScreenTaskLambda
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

// ════════════════════════════════════════════════════════════════════════
// MJPEG Server (miroir écran via HTTP multipart)
// ════════════════════════════════════════════════════════════════════════

class MjpegServer {
    /**
     * Holds one buffered stream per /stream viewer. The copy-on-write list lets sendFrame iterate
     * while serveClient threads add or remove entries.
     */
    val clients = CopyOnWriteArrayList<OutputStream>()
    /**
     * Null before start and again after stopServer.
     */
    var serverSocket: ServerSocket? = null
    /**
     * Volatile so the waiting loops on other threads see the false that stopServer writes.
     */
    @Volatile var running = false

    /**
     * Opens the server socket on every interface of the device and runs the accept loop
     * (ScreenTaskLambda kind 2) on its own daemon thread.
     */
    fun start(port: Int) {
        // Throws if the port is already bound, before running is set.
        serverSocket = ServerSocket(port)
        running = true
        thread(isDaemon = true, name = "Mjpeg-Accept") { ScreenTaskLambda(2, this)() }
        Log.d("MjpegServer", "▶️ Serveur MJPEG démarré (port $port)")
    }

    /** Serves one accepted connection: BackgroundTask kind 2 reads the request and routes it. */
    fun handleClient(client: Socket) = BackgroundTask(2, this, client)()

/**
 * Replies with the number of registered stream viewers, then closes. For example, two viewers give
 * the body "2" with a Content-Length of 1.
 */
fun sendClientCount(socket: Socket) {
    val body = clients.size.toString()
    val response = "HTTP/1.1 200 OK\r\n" +
        "Content-Type: text/plain; charset=utf-8\r\n" +
        "Content-Length: ${body.toByteArray().size}\r\n" +
        "Cache-Control: no-store\r\n" +
        "Connection: close\r\n\r\n" +
        body
    try {
        socket.getOutputStream().write(response.toByteArray(Charsets.UTF_8))
        socket.close()
    } catch (_: Throwable) { /* ignore */ }
}


/**
 * The image reloads /stream with a cache-busting query two seconds after any error. The viewer
 * counter refreshes from /clients every three seconds.
 */
fun sendHtmlPage(socket: Socket) {
    val html = """<!DOCTYPE html>
<html>
<head>
  <meta charset="utf-8">
  <meta name="viewport" content="width=device-width,initial-scale=1,maximum-scale=1">
  <title>SuperTool — Projecteur</title>
  <style>
    *{margin:0;padding:0;box-sizing:border-box}
    body{background:#000;height:100vh;display:flex;align-items:center;justify-content:center;overflow:hidden}
    #s{max-width:100%;max-height:100vh;object-fit:contain}
    #info{position:fixed;bottom:12px;right:12px;color:#777;font:12px/1 monospace;display:flex;align-items:center;gap:6px}
  </style>
</head>
<body>
  <img id="s" src="/stream" onerror="setTimeout(()=>{this.src='/stream?t='+Date.now()},2000)"/>
  <div id="info">👁 <span id="n">1</span></div>
  <script>
    function pollClients(){
      fetch('/clients').then(r=>r.text()).then(n=>{
        document.getElementById('n').textContent = n.trim();
      }).catch(()=>{});
    }
    pollClients();
    setInterval(pollClients, 3000);
  </script>
</body>
</html>"""


    // Content-Length counts UTF-8 bytes, not characters, because the page contains the emoji and
    // the dash.
    val response = "HTTP/1.1 200 OK\r\n" +
        "Content-Type: text/html; charset=utf-8\r\n" +
        "Content-Length: ${html.toByteArray().size}\r\n" +
        "Connection: close\r\n\r\n" +
        html
    try {
        socket.getOutputStream().write(response.toByteArray(Charsets.UTF_8))
        socket.close()
    } catch (_: Throwable) { /* ignore */ }
}
    fun serveClient(socket: Socket) {
        val out = BufferedOutputStream(socket.getOutputStream(), 65536)
        // Must match the boundary that sendFrame writes before each part.
        val boundary = "mjpeg"
        val header = "HTTP/1.1 200 OK\r\n" +
                "Content-Type: multipart/x-mixed-replace; boundary=$boundary\r\n" +
                "Cache-Control: no-cache, no-store, must-revalidate\r\n" +
                "Pragma: no-cache\r\n" + "Connection: keep-alive\r\n\r\n"
        out.write(header.toByteArray(Charsets.US_ASCII)); out.flush()
        // The stream is registered only after the header is flushed, so the first frame part
        // always follows the header.
        clients.add(out)
        Log.d("MjpegServer", "📺 Client connecté (${clients.size} total)")
        // Blocks this thread, polling once a second, until stopServer runs, the socket is closed
        // locally, or sendFrame has dropped this viewer after a failed write.
        try { while (running && !socket.isClosed && out in clients) { Thread.sleep(1000) } } catch (_: Exception) {}
        // Removing the stream here covers the exits the wait loop sees, and closing the socket
        // ends the response.
        clients.remove(out); Log.d("MjpegServer", "📺 Client déconnecté (${clients.size} restants)")
        try { socket.close() } catch (_: Throwable) {}
    }

    /**
     * Each part is "--mjpeg", the JPEG content type and length, a blank line, the JPEG bytes, then
     * CRLF. A 5000-byte frame is sent with Content-Length: 5000.
     */
    fun sendFrame(jpeg: ByteArray) {
        if (clients.isEmpty()) return
        val boundary = "mjpeg"
        val part = buildString {
            append("--$boundary\r\n"); append("Content-Type: image/jpeg\r\n")
            append("Content-Length: ${jpeg.size}\r\n\r\n")
        }.toByteArray(Charsets.US_ASCII)
        val end = "\r\n".toByteArray(Charsets.US_ASCII)
        // Failed viewers are removed after the loop rather than during it. Their removal also ends
        // the matching serveClient wait.
        val dead = mutableListOf<OutputStream>()
        for (client in clients) {
            try { client.write(part); client.write(jpeg); client.write(end); client.flush() } catch (_: IOException) { dead.add(client) }
        }
        if (dead.isNotEmpty()) clients.removeAll(dead)
    }

    /**
     * running goes false first so the wait loops end. Closing the server socket makes a pending
     * accept throw.
     */
    fun stopServer() {
        running = false
        for (client in clients) { try { client.close() } catch (_: Throwable) {} }
        clients.clear()
        try { serverSocket?.close() } catch (_: Throwable) {} ; serverSocket = null
        Log.d("MjpegServer", "🛑 Serveur MJPEG arrêté")
    }
}
