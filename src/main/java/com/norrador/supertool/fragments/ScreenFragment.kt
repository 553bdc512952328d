/*
 * Runs the projector tab: it either opens a projector room ("simple" mode) or streams this screen
 * in "webrtc" or "local" mode, and keeps the status rows, viewer links, status bar and an ongoing
 * notification in step with that. The mode is stored only in preferences under "stream_mode" and
 * is read back on each call. Whether a room is open lives in simpleProjectorActive, plus a
 * preference flag that restores it. Whether the screen is streaming lives in a static flag in the
 * companion, so it outlives the view. Views forward clicks, text and results to listener objects
 * chosen by numeric codes, and these call back into this fragment's public methods. onDestroyView
 * removes pending handler callbacks and the static state listeners before it drops the binding.
 */
package com.norrador.supertool.fragments

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.background.DispatchRunnable
import app.background.MiscClickListener
import app.binding.KeypadBinding
import app.importer.LocalShareState
import app.importer.HeartbeatTask
import app.importer.ProjectorManager
import app.importer.QualityLevel
import app.importer.WebRtcManager
import app.ui.ActivityResultHandler
import app.ui.CopyClickListener
import app.ui.FilterTextWatcher
import app.ui.FirestoreEventListener
import app.ui.FragmentEditorActionListener
import app.ui.PinRefreshAction
import app.ui.ViewerUrlProvider
import app.ui.RevealPinLongClickListener
import app.ui.ScreenClickListener
import app.ui.ScreenTaskLambda
import app.ui.StateDialogLambda
import app.ui.TaggedSuccessListener
import app.ui.UrlActionClickListener
import com.norrador.supertool.utils.Prefs
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.norrador.supertool.R
import com.norrador.supertool.service.ProjectorStreamService
import kotlin.jvm.internal.Ref

/**
 * Tombola tab 4: shows the draw on the web projector, either as a projector room ("simple" mode,
 * the room document display/<room>) or by streaming this screen (WEB SCREEN or LOCAL SCREEN).
 */
class ScreenFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Methods that touch views return early when
     * it is null, so callbacks that arrive after the view is gone do nothing.
     */
    var binding: KeypadBinding? = null

    /**
     * Main-thread handler for the local polling loop, the PIN runnable and the capture dispatch;
     * onDestroyView removes the first two from it.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /** Local mode polling: viewer count and links every 3 s while the local stream runs. */
    val refreshTask: Runnable = object : Runnable {
        override fun run() {
            // This guard is the only way the 3 s chain stops: without a view, with streaming off,
            // or outside local mode, it returns without posting itself again.
            if (binding == null || !isStreaming() || !isLocalMode()) return
            updateViewerCount(LocalShareState.localViewerCount())
            updateViewerLinks()
            // Posts itself again, so one post keeps the loop going until the guard above ends it.
            mainHandler.postDelayed(this, 3000L)
        }
    }

    /**
     * In-memory room state. onViewCreated rebuilds it only when ProjectorManager is live and the
     * saved flag is also true.
     */
    var simpleProjectorActive = false
    /**
     * Viewer count shown in the status rows and the notification; startSimpleProjection resets it
     * to 0.
     */
    var simpleViewerCount = 0
    var captureRetryPending = false
    /**
     * Set by startScreenCapture and consumed by the next onResume, which then skips its refresh
     * once.
     */
    var skipNextResume = false

    /**
     * The web base followed by a trailing slash.
     */
    val webIndexUrl: String
        get() = "$WEB_BASE/"

    /**
     * Assigned in onCreate, because the Activity Result API only accepts registration before the
     * fragment is created.
     */
    lateinit var scanLauncher: ActivityResultLauncher<ScanOptions>
    lateinit var screenCaptureLauncher: ActivityResultLauncher<Intent>
    lateinit var permissionLauncher: ActivityResultLauncher<String>

    /**
     * Shared holder for the runnable that PinRefreshAction posts, so onDestroyView can remove
     * whichever runnable is current.
     */
    private val pinTask = Ref.ObjectRef<Runnable?>()

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A single handler class serves all three launchers; codes 0, 1 and 2 tell the results
        // apart. The unchecked casts adapt it to each contract's result type.
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            ActivityResultHandler(this, 0) as ActivityResultCallback<Boolean>
        )
        scanLauncher = registerForActivityResult(
            ScanContract(),
            ActivityResultHandler(this, 1) as ActivityResultCallback<com.journeyapps.barcodescanner.ScanIntentResult>
        )
        screenCaptureLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultHandler(this, 2) as ActivityResultCallback<androidx.activity.result.ActivityResult>
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        val b = KeypadBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Non-null here because onCreateView has just set it.
        val b = binding!!
        val ctx = requireContext()
        b.keyRow3.setOnClickListener(ScreenClickListener(this, 2))
        b.rowModeWebrtc.setOnClickListener(ScreenClickListener(this, 0))
        b.rowModeLocal.setOnClickListener(ScreenClickListener(this, 1))
        b.rowModeSimple.setOnClickListener(ScreenClickListener(this, 13))
        // Backspace and clear both get action code 3, so the two buttons run the same action.
        b.backspaceButton.setOnClickListener(ScreenClickListener(this, 3))
        b.clearButton.setOnClickListener(ScreenClickListener(this, 3))
        // forEachIndexed hands each button its list position, so the list order must match the
        // digits: index 7, digitButton7, appends "7".
        listOf(b.digitButton0, b.digitButton1, b.digitButton2, b.digitButton3, b.digitButton4,
            b.digitButton5, b.digitButton6, b.digitButton7, b.digitButton8, b.digitButton9)
            .forEachIndexed { digit, button -> button.setOnClickListener { b.inputEdit.append(digit.toString()) } }
        b.valueText7.setOnClickListener(ScreenClickListener(this, 4))
        b.valueText8.setOnClickListener(ScreenClickListener(this, 5))
        b.valueText9.setOnClickListener(ScreenClickListener(this, 6))
        b.valueText11.setOnClickListener(ScreenClickListener(this, 7))
        b.btnSimpleConnect.setOnClickListener(ScreenClickListener(this, 8))
        b.iconImage9.setOnClickListener(ScreenClickListener(this, 9))
        b.iconImage10.setOnClickListener(ScreenClickListener(this, 10))
        b.iconImage8.setOnClickListener(ScreenClickListener(this, 11))
        b.btnScreenStart.setOnClickListener(ScreenClickListener(this, 12))
        b.inputEdit.addTextChangedListener(FilterTextWatcher(this, 1))
        b.inputEdit.setOnEditorActionListener(FragmentEditorActionListener(this, 2))
        // One provider serves the open, share and copy listeners below, so all three act on the
        // same viewer address.
        val viewerUrl = ViewerUrlProvider(this, 1)
        b.iconImage5.setOnClickListener(UrlActionClickListener(this, viewerUrl, 0))
        b.iconImage6.setOnClickListener(UrlActionClickListener(this, viewerUrl, 1))
        b.btnCopyViewerLink.setOnClickListener(UrlActionClickListener(viewerUrl, this))
        // The long-press action gets the shared pinTask holder and mainHandler, so anything it
        // posts can be cancelled in onDestroyView.
        b.valueText13.setOnLongClickListener(
            RevealPinLongClickListener(PinRefreshAction(ctx, this, pinTask, mainHandler), 0)
        )
        b.iconImage4.setOnClickListener { showAddPinDialog() }

        // These static slots point back at this fragment; onDestroyView clears them again.
        WebRtcManager.screenStateListener = StateDialogLambda(this, 0)
        LocalShareState.screenStateListener = StateDialogLambda(this, 1)

        val prefs = Prefs.getPrefs(ctx)
        // Restores the last room code into the input field.
        b.inputEdit.setText(prefs.getString("simple_room", "") ?: "")
        // Passes the current quality through setQualityMode so the matching row is highlighted.
        setQualityMode(WebRtcManager.quality)
        // This must be set before setStreamMode, whose visibility rules read
        // simpleProjectorActive.
        simpleProjectorActive = ProjectorManager.isLive && prefs.getBoolean("simple_projector_active", false)
        // Writes the same mode back and applies its visibility rules.
        setStreamMode(prefs.getString("stream_mode", "simple") ?: "simple")
        if (simpleProjectorActive) refreshConnectionUi()
        // Redraws the status from the static streaming flag, which survives view recreation.
        setStreamingState(isStreaming())
    }

    override fun onResume() {
        super.onResume()
        // The capture consent dialog pauses the fragment; coming back from it changes nothing.
        if (skipNextResume) {
            skipNextResume = false
            return
        }
        // Re-reads the viewer address and code, which may have changed while the fragment was
        // paused.
        updateViewerLinks()
    }

    override fun onDestroyView() {
        // Stops the local polling loop so it does not run after the view is gone.
        mainHandler.removeCallbacks(refreshTask)
        pinTask.element?.let { mainHandler.removeCallbacks(it) }
        // The slot is cleared only while it holds a StateDialogLambda; a listener of another type
        // is left in place.
        if (WebRtcManager.screenStateListener is StateDialogLambda) WebRtcManager.screenStateListener = null
        if (LocalShareState.screenStateListener is StateDialogLambda) LocalShareState.screenStateListener = null
        binding = null
        super.onDestroyView()
    }

    // ── Mode and quality ─────────────────────────────────────────────────────

    private val streamMode: String
        get() = Prefs.getPrefs(requireContext()).getString("stream_mode", "simple") ?: "simple"

    /**
     * Reads preferences on every call, so a mode saved elsewhere is seen at once.
     */
    fun isSimpleMode(): Boolean = streamMode == "simple"

    fun isLocalMode(): Boolean = streamMode == "local"

    /**
     * The mode is saved even without a view; only the redraw needs the binding.
     */
    fun setStreamMode(mode: String) {
        Prefs.getPrefs(requireContext()).edit().putString("stream_mode", mode).apply()
        val b = binding ?: return
        b.valueText3.setText(
            when (mode) {
                "webrtc" -> R.string.projector_mode_webrtc
                "local" -> R.string.projector_mode_local
                else -> R.string.projector_mode_simple
            }
        )
        val simple = mode == "simple"
        // Visibility rules: the connect form only in simple mode with no open room; the second
        // card only outside simple mode; keyRow4 only for local; keyRow5 only for webrtc. Example:
        // simple mode with a room open hides the form but shows the start/stop button.
        b.layoutSimpleConnect.visibility = if (simple && !simpleProjectorActive) View.VISIBLE else View.GONE
        b.cardTwo.visibility = if (simple) View.GONE else View.VISIBLE
        b.keyRow4.visibility = if (mode == "local") View.VISIBLE else View.GONE
        b.keyRow5.visibility = if (mode == "webrtc") View.VISIBLE else View.GONE
        b.btnScreenStart.visibility = if (!simple || simpleProjectorActive) View.VISIBLE else View.GONE
        updateViewerLinks()
    }

    fun setQualityMode(quality: QualityLevel) {
        // Stored before the binding check, so the choice applies to WebRtcManager even without a
        // view.
        WebRtcManager.quality = quality
        val b = binding ?: return
        // Exactly one of the three rows, the one whose level matches, gets the highlight colour;
        // the other two are cleared.
        listOf(b.valueText7 to QualityLevel.LOW, b.valueText8 to QualityLevel.MEDIUM, b.valueText9 to QualityLevel.HIGH)
            .forEach { (view, level) ->
                view.setBackgroundColor(if (level == quality) 0x3300D4FF else Color.TRANSPARENT)
            }
    }

    // ── Projector room ("simple" mode) ───────────────────────────────────────

    fun connectToRoom() {
        // Trimmed text of the room field, or an empty string when there is no view.
        val code = binding?.inputEdit?.text?.toString()?.trim().orEmpty()
        // A room cannot be opened while the screen is streaming.
        if (isStreaming()) {
            showToast("\u26a0\ufe0f Arrête le stream d'abord")
            return
        }
        if (code.isEmpty()) {
            showToast("Entre le code de la salle")
            return
        }
        // Switches to simple mode before the projection starts.
        setStreamMode("simple")
        startSimpleProjection(code)
    }

    fun startSimpleProjection(room: String?) {
        val ctx = requireContext()
        val prefs = Prefs.getPrefs(ctx)
        // An argument that is not blank wins; otherwise the trimmed field text is used; if both
        // are empty, a toast is shown and the method returns.
        val code = room?.takeIf { it.isNotBlank() }
            ?: binding?.inputEdit?.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
            ?: return showToast("Entre le code de la salle")
        // Saves the room code and the active flag that onViewCreated checks to restore an open
        // room.
        prefs.edit().putString("simple_room", code).putBoolean("simple_projector_active", true).apply()
        // setText only when the text differs, so the field's text watcher does not fire again for
        // the same code.
        binding?.inputEdit?.let { if (it.text.toString() != code) it.setText(code) }
        ProjectorManager.setCurrentRoom(code)
        simpleProjectorActive = true
        simpleViewerCount = 0

        // A room whose document does not exist yet has no PIN: offer to add one.
        ProjectorManager.displayDocument.get()
            .addOnSuccessListener(TaggedSuccessListener(2, StateDialogLambda(this, 3)))
        ProjectorManager.goLive()
        // Gives the heartbeat an application context after going live.
        setHeartbeatContext()
        ProjectorManager.syncPin(ctx)
        ProjectorManager.pushStyle(ctx)

        // Viewers present in the room (documents seen in the last 45 s).
        ProjectorManager.stateRegistration?.remove()
        ProjectorManager.stateRegistration = ProjectorManager.displayDocument.collection("presence")
            .addSnapshotListener(FirestoreEventListener(1, StateDialogLambda(this, 2)))

        // On Android 13 and later, the POST_NOTIFICATIONS permission is requested first when
        // missing; the result goes to handler code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            showNotification(simpleViewerCount)
        }
        // refreshConnectionUi posts the notification too; a missing permission only makes notify
        // throw the SecurityException caught below.
        refreshConnectionUi()
        setStreamMode("simple")
    }

    fun refreshConnectionUi() {
        val b = binding ?: return
        if (!simpleProjectorActive) return
        // With a room open, the status rows always show the room and its count. Example: 1 gives
        // "1 spectateur", 3 gives "3 spectateurs", 0 gives "0 spectateur".
        setStatusText(R.color.status_active, "Actif · salle ${ProjectorManager.currentRoom}")
        b.valueText2.text = "👁 $simpleViewerCount"
        b.valueText4.text = "État : 🟢 $simpleViewerCount spectateur" + (if (simpleViewerCount > 1) "s" else "")
        b.layoutSimpleConnect.visibility = View.GONE
        b.btnScreenStart.visibility = View.VISIBLE
        b.btnScreenStart.setText(R.string.projector_stop)
        b.btnSimpleConnect.clearAnimation()
        showNotification(simpleViewerCount)
        updateStatusIcon(null)
    }

    /** Notification 2002: the projector room is live, with its viewer count. */
    fun showNotification(count: Int) {
        // No notification while no room is open or once the fragment is detached.
        if (!simpleProjectorActive) return
        val ctx = context ?: return
        val nm = ctx.getSystemService(NotificationManager::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O; creating a channel that already exists again
            // does nothing.
            nm.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Projecteur", NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(ctx, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_slideshow)
            .setContentTitle("📽  Projecteur Web · salle ${ProjectorManager.currentRoom}")
            .setContentText("👁  $count spectateur" + (if (count > 1) "s" else ""))
            .setOngoing(true)
            .build()
        try {
            // A fixed id, so each call replaces the same ongoing notification instead of adding a
            // new one.
            nm.notify(2002, notification)
        } catch (e: SecurityException) {
        }
    }

    fun showAddPinDialog() {
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle("\uD83D\uDD10  PIN du projecteur")
            .setMessage("Le PIN protège le style de ta salle.")
            .setPositiveButton("Choisir un PIN", null)
            .setNegativeButton("Annuler", null)
            .create()
        dialog.setOnShowListener {
            // The listener is set after the dialog is shown, replacing the default one, so a tap
            // no longer dismisses the dialog by itself; MiscClickListener decides what happens.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(MiscClickListener(3, dialog, this))
        }
        dialog.show()
    }

    /** Context of the heartbeat's idle pushes, which read the idle projector's background when they run. */
    fun setHeartbeatContext() {
        // The application context, so the heartbeat holds no reference to this fragment's
        // activity.
        HeartbeatTask.context = requireContext().applicationContext
    }

    // ── Streaming this screen (web / local) ──────────────────────────────────

    fun startScreenCapture() {
        // A second start while streaming is ignored.
        if (isStreaming()) return
        val ctx = requireContext()
        // Web mode needs a session code before capture starts; local mode does not.
        if (!isLocalMode()) WebRtcManager.ensureSessionCode(ctx)
        // The consent dialog pauses this fragment; its return must not refresh the screen.
        skipNextResume = true
        // Android 14+ wants the mediaProjection foreground service running before the consent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ctx.startService(Intent(ctx, ProjectorStreamService::class.java).setAction(ProjectorStreamService.ACTION_PREPARE))
            // Gives the service 250 ms to start before the capture request is dispatched.
            mainHandler.postDelayed(DispatchRunnable(6, this, ctx), 250L)
        } else {
            // Posted rather than called directly, so the dispatch runs after the current callback
            // ends.
            mainHandler.post(DispatchRunnable(6, this, ctx))
        }
    }

    fun setStreamingState(streaming: Boolean) {
        // The static flag is updated even without a view, so isStreaming stays right for other
        // callers.
        Companion.streaming = streaming
        val b = binding ?: return
        if (streaming) {
            val label = if (isLocalMode()) "LOCAL SCREEN" else "WEB SCREEN"
            setStatusText(R.color.status_active, "En direct · $label")
            b.btnScreenStart.setText(R.string.projector_stop)
        } else if (!simpleProjectorActive) {
            // Stops the local polling loop.
            mainHandler.removeCallbacks(refreshTask)
            setStatusText(R.color.status_inactive, "Inactif")
            b.valueText4.text = ""
            b.valueText2.text = "👁 0"
            b.btnScreenStart.setText(R.string.projector_start)
        }
        updateStatusIcon(null)
        updateSystemBars(null)
        updateViewerLinks()
    }

    fun updateViewerCount(count: Int) {
        val b = binding ?: return
        b.valueText2.text = "👁 $count"
        // 0 shows the waiting text; 2 shows "2 connectés".
        b.valueText4.text = if (count > 0) "État : 🟢 $count connecté" + (if (count > 1) "s" else "")
        else "État : ⏳ En attente de connexion…"
    }

    // ── Links and status ─────────────────────────────────────────────────────

    fun getViewerUrl(): String = when (streamMode) {
        "webrtc" -> "$WEB_BASE/viewer_web.html?code=${WebRtcManager.code}"
        "local" -> "http://${LocalShareState.localIp()}:8080/"
        else -> "$WEB_BASE/viewer_room.html?room=${ProjectorManager.currentRoom}"
    }

    fun updateViewerLinks() {
        val b = binding ?: return
        val live = simpleProjectorActive || isStreaming()
        // The link row is shown only while a room is open or the screen is streaming.
        b.keyRow7.visibility = if (live) View.VISIBLE else View.GONE
        b.valueText12.text = getViewerUrl()
        if (isLocalMode()) {
            val ip = LocalShareState.localIp()
            b.valueText10.text = "$ip:8080"
            // The row shows ip:8080, but the click copies only the IP.
            b.valueText10.setOnClickListener(CopyClickListener(0, this, ip))
        } else if (streamMode == "webrtc") {
            val code = WebRtcManager.code
            b.valueText6.text = "Code : $code"
            b.valueText6.setOnClickListener(CopyClickListener(1, this, code))
        }
    }

    fun setStatusText(colorRes: Int, text: String) {
        val b = binding ?: return
        b.valueText1.text = text
        b.valueText1.setTextColor(ContextCompat.getColor(requireContext(), colorRes))
    }

    fun updateStatusIcon(unused: Any?) {
        // Live means a room is open or the screen is streaming, as in updateSystemBars and
        // updateViewerLinks.
        val live = simpleProjectorActive || isStreaming()
        binding?.iconImage1?.setImageResource(
            if (live) android.R.drawable.presence_online else android.R.drawable.presence_invisible
        )
    }

    fun updateSystemBars(unused: Any?) {
        val live = simpleProjectorActive || isStreaming()
        // The status bar uses one colour while live and black otherwise.
        activity?.window?.statusBarColor = if (live) 0xFF0D3B24.toInt() else Color.BLACK
    }

    fun stopStartButtonPulse() {
        // Cancels a running pulse and leaves the button fully opaque.
        binding?.btnScreenStart?.animate()?.cancel()
        binding?.btnScreenStart?.alpha = 1f
    }

    fun startSimpleConnectPulse() {
        val button = binding?.btnSimpleConnect ?: return
        // A single fade from 0.6 to 1 over 600 ms, not a repeating pulse.
        button.alpha = 0.6f
        button.animate().alpha(1f).setDuration(600L).start()
    }

    // ── Small helpers ────────────────────────────────────────────────────────

    fun showToast(message: String) {
        val ctx = context ?: return
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show()
    }

    fun openUrl(url: String) {
        try {
            // When no app can open the address, startActivity throws; the catch turns this into a
            // toast.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            showToast("\u26a0\ufe0f Impossible d'ouvrir le lien")
        }
    }

    fun copyToClipboard(value: String, toast: String) {
        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip's label is "supertool"; only the text itself is copied.
        cm.setPrimaryClip(ClipData.newPlainText("supertool", value))
        showToast(toast)
    }

    fun showHelpDialog() {
        // The neutral button opens the address that ScreenTaskLambda code 0 returns, cast to
        // String.
        AlertDialog.Builder(requireContext())
            .setTitle("Projecteur")
            .setMessage(
                "• Projecteur Web : entre le code de salle affiché par le projecteur, ou scanne son QR code.\n" +
                    "• WEB SCREEN : diffuse cet écran vers le navigateur du projecteur.\n" +
                    "• LOCAL SCREEN : diffuse cet écran sur le réseau local (port 8080)."
            )
            .setNeutralButton("Ouvrir la page") { _, _ -> openUrl(ScreenTaskLambda(0, this)() as String) }
            .setPositiveButton("OK", null)
            .show()
    }

    companion object {
        const val WEB_BASE = "http://projector.example/luckydraw"
        private const val CHANNEL_ID = "projector"

        @Volatile
        private var streaming = false

        /** True while this screen is streamed to the projector (web or local). */
        @JvmStatic
        fun isStreaming(): Boolean = streaming
    }
}
