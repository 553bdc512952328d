/*
 * Lets a phone watch a live stream shared over WebRTC, using Firestore documents under
 * webrtc/{code} for signalling. After the user types a six-digit code, joinWithCode checks that
 * the code's document exists. joinStream then registers a viewer document, waits for an offer in
 * it, answers with a receive-only peer connection, and trades ICE candidates through two
 * subcollections. The peer connection, the two Firestore listeners and the viewer document are
 * fields shared by these callbacks, and leaveSession tears them all down together. WebRTC setup
 * and the renderer are created per view in onViewCreated and released in onDestroyView, after
 * leaveSession has run.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.binding.PhoneLiveViewerBinding
import com.norrador.supertool.PhoneLiveActivity
import com.norrador.supertool.R
import com.google.android.material.button.MaterialButton
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import org.webrtc.IceCandidate
import org.webrtc.PeerConnectionFactory
import org.webrtc.VideoTrack

class PhoneLiveFragment : Fragment() {

    /**
     * Set in onCreateView and cleared last in onDestroyView; callbacks that may run after the view
     * is gone test this field rather than the binding getter, which throws on null.
     */
    var _binding: PhoneLiveViewerBinding? = null
    val binding get() = _binding!!

    /**
     * Points at webrtc/{code}/viewers/{viewerId} while a session is open; leaveSession deletes
     * that document and sets this back to null.
     */
    var viewerDoc            : DocumentReference? = null
    var joinListener         : ListenerRegistration? = null
    var signalListener       : ListenerRegistration? = null
    /**
     * Becomes true on the first snapshot carrying an offer, so the status background is switched
     * to connected only once per session.
     */
    var joined               = false
    var hostCode             = ""
    /**
     * Created on the first offer only; while it is non-null, later offer snapshots change nothing,
     * and leaveSession closes, disposes and clears it.
     */
    var peerConnection       : org.webrtc.PeerConnection? = null
    var remoteRenderer       : org.webrtc.SurfaceViewRenderer? = null
    var eglBase              : org.webrtc.EglBase? = null
    var peerFactory          : org.webrtc.PeerConnectionFactory? = null

    val firestore by lazy { FirebaseFirestore.getInstance() }
    /**
     * Only STUN servers are listed, so each side can learn its public address; no relay server is
     * configured.
     */
    val iceServers = listOf(
        org.webrtc.PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer(),
        org.webrtc.PeerConnection.IceServer.builder("stun:stun1.l.google.com:19302").createIceServer()
    )

    /**
     * Binds the layout by hand: every listed view must exist or a NullPointerException naming the
     * missing resource is thrown, and the root must be a FrameLayout for the cast when building
     * the binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_phone_live, container, false)

        // Chaque vue est obligatoire : sinon exception avec le nom de la ressource manquante
        fun <T : View> findRequired(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val titleText          = findRequired<TextView>(R.id.phonelive_title)
        val confirmButton      = findRequired<MaterialButton>(R.id.phonelive_confirm)
        val messageText        = findRequired<TextView>(R.id.phonelive_message)
        val hintText           = findRequired<TextView>(R.id.phonelive_hint)
        val inputEdit          = findRequired<EditText>(R.id.phonelive_code_input)
        val phoneliveTopBar    = findRequired<LinearLayout>(R.id.phonelive_top_bar)
        val layoutCodeScreen   = findRequired<LinearLayout>(R.id.layout_code_screen)
        val layoutStreamScreen = findRequired<FrameLayout>(R.id.layout_stream_screen)
        val overlayWaiting     = findRequired<LinearLayout>(R.id.overlay_waiting)
        val phoneliveVideoFrame = findRequired<FrameLayout>(R.id.phonelive_video_frame)
        val phoneliveCodeError = findRequired<TextView>(R.id.phonelive_code_error)
        val errorText          = findRequired<TextView>(R.id.phonelive_error_text)
        val phoneliveStatus    = findRequired<View>(R.id.phonelive_status)

        _binding = PhoneLiveViewerBinding(
            view as FrameLayout, titleText, confirmButton, messageText, hintText, inputEdit, phoneliveTopBar,
            layoutCodeScreen, layoutStreamScreen, overlayWaiting, phoneliveVideoFrame, phoneliveCodeError, errorText, phoneliveStatus
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Init WebRTC et renderer au premier affichage
        if (eglBase == null) {
            // eglBase is null on each new view because onDestroyView releases and clears it, so
            // this setup, including adding the renderer to the new video frame, runs once per
            // view.
            eglBase = org.webrtc.EglBase.create()
            PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(requireContext().applicationContext)
                    .setEnableInternalTracer(false)
                    .createInitializationOptions()
            )
            // The decoder and encoder factories share the EGL context that the renderer is
            // initialised with below.
            peerFactory = PeerConnectionFactory.builder()
                .setVideoDecoderFactory(
                    org.webrtc.DefaultVideoDecoderFactory(eglBase!!.eglBaseContext))
                .setVideoEncoderFactory(
                    org.webrtc.DefaultVideoEncoderFactory(eglBase!!.eglBaseContext, false, false))
                .createPeerConnectionFactory()

            val ctx = requireContext()
            remoteRenderer = org.webrtc.SurfaceViewRenderer(ctx).also { r ->
                r.init(eglBase!!.eglBaseContext, null)
                r.setMirror(false)
                // SCALE_ASPECT_FIT keeps the whole remote frame visible inside the video frame,
                // leaving bars where the aspect ratios differ.
                r.setScalingType(org.webrtc.RendererCommon.ScalingType.SCALE_ASPECT_FIT)
                binding.phoneliveVideoFrame.addView(r, android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }

        // Style input — #374151 hint
        binding.inputEdit.setHintTextColor(android.graphics.Color.parseColor("#374151"))
        // Restore last used viewer code
        val prefs = requireContext().getSharedPreferences(
            "supertool_prefs", Context.MODE_PRIVATE)
        // The saved value is the digits-only code written by joinWithCode; an absent or empty
        // value leaves the field as laid out.
        val lastViewerCode = prefs.getString("phonelive_last_viewer_code", "") ?: ""
        if (lastViewerCode.isNotEmpty()) binding.inputEdit.setText(lastViewerCode)

        // Padding phoneliveTopBar manuellement (hauteur status bar + 12dp)
        val dp = resources.displayMetrics.density
        // Top padding is the status bar height plus 12dp: at density 2.75 the pad is 33 px, and
        // with a 66 px status bar the top padding becomes 99 px. If the dimension is not found,
        // getIdentifier returns 0 and only the 12dp is applied.
        val pad = (12 * dp).toInt()
        val statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusH = if (statusBarId > 0) resources.getDimensionPixelSize(statusBarId) else 0
        binding.phoneliveTopBar.setPadding(
            binding.phoneliveTopBar.paddingLeft,
            statusH + pad,
            binding.phoneliveTopBar.paddingRight,
            binding.phoneliveTopBar.paddingBottom
        )

        // Only the Done action joins and is consumed; other actions return false so their default
        // handling goes on.
        binding.inputEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) { joinWithCode(); true } else false
        }

        binding.confirmButton.setOnClickListener       { joinWithCode() }
        // Tapping any of these views ends the session, including a tap anywhere on the stream
        // screen.
        binding.messageText.setOnClickListener         { leaveSession() }
        binding.titleText.setOnClickListener           { leaveSession() }
        binding.hintText.setOnClickListener            { leaveSession() }
        binding.layoutStreamScreen.setOnClickListener  { leaveSession() }
    }

    /**
     * Non-digits are dropped before the length test, so "123 456" becomes "123456" and passes,
     * while "12-345" gives "12345" and shows the error. A code with no existing document only
     * re-enables the button and shows no message.
     */
    fun joinWithCode() {
        val input = binding.inputEdit.text.toString().filter { it.isDigit() }
        if (input.length != 6) {
            binding.phoneliveCodeError.text = getString(R.string.invalid_participant_id)
            return
        }
        binding.phoneliveCodeError.text = ""
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.inputEdit.windowToken, 0)

        // Sauvegarder le code pour la prochaine fois
        requireContext().getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
            .edit().putString("phonelive_last_viewer_code", input).apply()

        // Blocks a second lookup while this one is pending; both the success and failure listeners
        // enable the button again.
        binding.confirmButton.isEnabled = false
        firestore.collection("webrtc").document(input).get()
            .addOnSuccessListener { doc ->
                // The answer can come after the view is gone; then nothing is joined.
                if (_binding == null) return@addOnSuccessListener
                if (doc != null && doc.exists()) {
                    // Session active sur ce code — go direct
                    joinStream(input)
                }
                // On peut réactiver le bouton maintenant car joinStream a été appelé de manière synchrone
                binding.confirmButton.isEnabled = true
            }
            .addOnFailureListener { _binding?.confirmButton?.isEnabled = true }
    }

    /**
     * Opens one viewing session: the UI switches to the stream screen with the waiting overlay,
     * the viewer document is written, and all WebRTC work starts from the snapshot listener on
     * that document.
     */
    fun joinStream(code: String) {
        hostCode = code
        joined   = false
        // Générer un viewerId unique
        val timestamp = java.lang.Long.toString(System.currentTimeMillis(), 36)
        // The viewer id is the current time and a random number below one billion, both in base
        // 36, joined by a dash, so viewers of the same code write to separate documents.
        val random    = java.lang.Long.toString((Math.random() * 1_000_000_000).toLong(), 36)
        val viewerId  = "$timestamp-$random"
        binding.layoutCodeScreen.visibility   = View.GONE
        binding.layoutStreamScreen.visibility = View.VISIBLE
        binding.overlayWaiting.visibility     = View.VISIBLE
        // Masquer la navigation bar pour afficher le live en plein écran
        (activity as? PhoneLiveActivity)?.setNavBarVisible(false)
        showMessage(getString(R.string.joining_session, code))

        val viewerDoc = firestore.collection("webrtc").document(code)
            .collection("viewers").document(viewerId)
        this.viewerDoc = viewerDoc

        // Local candidates are written to candidates_android, and remote ones are read from
        // candidates_browser.
        val candidatesAndroid = viewerDoc.collection("candidates_android")
        val candidatesBrowser = viewerDoc.collection("candidates_browser")

        // This first write holds only the join time; the listener below skips every snapshot until
        // the document has an offer field.
        viewerDoc.set(mapOf("joined" to System.currentTimeMillis()))
            .addOnFailureListener { showMessage("Erreur écriture Firestore") }

        joinListener = viewerDoc.addSnapshotListener { snap, _ ->
            val offerRaw = snap?.getString("offer") ?: return@addSnapshotListener
            if (_binding == null) return@addSnapshotListener

            activity?.runOnUiThread {
                // Checked again inside the posted block, since the view can be destroyed between
                // posting and running.
                if (_binding == null) return@runOnUiThread

                if (!joined) {
                    joined = true
                    setStatusBackground(true)
                }

                // Later snapshots, such as the one caused by writing the answer below, find a
                // connection already present and change nothing.
                if (peerConnection == null) {
                    peerConnection = peerFactory!!.createPeerConnection(
                        iceServers,
                        object : PeerConnectionAdapter() {
                            override fun onIceCandidate(candidate: IceCandidate) {
                                // Each local candidate becomes its own document with candidate,
                                // sdpMid and sdpMLineIndex, the same fields read back from
                                // candidates_browser below.
                                candidatesAndroid.add(mapOf("candidate" to candidate.sdp,
                                    "sdpMid" to candidate.sdpMid,
                                    "sdpMLineIndex" to candidate.sdpMLineIndex))
                            }
                            // The sharer's video track: attached to the renderer on the UI thread.
                            override fun onAddTrack(receiver: org.webrtc.RtpReceiver?, mediaStreams: Array<out org.webrtc.MediaStream>?) {
                                val track = receiver?.track() as? VideoTrack ?: return
                                activity?.runOnUiThread(VideoTrackAttachTask(this@PhoneLiveFragment, track, 0))
                            }
                            override fun onConnectionChange(newState: org.webrtc.PeerConnection.PeerConnectionState?) {
                                val name = newState?.name ?: ""
                                // The state is compared by enum name; on DISCONNECTED or FAILED
                                // the session is left on the UI thread, where the binding is
                                // checked once more.
                                if ((name == "DISCONNECTED" || name == "FAILED") && _binding != null) {
                                    activity?.runOnUiThread { if (_binding != null) leaveSession() }
                                }
                            }
                        }
                    )
                    // Two receive-only transceivers make the answer accept the offered audio and
                    // video without sending any local media.
                    peerConnection!!.addTransceiver(
                        org.webrtc.MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                        org.webrtc.RtpTransceiver.RtpTransceiverInit(
                            org.webrtc.RtpTransceiver.RtpTransceiverDirection.RECV_ONLY))
                    peerConnection!!.addTransceiver(
                        org.webrtc.MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                        org.webrtc.RtpTransceiver.RtpTransceiverInit(
                            org.webrtc.RtpTransceiver.RtpTransceiverDirection.RECV_ONLY))

                    // The answer is built as a chain: the offer is set as the remote description,
                    // an answer is created and set as the local description, and only then is it
                    // written. A failure at any step is ignored and stops the chain there.
                    peerConnection!!.setRemoteDescription(
                        object : org.webrtc.SdpObserver {
                            override fun onCreateSuccess(p0: org.webrtc.SessionDescription?) {}
                            override fun onSetSuccess() {
                                // Each step goes on only while the connection is still open: leaving
                                // clears it on the UI thread while these callbacks run on the
                                // signalling thread.
                                peerConnection?.createAnswer(
                                    object : org.webrtc.SdpObserver {
                                        override fun onCreateSuccess(ans: org.webrtc.SessionDescription?) {
                                            peerConnection?.setLocalDescription(
                                                object : org.webrtc.SdpObserver {
                                                    override fun onCreateSuccess(p0: org.webrtc.SessionDescription?) {}
                                                    override fun onSetSuccess() {
                                                        val answer = peerConnection?.localDescription ?: return
                                                        // set replaces the whole document, so the offer is
                                                        // written again next to the answer and the joined
                                                        // field is dropped.
                                                        viewerDoc.set(mapOf(
                                                            "offer"  to offerRaw,
                                                            "answer" to answer.description))
                                                    }
                                                    override fun onCreateFailure(p0: String?) {}
                                                    override fun onSetFailure(p0: String?) {}
                                                }, ans
                                            )
                                        }
                                        override fun onSetSuccess() {}
                                        override fun onCreateFailure(p0: String?) {}
                                        override fun onSetFailure(p0: String?) {}
                                    },
                                    org.webrtc.MediaConstraints()
                                )
                            }
                            override fun onCreateFailure(p0: String?) {}
                            override fun onSetFailure(p0: String?) {}
                        },
                        org.webrtc.SessionDescription(
                            org.webrtc.SessionDescription.Type.OFFER, offerRaw)
                    )

                    // Registered once, together with the connection, so remote candidates are only
                    // added once a connection exists to take them.
                    signalListener = candidatesBrowser.addSnapshotListener { snaps, _ ->
                        val snapshot = snaps ?: return@addSnapshotListener
                        activity?.runOnUiThread {
                            if (peerConnection == null) return@runOnUiThread
                            // documentChanges lists the changes since the previous snapshot, with
                            // every existing document on the first snapshot, so each candidate is
                            // normally added once; change types are not checked.
                            snapshot.documentChanges.forEach { change ->
                                val data   = change.document.data
                                val sdp    = data["candidate"]      as? String ?: return@forEach
                                val mid    = data["sdpMid"]         as? String ?: return@forEach
                                // Firestore returns whole numbers as Long, so a missing or
                                // non-Long index falls back to 0, while a missing candidate or
                                // sdpMid skips the entry.
                                val midIdx = (data["sdpMLineIndex"] as? Long)?.toInt() ?: 0
                                peerConnection?.addIceCandidate(IceCandidate(mid, midIdx, sdp))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Listeners are removed first so no later offer snapshot can build a new connection after this
     * one is closed. This method uses binding directly, so it must run while the view exists;
     * onDestroyView calls it before clearing the binding.
     */
    fun leaveSession() {
        joinListener?.remove(); joinListener = null
        signalListener?.remove(); signalListener = null
        peerConnection?.close()
        peerConnection?.dispose()

        peerConnection = null

        // The delete is not awaited, and its result is ignored.
        viewerDoc?.delete()
        viewerDoc = null
        joined    = false
        setStatusBackground(false)
        binding.layoutStreamScreen.visibility = View.GONE
        binding.layoutCodeScreen.visibility   = View.VISIBLE
        // Réafficher la navigation bar
        (activity as? PhoneLiveActivity)?.setNavBarVisible(true)
    }

    /**
     * Called with true on the first offer of a session and with false by leaveSession.
     */
    fun setStatusBackground(connected: Boolean) {
        binding.phoneliveStatus.setBackgroundResource(
            if (connected) R.drawable._0000ff_border else R.drawable.ffffff_border)
    }

    /**
     * Has no effect while remoteRenderer is null, before onViewCreated creates it or after
     * onDestroyView clears it.
     */
    fun showVideo(show: Boolean) {
        remoteRenderer?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showMessage(message: String) {
        // binding is read when the posted block runs, not when it is posted, and may be gone then.
        activity?.runOnUiThread { _binding?.messageText?.text = message }
    }

    /**
     * Order matters here: leaveSession needs the binding and disposes the peer connection before
     * the factory that made it is disposed. The renderer is released before the EGL context it was
     * initialised with, and _binding is cleared last.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        leaveSession()
        // Errors from releasing the renderer are swallowed, so the rest of the cleanup still runs.
        try { remoteRenderer?.release() } catch (_: Exception) {}
        remoteRenderer = null
        peerFactory?.dispose(); peerFactory = null
        eglBase?.release();    eglBase = null
        _binding = null
    }
}
