package app.importer

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.ui.StreamStateHandler
import app.ui.TaggedSuccessListener
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.SetOptions
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.ScreenCapturerAndroid
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Partage de l'écran sur le web : un code de session, le document webrtc/<code>, et une
 * PeerConnection par viewer qui arrive dans webrtc/<code>/viewers (ViewerListener).
 */
object WebRtcManager {
    const val ACTION_PAUSE = "pause"
    const val ACTION_RESUME = "resume"
    const val ACTION_PAUSE_REMOTE = "pause_remote"
    const val ACTION_RESUME_REMOTE = "resume_remote"
    const val ACTION_STOP = "stop"

    private const val PREFS = "supertool_prefs"
    // Un code fixe reste valable 7 jours après son enregistrement.
    private const val FIXED_CODE_VALIDITY_MS = 7L * 24 * 60 * 60 * 1000

    @Volatile var streaming = false
    /** Code de la session en cours (ou de la prochaine). */
    var code = ""
    /** Code fixe des réglages PhoneLive, vide quand il n'est pas activé. */
    var savedCode = ""
    var quality = QualityLevel.MEDIUM
    /** Actions remontées à l'écran de partage (ACTION_*). */
    var lastAction: ((String) -> Unit)? = null
    /** États de la diffusion : "waiting", "connected", "disconnected", "error:ICE failed", "stopped". */
    val stateListeners = CopyOnWriteArrayList<(String) -> Unit>()
    /** The projector screen's listener of the same states (ScreenFragment). */
    var screenStateListener: ((String) -> Unit)? = null

    val sessions: MutableMap<String, ViewerSession> = ConcurrentHashMap()
    var videoTrack: VideoTrack? = null
    var peerConnectionFactory: PeerConnectionFactory? = null
    val iceServers = listOf(
        PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer(),
        PeerConnection.IceServer.builder("stun:stun1.l.google.com:19302").createIceServer()
    )

    var eglBase: EglBase? = null
    var capturer: ScreenCapturerAndroid? = null
    var videoSource: VideoSource? = null
    var surfaceHelper: SurfaceTextureHelper? = null
    var viewersRegistration: ListenerRegistration? = null
    private var mainHandler: Handler? = null
    private var heartbeat: Runnable? = null

    fun streamDocument(): DocumentReference =
        FirebaseFirestore.getInstance().collection("webrtc").document(code)

    fun viewersCollection(): CollectionReference = streamDocument().collection("viewers")

