package com.norrador.supertool.service

import android.content.Context
import android.content.Intent

/**
 * Starts and stops the screen-capture foreground service that streams this screen to the
 * projector (web or local, from the "stream_mode" preference).
 */
object ProjectorStreamControl {
    /** Starts ProjectorStreamService with the MediaProjection consent result (mode from "stream_mode"). */
    @JvmStatic
    fun start(context: Context, data: Intent) = ProjectorStreamService.start(context, data)

    /** Stops ProjectorStreamService; the service ends the web or local stream as it stops. */
    @JvmStatic
    fun stop(context: Context) {
        context.stopService(Intent(context, ProjectorStreamService::class.java))
    }
}
