package app.importer

import i0.e0_2
import i0.s0_2
import k0.d1_2
import k0.y_2
import k0.z_2

// gRPC half of app/importer/MjpegServer.kt (a DelayedStream listener that shared the class): kept
// here out of the build; the MJPEG server is in src/main/java.
class MjpegServer : z_2 {
    /**
     * Volatile so serving loops on other threads see stopServer's false within one sleep.
     */
    @Volatile var running = false

    // Calls made before running is set are queued and replayed against the delegate later
    var delegate: z_2? = null
    /**
     * Guarded by synchronized(this); read and written only inside that monitor here.
     */
    val pendingTasks = mutableListOf<Runnable>()

    /**
     * Queues the task under the monitor only while not running; otherwise it runs on the caller's
     * thread outside the lock.
     */
    fun runWhenReady(task: Runnable) {
        synchronized(this) {
            if (!running) {
                pendingTasks.add(task)
                return
            }
        }
        task.run()
    }

    override fun a() {
        // The delegate must be set before running becomes true, because a() and f() skip the queue
        // when running and dereference it with !!.
        if (running) delegate!!.a() else runWhenReady { delegate!!.a() }
    }

    override fun b(session: s0_2?, client: y_2?, request: e0_2?) {
        runWhenReady { delegate!!.b(session, client, request) }
    }

    override fun e(request: e0_2?) {
        runWhenReady { delegate!!.e(request) }
    }

    override fun f(sink: d1_2?) {
        if (running) delegate!!.f(sink) else runWhenReady { delegate!!.f(sink) }
    }
}
