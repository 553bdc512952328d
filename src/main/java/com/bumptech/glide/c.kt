package com.bumptech.glide

import android.content.Context
import android.content.Intent
import com.norrador.supertool.service.ProjectorStreamService

/**
 * App helper under a short name: starts and stops the screen-capture foreground service that
 * streams this screen to the projector (web or local, from the "stream_mode" preference).
 */
object c {
    /** Starts ProjectorStreamService with the MediaProjection consent result (mode from "stream_mode"). */
    @JvmStatic
    fun l(context: Context, data: Intent) = ProjectorStreamService.start(context, data)

    /** Stops ProjectorStreamService; the service ends the web or local stream as it stops. */
    @JvmStatic
    fun m(context: Context) {
        context.stopService(Intent(context, ProjectorStreamService::class.java))
    }
}
