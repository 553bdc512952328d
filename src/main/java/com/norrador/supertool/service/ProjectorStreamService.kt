/*
 * Runs the screen share as a foreground service. The prepare action only posts the notification.
 * The start action turns the consent result into a MediaProjection, then begins either a local
 * MJPEG share or a web share. In local mode, frames come from a mirrored virtual display read
 * through an ImageReader; if no projection could be obtained, they come from drawing the starting
 * activity's window on a main-thread timer. Both frame paths scale by the quality level, send
 * nothing while no local viewer is connected, and hand bitmaps to a single-thread executor that
 * compresses them to JPEG for the local server. onDestroy stops the shares, the timer, the
 * display, the reader, the projection and the encoder.
 */
package com.norrador.supertool.service

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.View
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.importer.LocalShareState
import app.importer.QualityLevel
import app.importer.WebRtcManager
import app.ui.PlatformApiHelper
import app.ui.ProjectorCallback
import app.ui.ProjectorStateCallback
import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference
import java.util.concurrent.Executors

/**
 * Foreground service of the screen share (type mediaProjection). PROJECTOR_PREPARE only enters the
 * foreground, as Android 14 wants before the consent screen; PROJECTOR_START takes the consent
 * result and, in local mode, opens the MJPEG server and feeds it JPEG frames of the screen.
 */
class ProjectorStreamService : Service() {

    companion object {
        const val NOTIFICATION_ID = 2001
        const val ACTION_PREPARE = "com.example.supertool.PROJECTOR_PREPARE"
        const val ACTION_START = "com.example.supertool.PROJECTOR_START"
        const val EXTRA_DATA = "data"
        const val CHANNEL_ID = "projector_stream"
        /**
         * Caps local frames at five per second on both paths: the timer reposts at this interval,
         * and the ImageReader listener drops images arriving sooner than 200 ms after the last
         * sent one.
         */
        const val FRAME_MS = 200L

        /** The window drawn when there is no projection to mirror (set from the starting activity). */
        var screenView: WeakReference<View>? = null

        /** Starts the capture with the consent result of createScreenCaptureIntent. */
        @JvmStatic
        fun start(ctx: Context, data: Intent) {
            (ctx as? Activity)?.let { screenView = WeakReference(it.window.decorView) }
            val intent = Intent(ctx, ProjectorStreamService::class.java)
                .setAction(ACTION_START).putExtra(EXTRA_DATA, data)
            // A service started this way must enter the foreground soon, which onStartCommand does
            // through showNotification before any other work.
            ContextCompat.startForegroundService(ctx, intent)
        }
    }

    /**
     * The frame timer, the ImageReader listener and the projection callback all run on this
     * main-thread handler, so lastFrameAt and lastViewers are touched from one thread only.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single thread compresses and sends frames in the order they were queued.
     */
    private val encoder = Executors.newSingleThreadExecutor()
    private var projection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var imageReader: ImageReader? = null
    private var lastFrameAt = 0L
    /**
     * -1 matches no viewer count of zero or more, so the first notifyViewers call after the local
     * share starts always reports.
     */
    private var lastViewers = -1
    /**
     * Set only when this service started the web share; onDestroy uses it to decide whether to
     * stop that share.
     */
    private var webListener: ProjectorStateCallback? = null