    /** Initialise une fois pour tout le processus le moteur WebRTC et sa fabrique. */
    fun initWebRtc(ctx: Context) {
        if (peerConnectionFactory != null) return
        val egl = EglBase.create()
        eglBase = egl
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(ctx.applicationContext)
                .setEnableInternalTracer(false)
                .createInitializationOptions()
        )
        peerConnectionFactory = PeerConnectionFactory.builder()
            .setVideoEncoderFactory(DefaultVideoEncoderFactory(egl.eglBaseContext, true, true))
            .setVideoDecoderFactory(DefaultVideoDecoderFactory(egl.eglBaseContext))
            .createPeerConnectionFactory()
    }

    /** Code fixe activé, de 6 chiffres et encore valable, sinon "". */
    fun fixedCode(ctx: Context): String {
        val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (!prefs.getBoolean("phonelive_fixed_code_enabled", false)) return ""
        val value = prefs.getString("phonelive_fixed_code_value", "") ?: ""
        if (value.length != 6 || !value.all { it.isDigit() }) return ""
        val setAt = prefs.getLong("phonelive_fixed_code_set_at", 0L)
        if (setAt > 0L && System.currentTimeMillis() - setAt > FIXED_CODE_VALIDITY_MS) return ""
        return value
    }

    /**
     * Sans diffusion en cours, choisit le code de la prochaine session : le code fixe des
     * réglages s'il est valable, sinon 6 chiffres tirés au hasard.
     */
    fun ensureSessionCode(ctx: Context): String {
        if (streaming && code.length == 6) return code
        savedCode = fixedCode(ctx)
        code = savedCode.ifEmpty { String.format("%06d", SecureRandom().nextInt(1_000_000)) }
        return code
    }

    /**
     * Démarre le partage avec le consentement de capture [data] : document webrtc/<code>, capture
     * de l'écran, écoute des viewers ; toutes les [heartbeatMs] ms, lastHeartbeat est mis à jour.
     */
    fun startWebRtc(ctx: Context, data: Intent, heartbeatMs: Long) {
        val app = ctx.applicationContext
        if (streaming) stopWebRtc()
        initWebRtc(app)
        if (code.length != 6) ensureSessionCode(app)
        val factory = peerConnectionFactory ?: return
        streaming = true
        Log.d("WebRTCManager", "▶️ startWebRtc code=$code quality=$quality")

        val now = System.currentTimeMillis()
        streamDocument().set(
            mapOf(
                "streaming" to true,
                "fixedCode" to (savedCode.isNotEmpty() && savedCode == code),
                "quality" to quality.name,
                "startedAt" to now,
                "lastHeartbeat" to now,
                "viewerConnected" to false,
            )
        ).addOnSuccessListener(TaggedSuccessListener(1, StreamStateHandler("waiting")))
            .addOnFailureListener(FirestoreFailureListener(0))

        // Capture de l'écran → une piste vidéo partagée par toutes les connexions.
        val metrics = app.resources.displayMetrics
        val (scale, fps) = when (quality) {
            QualityLevel.LOW -> 0.5 to 15
            QualityLevel.HIGH -> 1.0 to 30
            else -> 0.75 to 24
        }
        val source = factory.createVideoSource(true)
        val helper = SurfaceTextureHelper.create("ScreenCaptureThread", eglBase!!.eglBaseContext)
        val screenCapturer = ScreenCapturerAndroid(data, object : MediaProjection.Callback() {
            override fun onStop() {
                // The system ended the projection: the share stops and the screen is told.
                Log.d("WebRTCManager", "MediaProjection arrêtée")
                Handler(Looper.getMainLooper()).post {
                    val action = lastAction
                    if (streaming) { if (action != null) action(ACTION_STOP) else stopWebRtc() }
                }
            }
        })
        screenCapturer.initialize(helper, app, source.capturerObserver)
        screenCapturer.startCapture(
            (metrics.widthPixels * scale).toInt(), (metrics.heightPixels * scale).toInt(), fps
        )
        capturer = screenCapturer
        surfaceHelper = helper
        videoSource = source
        videoTrack = factory.createVideoTrack("screen0", source)

        viewersRegistration = viewersCollection().addSnapshotListener(ViewerListener())

        val beat = object : Runnable {
            override fun run() {
                if (!streaming) return
                streamDocument().set(mapOf("lastHeartbeat" to System.currentTimeMillis()), SetOptions.merge())
                    .addOnFailureListener(FirestoreFailureListener(1))
                mainHandler?.postDelayed(this, heartbeatMs)
            }
        }
        heartbeat = beat
        mainHandler = Handler(Looper.getMainLooper()).also { it.postDelayed(beat, heartbeatMs) }
    }

    /** Ferme la session d'un viewer. fromSide : c'est ce téléphone qui la termine, il efface donc le document du viewer. */
    fun closeSession(viewerId: String, fromSide: Boolean) {
        val session = sessions.remove(viewerId) ?: return
        val wasConnected = session.connected
        session.close()
        if (fromSide && code.isNotEmpty()) {
            val viewerDoc = viewersCollection().document(viewerId)
            viewerDoc.collection("candidates_android").get()
                .addOnSuccessListener(TaggedSuccessListener(8, FetchCandidatesAction(viewerId)))
            viewerDoc.collection("candidates_browser").get()
                .addOnSuccessListener(TaggedSuccessListener(9, FetchCandidatesAction(viewerId)))
            viewerDoc.delete()
                .addOnSuccessListener(TaggedSuccessListener(13, DeleteCandidatesAction(viewerId)))
        }
        if (wasConnected) {
            if (streaming && countConnectedSessions() == 0) {
                streamDocument().update("viewerConnected", false)
                    .addOnFailureListener(FirestoreFailureListener(3))
            }
            notifyState("disconnected")
        }
    }

    fun countConnectedSessions(): Int = sessions.values.count { it.connected }

    /** Arrête le partage : sessions, capture, écoute des viewers ; le document passe à streaming=false. */
    fun stopWebRtc() {
        val wasStreaming = streaming
        streaming = false
        heartbeat?.let { mainHandler?.removeCallbacks(it) }
        heartbeat = null
        viewersRegistration?.remove()
        viewersRegistration = null
        for (viewerId in sessions.keys.toList()) closeSession(viewerId, fromSide = true)
        try { capturer?.stopCapture() } catch (_: InterruptedException) {}
        capturer?.dispose(); capturer = null
        videoTrack?.dispose(); videoTrack = null
        videoSource?.dispose(); videoSource = null
        surfaceHelper?.dispose(); surfaceHelper = null
        if (wasStreaming && code.isNotEmpty()) {
            Log.d("WebRTCManager", "⏹ stopWebRtc code=$code")
            streamDocument().set(
                mapOf(
                    "streaming" to false,
                    "stoppedAt" to System.currentTimeMillis(),
                    "viewerConnected" to false,
                ),
                SetOptions.merge()
            ).addOnSuccessListener(TaggedSuccessListener(1, StreamStateHandler("stopped")))
                .addOnFailureListener(FirestoreFailureListener(0))
        }
    }

    fun notifyState(state: String) {
        for (listener in stateListeners) listener(state)
        screenStateListener?.invoke(state)
    }
}