    private val frameTask = object : Runnable {
        override fun run() {
            drawScreenFrame()
            // Reposting itself keeps the timer running until onDestroy removes it.
            handler.postDelayed(this, FRAME_MS)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_PREPARE -> showNotification("📡  SuperTool", 0xFF22C55E.toInt(), "", com.norrador.supertool.R.drawable.ic_logo_supertool, "⏳  Préparation de la capture…")
            ACTION_START -> {
                showNotification("📡  SuperTool", 0xFF22C55E.toInt(), "", com.norrador.supertool.R.drawable.ic_logo_supertool, "⏳  Démarrage…")
                @Suppress("DEPRECATION")
                val data = intent.getParcelableExtra<Intent>(EXTRA_DATA)
                // A null consent intent or a failing getMediaProjection leaves projection null,
                // and local mode then draws the activity window instead.
                projection = data?.let {
                    runCatching {
                        (getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager)
                            .getMediaProjection(Activity.RESULT_OK, it)
                    }.getOrNull()
                }
                // An explicit "mode" extra wins over the stored preference; with neither, the mode
                // is "simple", which takes the web branch below.
                val mode = intent.getStringExtra("mode")
                    ?: getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).getString("stream_mode", "simple")
                if (mode == "local") {
                    // This guard keeps a repeated start from opening a second server and a second
                    // capture while the local share is on.
                    if (!LocalShareState.localActive) {
                        LocalShareState.startLocal(this)
                        startCapture()
                        ProjectorCallback(2, this)("ok")
                    }
                } else if (data != null && !WebRtcManager.streaming) {
                    // Web mode started through this service (the projector): the WEB SCREEN
                    // notification follows the state of the share.
                    WebRtcManager.startWebRtc(this, data, 2000L)
                    webListener = ProjectorStateCallback(this, WebRtcManager.code, 1).also { WebRtcManager.stateListeners += it }
                }
            }
        }
        // After the process is killed, the system does not restart the service with a null intent.
        return START_NOT_STICKY
    }

    /** Posts the ongoing notification and keeps the service in the foreground. */
    fun showNotification(title: String, color: Int, subText: String, icon: Int, text: String) {
        val manager = getSystemService(NotificationManager::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "SuperTool", NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(icon)
            .setColor(color)
            .setContentTitle(title)
            .setContentText(text)
            .setSubText(subText)
            .setOngoing(true)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10, the foreground start is delegated to PlatformApiHelper; earlier
            // versions call startForeground directly with NOTIFICATION_ID.
            PlatformApiHelper.startForegroundCompat(this, notification)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    /** Scale and JPEG quality of a frame for the chosen quality level. */
    private fun frameScale(): Float = when (WebRtcManager.quality) {
        QualityLevel.HIGH -> 1f
        // Example: a 1080 x 2400 screen at MEDIUM gives an 810 x 1800 capture.
        QualityLevel.MEDIUM -> 0.75f
        QualityLevel.LOW -> 0.5f
    }

    private fun jpegQuality(): Int = when (WebRtcManager.quality) {
        QualityLevel.HIGH -> 80
        QualityLevel.MEDIUM -> 65
        QualityLevel.LOW -> 50
    }

    /**
     * With a projection, the screen is mirrored into an ImageReader; without one (no capture on
     * this host) the starting activity's window is drawn every FRAME_MS.
     */
    private fun startCapture() {
        val proj = projection
        if (proj == null) {
            handler.post(frameTask)
            return
        }
        val metrics = resources.displayMetrics
        // coerceAtLeast(1) keeps the reader and the virtual display from getting a zero size when
        // scaling rounds down.
        val w = (metrics.widthPixels * frameScale()).toInt().coerceAtLeast(1)
        val h = (metrics.heightPixels * frameScale()).toInt().coerceAtLeast(1)
        // A maxImages of 2 lets acquireLatestImage skip straight to the newest image.
        val reader = ImageReader.newInstance(w, h, PixelFormat.RGBA_8888, 2)
        reader.setOnImageAvailableListener({ r ->
            val image = r.acquireLatestImage() ?: return@setOnImageAvailableListener
            val now = System.currentTimeMillis()
            if (now - lastFrameAt >= FRAME_MS && LocalShareState.localViewerCount() > 0) {
                lastFrameAt = now
                val plane = image.planes[0]
                // Rows may be padded, so the bitmap is rowStride / pixelStride pixels wide.
                // Example: a rowStride of 3264 with 4-byte pixels gives 816 for a w of 810, and
                // the crop on the next call trims the 6 extra columns.
                val full = Bitmap.createBitmap(plane.rowStride / plane.pixelStride, h, Bitmap.Config.ARGB_8888)
                full.copyPixelsFromBuffer(plane.buffer)
                sendFrame(Bitmap.createBitmap(full, 0, 0, w, h))
            }
            // Every acquired image is closed, whether it was sent or not; otherwise the reader's
            // two buffers would stay held.
            image.close()
            notifyViewers()
        }, handler)
        imageReader = reader
        proj.registerCallback(object : MediaProjection.Callback() {
            // If the system ends the projection, the local share is stopped as well.
            override fun onStop() { LocalShareState.stopLocal(this@ProjectorStreamService) }
        }, handler)
        virtualDisplay = proj.createVirtualDisplay("SuperToolCapture", w, h, metrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.surface, null, handler)
    }

    private fun drawScreenFrame() {
        notifyViewers()
        // The weak reference lets the activity be collected; once it is, no frame is drawn, but
        // the timer keeps running.
        val view = screenView?.get() ?: return
        // A view that is not yet laid out has zero size, so it is skipped rather than drawn into
        // an empty bitmap.
        if (LocalShareState.localViewerCount() == 0 || view.width == 0 || view.height == 0) return
        val scale = frameScale()
        val bitmap = Bitmap.createBitmap((view.width * scale).toInt().coerceAtLeast(1),
            (view.height * scale).toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Scaling the canvas draws the whole view into the smaller bitmap.
        canvas.scale(scale, scale)
        view.draw(canvas)
        sendFrame(bitmap)
    }

    /** JPEG encoding and sending run off the main thread. */
    private fun sendFrame(bitmap: Bitmap) {
        // Quality is read before queuing, so each frame uses the level current when it was
        // captured.
        val quality = jpegQuality()
        encoder.execute {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            // When the server is null, the frame is dropped.
            LocalShareState.server?.sendFrame(out.toByteArray())
        }
    }

    /** A change in the number of viewers updates the screen and the LOCAL SCREEN notification. */
    private fun notifyViewers() {
        if (!LocalShareState.localActive) return
        val n = LocalShareState.localViewerCount()
        // Only a change in the count triggers the callbacks below.
        if (n == lastViewers) return
        lastViewers = n
        LocalShareState.localCallback?.invoke(LocalShareState.LOCAL_VIEWERS)
        ProjectorCallback(2, this)("ok")
    }

    /** Stopping the service ends the share it runs. */
    override fun onDestroy() {
        LocalShareState.stopLocal(this)
        // Only a web share this service started is stopped, and its state listener is removed
        // first.
        webListener?.let { WebRtcManager.stateListeners -= it; WebRtcManager.stopWebRtc() }
        handler.removeCallbacks(frameTask)
        virtualDisplay?.release()
        imageReader?.close()
        projection?.stop()
        // shutdown stops new frames but lets already queued encodes finish.
        encoder.shutdown()
        super.onDestroy()
    }
}
