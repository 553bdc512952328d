/*
 * Runs a screen-sharing dashboard that starts and stops a stream in one of two modes, web or
 * local, and shows viewers how to connect. The chosen mode is kept in shared preferences under
 * stream_mode and is read again on almost every repaint. Whether a stream is running is read from
 * the WebRtcManager and LocalShareState singletons. Starting goes through requestProjection, then
 * the system capture-consent screen, then screenCaptureLauncher, which starts the web stream
 * itself or hands the consent to ProjectorStreamService. A two-second refreshTask keeps the viewer
 * count, link, code, PIN and QR image current; methods using binding!! must run only between
 * onCreateView and onDestroyView.
 */
package app.ui

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings

import com.norrador.supertool.PhoneLiveActivity
import com.norrador.supertool.R
import com.norrador.supertool.service.ProjectorStreamControl
import com.norrador.supertool.service.ProjectorStreamService
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

import app.background.PulseAnimationTask
import app.background.TintedDrawable
import app.binding.DashboardBinding
import app.importer.LocalShareState
import app.importer.QualityLevel
import app.importer.WebRtcManager
import com.norrador.supertool.utils.Prefs

/**
 * onCreateView builds the DashboardBinding. onViewCreated then sets every listener and installs
 * callbacks on the two stream singletons. onDestroyView removes those callbacks and drops the
 * binding.
 */
class StreamControlFragment : Fragment() {

    /**
     * Assigned in onCreateView and set to null in onDestroyView. Methods that begin with `binding
     * ?: return` or a null check do nothing for callbacks that arrive after teardown. Those that
     * use binding!! throw if called then.
     */
    var binding: DashboardBinding? = null
    /**
     * Holds the web-mode viewer count as last applied by setViewerCount. Local mode reads its
     * count from LocalShareState instead. The idle branch of setStreamingState resets it to 0.
     */
    var viewerCount = 0
    var screenActive = false
    /**
     * requestProjection sets this flag so that the onResume following the consent dialog skips its
     * refresh once. Without it, that resume could reset the screen to idle while the stream is
     * still starting.
     */
    var awaitingProjection = false
    /**
     * The endless scale pulse on the start button. startPulseAnimation replaces it, and
     * stopPulseAnimation cancels it and sets it to null.
     */
    var pulseAnimator: ObjectAnimator? = null

    /**
     * This is a property initializer because the Activity Result API requires registration before
     * the fragment reaches the created state.
     */
    val screenCaptureLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            // The stream only starts when the user accepted and the result carries data. A refusal
            // or cancel in web mode only stops the capture service that requestProjection started.
            // Local mode hands the consent to the capture service, which opens the MJPEG server
            // (LOCAL_START then updates this screen).
            if (isLocalMode()) {
                ProjectorStreamService.start(requireActivity(), result.data!!)
            } else {
                // Web mode starts the stream here and switches the screen to streaming at once,
                // without waiting for a callback.
                WebRtcManager.startWebRtc(requireContext(), result.data!!, 2000L)
                setStreamingState(true)
            }
            // Removing the task before posting keeps only one refresh loop running.
            // btnRestartCapture can grant consent again during a web stream, and each grant would
            // otherwise add a second parallel two-second loop.
            mainHandler.removeCallbacks(refreshTask)
            mainHandler.postDelayed(refreshTask, 2000)
        } else if (!isLocalMode()) ProjectorStreamControl.stop(requireContext())
    }

    val mainHandler = Handler(Looper.getMainLooper())
    val refreshTask = object : Runnable {
        override fun run() {
            // The task re-posts itself only while a stream is active, so the loop ends by itself
            // one tick after both stream flags turn false. The capture result is the only place
            // shown that starts it.
            val streamActive = WebRtcManager.streaming || LocalShareState.localActive
            if (streamActive) {
                // Web viewers are counted by the sessions WebRtcManager holds.
                val sessions = WebRtcManager.countConnectedSessions()
                // Only web mode writes viewerCount here, and only when the count changed. For
                // example, with 2 sessions and viewerCount 1, this calls setViewerCount(2), which
                // refreshes the status pill and the viewer card before the next line refreshes the
                // card again.
                if (WebRtcManager.streaming && sessions != viewerCount) setViewerCount(sessions)
                refreshViewerInfo()
                mainHandler.postDelayed(this, 2000)
            }
        }
    }

    companion object {
        /**
         * These are row backgrounds for the selected mode: BG_SOFT goes behind the web row and
         * BG_LOCAL_SOFT behind the local row. Unselected rows get BG_NEUTRAL.
         */
        private const val BG_SOFT = 0x1522C55E
        private const val BG_LOCAL_SOFT = 0x1500D4FF
        private val BG_NEUTRAL = Color.TRANSPARENT
        /**
         * This port is shown and copied in local mode. buildViewerUrl writes 8080 as a literal
         * rather than using this constant, so the two must change together.
         */
        private const val DEFAULT_PORT = 8080
        private const val COPY_LABEL = "supertool_copy"
        private const val PREFS = "supertool_prefs"
        /**
         * The value is MODE_LOCAL, MODE_WEBRTC or "simple" until onViewCreated rewrites it.
         * isLocalMode treats any value other than MODE_LOCAL as web.
         */
        private const val KEY_STREAM_MODE = "stream_mode"
        private const val MODE_LOCAL = "local"
        private const val MODE_WEBRTC = "webrtc"

        /**
         * refreshFixedCode shows the stored code only when it is enabled and exactly six
         * characters long.
         */
        private const val KEY_FIXED_CODE_ENABLED = "phonelive_fixed_code_enabled"
        private const val KEY_FIXED_CODE_VALUE   = "phonelive_fixed_code_value"

        @JvmStatic
        fun isStreamingActive(): Boolean =
            WebRtcManager.streaming || LocalShareState.localActive
    }

    /**
     * Repaints the mode chooser, the mode header and the idle start button for `mode`. A null
     * `streaming` means the live state is read instead; setStreamMode passes null and
     * onViewCreated passes the known state. Only the idle case restyles the start button here, so
     * the streaming look comes from setStreamingState.
     */
    fun updateModeUi(mode: String, streaming: Boolean?) {
        val isLocal = mode == MODE_LOCAL
        val isWebRtc = mode == MODE_WEBRTC
        val isStreaming = streaming ?: isStreamingActive()

        binding!!.rowModeWebrtc.setBackgroundColor(if (isWebRtc) BG_SOFT else BG_NEUTRAL)
        binding!!.rowModeLocal.setBackgroundColor(if (isLocal) BG_LOCAL_SOFT else BG_NEUTRAL)

        binding!!.checkModeWebrtc.visibility = if (isWebRtc) View.VISIBLE else View.GONE
        binding!!.checkModeLocal.visibility = if (isLocal) View.VISIBLE else View.GONE

        updateCheckIcons()

        // The list mixes types, so destructuring yields four Any values and each is cast below.
        // The order must stay icon, color, label, caption, or the casts throw.
        binding?.let { b ->
            val (iconRes, iconColor, label, btnText) =
                if (mode == MODE_LOCAL)
                    listOf(R.drawable.ic_phone_screen, 0xFF00D4FF.toInt(),
                        "LOCAL SCREEN",
                        getString(R.string.stream_control_button_launch_local))
                else
                    listOf(R.drawable.ic_phone_screen_web, 0xFF22C55E.toInt(),
                        "WEB SCREEN",
                        getString(R.string.stream_control_button_launch_web))

            b.imgModeIcon.setImageResource(iconRes as Int)
            ImageViewCompat.setImageTintList(b.imgModeIcon, ColorStateList.valueOf(iconColor as Int))
            b.tvModeLabel.text = label as String
            b.tvLaunchCaption.text = btnText as String
        }

        updateStreamIcon(isStreaming)
        refreshViewerInfo()
        refreshFixedCode()

        binding!!.btnScreenStart.visibility = View.VISIBLE   // toujours visible : Lancer ou Stop

        // The quality card is shown only while idle, so a level can be picked only before a stream
        // starts.
        binding!!.cardQuality.visibility = if (!isStreaming) View.VISIBLE else View.GONE

        if (!isStreaming) {
            // The tint reads the stored mode rather than the `mode` parameter. Every caller shown
            // stores the mode first, so the two agree.
            binding!!.btnScreenStart.text = getString(R.string.stream_control_button_launch)
            binding!!.btnScreenStart.backgroundTintList =
                ColorStateList.valueOf(if (isLocalMode()) 0xFF00D4FF.toInt() else 0xFF22C55E.toInt())
            binding!!.btnScreenStart.setTextColor(0xFF0A0E1A.toInt())
            binding!!.btnScreenStart.strokeColor = ColorStateList.valueOf(Color.TRANSPARENT)
            binding!!.btnScreenStart.strokeWidth = 0
        }
    }

    /**
     * A blank value is ignored without a toast, for example an empty IP or an empty code.
     */
    fun copyToClipboard(value: String, toastMessage: String) {
        if (value.isBlank()) return
        val clip = ClipData.newPlainText(COPY_LABEL, value)
        val manager = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(clip)
        Toast.makeText(requireContext(), toastMessage, Toast.LENGTH_LONG).show()
    }

    /**
     * Reads the preference on every call, so a change made by setStreamMode shows at once. A
     * missing key gives "simple", which counts as web. requireContext throws if the fragment is
     * detached.
     */
    fun isLocalMode(): Boolean =
        requireContext()
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_STREAM_MODE, "simple") == MODE_LOCAL

    /**
     * Shows the preset six-character code only while idle in web mode. Once a stream runs, the
     * live code in the viewer card replaces it. Returns quietly when the fragment is detached or
     * the view is gone.
     */
    fun refreshFixedCode() {
        val ctx = context ?: return
        val codeView = binding?.tvStreamFixedCode ?: return
        val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val enabled = prefs.getBoolean(KEY_FIXED_CODE_ENABLED, false)
        val fixedCode = prefs.getString(KEY_FIXED_CODE_VALUE, "") ?: ""
        val showCode = enabled && fixedCode.length == 6 && !isLocalMode() && !isStreamingActive()
        if (showCode) {
            // For example, "123456" becomes "123 456". The spans below make the prefix bold at
            // 0.75 size and the code bold at 1.2 size.
            val formatted = fixedCode.take(3) + " " + fixedCode.drop(3)
            val prefix = getString(R.string.stream_control_code_prefix)
            val content = "$prefix$formatted"
            val span = SpannableString(content)
            span.setSpan(StyleSpan(android.graphics.Typeface.BOLD),
                0, prefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(RelativeSizeSpan(0.75f),
                0, prefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(StyleSpan(android.graphics.Typeface.BOLD),
                prefix.length, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(RelativeSizeSpan(1.2f),
                prefix.length, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            codeView.text = span
            codeView.visibility = View.VISIBLE
            // The click handler reads the stored value again when tapped, so it copies the current
            // preference even if it changed after the text was drawn.
            codeView.setOnClickListener {
                val current = prefs.getString(KEY_FIXED_CODE_VALUE, "") ?: ""
                copyToClipboard(current, getString(R.string.stream_control_code_copied))
            }
        } else {
            codeView.visibility = View.GONE
            codeView.setOnClickListener(null)
        }
    }

    /**
     * Rebuilds the whole viewer card from current state. The refresh loop, mode changes,
     * setViewerCount, setStreamingState and both stream callbacks all call it. After the binding
     * check it uses requireContext, so a detached fragment with a live binding would throw.
     */
    fun refreshViewerInfo() {
        val b = binding ?: return
        val ctx = requireContext()

        val viewerUrl = buildViewerUrl()
        b.tvViewerUrl.text = viewerUrl

        val anyStreaming = isStreamingActive()
        // The links card and the mode chooser are shown one at a time: links while streaming, the
        // chooser while idle.
        b.layoutViewerLinks.visibility = if (anyStreaming) View.VISIBLE else View.GONE
        b.layoutModeConnexion.visibility = if (!anyStreaming) View.VISIBLE else View.GONE

        // Local mode counts viewers through LocalShareState. Web mode uses the count last passed to
        // setViewerCount.
        val (colorId, modeLabel, viewers) = if (isLocalMode())
            Triple(R.color.stream_local_blue, getString(R.string.stream_control_badge_local), LocalShareState.localViewerCount())
        else
            Triple(R.color.stream_web_green, getString(R.string.stream_control_badge_web), viewerCount)

        val color = ContextCompat.getColor(ctx, colorId)

        b.layoutViewerLinks.setStrokeColor(ColorStateList.valueOf(color))
        b.tvViewerTitle.setTextColor(color)
        b.tvViewerCode.setTextColor(color)
        b.tvViewerIp.setTextColor(color)
        b.tvViewerPort.setTextColor(color)

        val prefix   = getString(R.string.stream_control_status_prefix)
        val statusText = "$prefix$modeLabel"
        // The status label is filled in below but stays hidden.
        b.tvViewerModeLabel.visibility = View.GONE
        val span = SpannableString(statusText)
        span.setSpan(ForegroundColorSpan(color), prefix.length, statusText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        b.tvViewerModeLabel.text = span

        b.layoutViewerLiveBadge.visibility = if (anyStreaming) View.VISIBLE else View.GONE
        b.tvViewerCount.text = "👁 $viewers"
        // The badge takes one tint when there is at least one viewer and another when there are
        // none.
        b.layoutViewerLiveBadge.backgroundTintList = ColorStateList.valueOf(
            if (viewers > 0) 0xFF1A8A3A.toInt() else 0xFFFF4757.toInt()
        )

        if (isLocalMode()) {
            b.tvViewerCode.visibility = View.GONE
            // The IP is shown and copied exactly as LocalShareState returns it.
            val ip = LocalShareState.localIp()
            b.tvViewerIp.text = getString(R.string.stream_control_ip_format, ip)
            b.tvViewerPort.text = getString(R.string.stream_control_port_format, DEFAULT_PORT.toString())
            b.tvViewerIp.setOnClickListener {
                copyToClipboard(ip, getString(R.string.tab_connect_ip_copied))
            }
            b.tvViewerPort.setOnClickListener {
                copyToClipboard(DEFAULT_PORT.toString(), getString(R.string.tab_connect_ip_copied))
            }
            b.layoutViewerLocalInfo.visibility = if (anyStreaming) View.VISIBLE else View.GONE
        } else {
            b.layoutViewerLocalInfo.visibility = View.GONE
            // For example, "123456" is shown and copied as "123-456". A code of any other length,
            // including empty, is left unchanged.
            val code = WebRtcManager.code.let {
                if (it.length == 6) it.take(3) + "-" + it.drop(3) else it
            }
            b.tvViewerCode.text = code
            // The code row appears only while streaming and only when a code exists.
            b.layoutViewerCodeRow.visibility = if (anyStreaming && code.isNotEmpty()) View.VISIBLE else View.GONE
            b.tvViewerCode.setOnClickListener {
                copyToClipboard(code, getString(R.string.tab_connect_code_copied))
            }
        }

        val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The PIN settings are read under literal keys, not companion constants.
        val pinEnabled = prefs.getBoolean("projweb_pin_enabled", false)
        val pinVisible = anyStreaming && pinEnabled && !isLocalMode()
        b.layoutViewerPin.visibility = if (pinVisible) View.VISIBLE else View.GONE
        if (pinVisible) {
            // The PIN is masked again on every refresh. While streaming, the refresh loop calls
            // this method every two seconds, so a shown PIN can also be hidden by the next tick.
            b.tvViewerPin.text = "••••"
            // Each refresh creates a new handler and a new hide slot, and the local showPin below
            // captures them.
            val pinHandler = Handler(Looper.getMainLooper())
            var hideTask: Runnable? = null
            // Affiche le PIN quelques secondes puis le masque à nouveau.
            fun showPin() {
                val pin = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getString("projweb_pin_code", "") ?: ""
                // An empty stored PIN shows a dash placeholder instead of blank text.
                b.tvViewerPin.text = pin.ifEmpty { "---- " }
                hideTask?.let { pinHandler.removeCallbacks(it) }
                // The previous hide is cancelled before a new one is posted, so each tap restarts
                // the two-second window. For example, taps at 0 s and 1.5 s hide the PIN at 3.5 s.
                hideTask = Runnable { b.tvViewerPin.text = "••••" }.also { pinHandler.postDelayed(it, 2000) }
            }
            b.tvViewerPin.setOnClickListener { showPin() }
            // Returning true consumes the long press, so no further long-click handling runs.
            b.tvViewerPin.setOnLongClickListener { showPin(); true }
        }

        if (anyStreaming) {
            // Encodes the same URL shown in tvViewerUrl as a 512×512 image, with a black pixel
            // wherever the matrix bit is set. It is redrawn on every refresh while streaming. If
            // encoding throws, the previous image stays.
            val qrBitmap = try {
                val matrix = QRCodeWriter()
                    .encode(viewerUrl, BarcodeFormat.QR_CODE, 512, 512)
                val bmp = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
                for (x in 0 until 512) for (y in 0 until 512)
                    bmp.setPixel(x, y, if (matrix[x, y]) 0xFF000000.toInt() else 0xFFFFFFFF.toInt())
                bmp
            } catch (_: Exception) { null }
            if (qrBitmap != null) b.imgViewerQr.setImageBitmap(qrBitmap)
        } else {
            // The QR image is cleared while idle.
            b.imgViewerQr.setImageDrawable(null)
        }
    }

    /**
     * In web mode, this makes sure a session code exists before asking consent, so the link can
     * carry it. On Android 14 and later it first starts ProjectorStreamService with a prepare
     * action and waits 250 ms before showing the consent screen. Older versions show the consent
     * screen at once. The result goes to screenCaptureLauncher.
     */
    fun requestProjection() {
        val ctx = requireContext()
        if (!isLocalMode()) {
            WebRtcManager.ensureSessionCode(requireContext())
        }
        awaitingProjection = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val svcIntent = Intent(ctx, ProjectorStreamService::class.java).apply {
                action = "com.example.supertool.PROJECTOR_PREPARE"
            }
            ctx.startService(svcIntent)
            Handler(Looper.getMainLooper()).postDelayed({
                val manager = ctx.getSystemService(Context.MEDIA_PROJECTION_SERVICE)
                        as MediaProjectionManager
                screenCaptureLauncher.launch(manager.createScreenCaptureIntent())
            }, 250L)
        } else {
            val manager = ctx.getSystemService(Context.MEDIA_PROJECTION_SERVICE)
                    as MediaProjectionManager
            screenCaptureLauncher.launch(manager.createScreenCaptureIntent())
        }
    }

    /**
     * Saves the mode first, because isLocalMode and the repaint read it back. Only while idle is
     * the quality reset to the mode's default, HIGH for local and MEDIUM for web. During a stream,
     * the running stream is not touched.
     */
    fun setStreamMode(mode: String) {
        requireContext()
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_STREAM_MODE, mode)
            .apply()
        if (!isStreamingActive()) {
            WebRtcManager.quality = if (mode == MODE_LOCAL)
                QualityLevel.HIGH else QualityLevel.MEDIUM
            // The level was just assigned, so `changed` is false inside this call and no toast
            // appears.
            updateQualitySelection(WebRtcManager.quality)
        }
        updateModeUi(mode, null)
    }

    /**
     * Stores `level` in WebRtcManager.quality and highlights exactly one of the three rows.
     * `changed` is computed before the overwrite.
     */
    fun updateQualitySelection(level: QualityLevel) {
        val changed = level != WebRtcManager.quality
        WebRtcManager.quality = level
        listOf(
            Triple(binding!!.rowQualityLow, binding!!.checkQualityLow, QualityLevel.LOW),
            Triple(binding!!.rowQualityMedium, binding!!.checkQualityMedium, QualityLevel.MEDIUM),
            Triple(binding!!.rowQualityHigh, binding!!.checkQualityHigh, QualityLevel.HIGH)
        ).forEach { (row, check, l) ->
            val selected = l == level
            row.setBackgroundColor(if (selected) 0x152ED573 else Color.TRANSPARENT)
            check.visibility = if (selected) View.VISIBLE else View.GONE
        }

        // A change made during a web stream is still stored, and the user is shown a note about
        // it; showing the current level, as a new view does, is no change.
        if (WebRtcManager.streaming && changed) {
            Toast.makeText(requireContext(), getString(R.string.stream_control_quality_local_note), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * true hides the status and navigation bars, and a swipe shows them briefly. false brings them
     * back. Does nothing when the fragment is detached or the window has no insets controller.
     */
    fun setSystemBarsHidden(hidden: Boolean) {
        val window = activity?.window ?: return
        val insetsController = WindowCompat.getInsetsController(window, window.decorView) ?: return
        if (hidden) {
            insetsController.hide(WindowInsetsCompat.Type.systemBars())
            insetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            insetsController.show(WindowInsetsCompat.Type.systemBars())
            // Asks for insets again so views that pad for the bars lay out again after the bars
            // return.
            activity?.window?.decorView?.let { ViewCompat.requestApplyInsets(it) }
        }
    }

    fun setStatusText(colorRes: Int, text: String) {
        val b = binding ?: return
        val color = ContextCompat.getColor(requireContext(), colorRes)
        b.tvStatusPill.text = text
        // The pill background always gets the same fixed tint; only the text color follows
        // colorRes.
        b.tvStatusPill.backgroundTintList = ColorStateList.valueOf(0x22000000)
        b.tvStatusPill.setTextColor(color)
    }

    // The JVM name keeps this apart from the setter of the viewerCount property.
    @JvmName("applyViewerCount")
    fun setViewerCount(count: Int) {
        // Ignored after the view is destroyed, so a late callback changes nothing, not even
        // viewerCount. Otherwise it stores the count, updates the check tints, sets the pill to
        // the active text with the mode label (even for 0) and repaints the card.
        if (binding == null) return
        viewerCount = count
        updateCheckIcons()
        val (colorId, statusLabel) = if (isLocalMode())
            Pair(R.color.stream_local_blue, "LOCAL SCREEN")
        else
            Pair(R.color.stream_web_green, "WEB SCREEN")
        setStatusText(colorId, getString(R.string.stream_control_status_active, statusLabel))
        refreshViewerInfo()
    }

    /**
     * Switches the whole screen between streaming and idle. It toggles the system bars, the host's
     * navigation icon and pulse, the start button's look and pulse, the quality card, the stream
     * icon and the viewer card. Callers include the capture result, the stream callbacks, the
     * start button, onResume and onViewCreated.
     */
    fun setStreamingState(streaming: Boolean) {
        if (binding == null) return
        setSystemBarsHidden(streaming)

        // Only a PhoneLiveActivity host gets the navigation-icon change; any other host skips it.
        // Streaming wraps the icon in TintedDrawable and posts PulseAnimationTask with 0. Idle
        // cancels and clears the activity's navAnimator, restores the plain icon and posts the
        // task with 1.
        val phoneActivity = activity as? PhoneLiveActivity
        phoneActivity?.let { act ->
            val nav = act.binding.bottomNavigation
            val dashItem = nav.menu.findItem(R.id.nav_vibreur)
            if (dashItem != null) {
                if (streaming) {
                    val baseIcon = ContextCompat.getDrawable(
                        act, R.drawable.ic_import_rounded)!!
                    dashItem.icon = TintedDrawable(baseIcon)
                    nav.post(PulseAnimationTask(act, 0))
                } else {
                    act.navAnimator?.cancel()
                    act.navAnimator = null
                    dashItem.icon = ContextCompat.getDrawable(
                        act, R.drawable.ic_import_rounded)
                    nav.post(PulseAnimationTask(act, 1))
                }
            }
        }

        if (streaming) {
            binding!!.btnScreenStart.text = getString(R.string.stream_control_button_stop)
            binding!!.btnScreenStart.backgroundTintList = ColorStateList.valueOf(0xFFEF4444.toInt())
            binding!!.btnScreenStart.setTextColor(Color.WHITE)
            if (isLocalMode()) {
                // setViewerCount(0) also sets the pill to the active text.
                setViewerCount(0)
            } else {
                setViewerCount(0)
            }
            startPulseAnimation()
        } else {
            stopPulseAnimation()
            binding!!.btnScreenStart.text        = getString(R.string.stream_control_button_launch)
            binding!!.btnScreenStart.backgroundTintList =
                ColorStateList.valueOf(if (isLocalMode()) 0xFF00D4FF.toInt() else 0xFF22C55E.toInt())
            binding!!.btnScreenStart.setTextColor(0xFF0A0E1A.toInt())
            setStatusText(R.color.stream_web_orange, getString(R.string.stream_control_status_ready))
            // The idle branch writes the field directly rather than calling setViewerCount, which
            // would replace the "ready" text above with the active text.
            viewerCount = 0
        }

        updateCheckIcons()
        // Hides the quality card while streaming, the same rule updateModeUi applies.
        binding!!.cardQuality.visibility = if (!streaming) View.VISIBLE else View.GONE
        updateStreamIcon(streaming)
        refreshViewerInfo()
    }

    /**
     * The previous animator is cancelled first, so repeated calls, such as each onResume during a
     * stream, never stack animators. The button scales between 0.97 and 1.03 over 650 ms,
     * reversing forever.
     */
    fun startPulseAnimation() {
        pulseAnimator?.cancel()
        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.97f, 1.03f)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.97f, 1.03f)
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(binding!!.btnScreenStart, scaleX, scaleY).apply {
            duration = 650
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    /**
     * Cancelling leaves the button at whatever scale it had reached, so the scale is set back to 1
     * here.
     */
    fun stopPulseAnimation() {
        pulseAnimator?.cancel(); pulseAnimator = null
        binding?.btnScreenStart?.apply { scaleX = 1f; scaleY = 1f }
    }

    /**
     * Picks the stream icon and tint: the local icon while streaming locally, the web icon while
     * streaming on the web, and the idle icon with the stream_web_green color otherwise.
     */
    fun updateStreamIcon(streaming: Boolean) {
        val b = binding ?: return
        val (res, color) = when {
            streaming && isLocalMode() ->
                R.drawable.ic_phone_screen to 0xFF00D4FF.toInt()
            streaming ->
                R.drawable.ic_phone_screen_web to 0xFF22C55E.toInt()
            else ->
                R.drawable.ic_stream_idle to
                        ContextCompat.getColor(requireContext(), R.color.stream_web_green)
        }
        b.imgStreamIcon.apply {
            setImageResource(res)
            imageTintList = ColorStateList.valueOf(color)
        }
    }

    /**
     * A mode's check mark gets the stream_web_green resource color only when its stream runs with
     * at least one viewer. Otherwise it gets that mode's fixed tint. Web uses viewerCount and
     * local asks LocalShareState.
     */
    fun updateCheckIcons() {
        if (binding == null) return
        val webActive = WebRtcManager.streaming && viewerCount > 0
        val localActive = LocalShareState.localActive &&
                LocalShareState.localViewerCount() > 0
        binding!!.checkModeWebrtc.imageTintList = ColorStateList.valueOf(
            if (webActive) ContextCompat.getColor(requireContext(), R.color.stream_web_green)
            else 0xFF22C55E.toInt()
        )
        binding!!.checkModeLocal.imageTintList = ColorStateList.valueOf(
            if (localActive) ContextCompat.getColor(requireContext(), R.color.stream_web_green)
            else 0xFF00D4FF.toInt()
        )
    }

    /**
     * Local mode gives an http address of the local IP with port 8080. Web mode gives the viewer
     * page with a code query parameter when a code exists, or without one otherwise. The code goes
     * in raw, without the dash shown on screen. The URL text, QR image and open/share/copy buttons
     * all use this method.
     */
    fun buildViewerUrl(): String =
        if (isLocalMode()) {
            val ip = LocalShareState.localIp()
            "http://$ip:8080"
        } else {
            if (WebRtcManager.code.isNotEmpty())
                "http://viewer.example/phonelive/web/viewer_web.html?code=${WebRtcManager.code}"
            else
                "http://viewer.example/phonelive/web/viewer_web.html"
        }

    /**
     * Inflates the layout and builds DashboardBinding by looking up each id. The arguments are
     * positional, so their order must follow the DashboardBinding constructor. The root cast
     * throws if the layout root is not a LinearLayout.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_stream_control, container, false)
        // Chaque vue est obligatoire : la première absente interrompt la création.
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        binding = DashboardBinding(
            root as LinearLayout,
            requireChild<MaterialButton>(R.id.btn_copy_viewer_links),
            requireChild<MaterialButton>(R.id.btn_open_viewer_links),
            requireChild<TextView>(R.id.btn_restart_capture),
            requireChild<MaterialButton>(R.id.btn_screen_start),
            requireChild<MaterialButton>(R.id.btn_share_viewer_links),
            requireChild<MaterialCardView>(R.id.card_quality),
            requireChild<ImageView>(R.id.check_mode_local),
            requireChild<ImageView>(R.id.check_mode_webrtc),
            requireChild<ImageView>(R.id.check_quality_high),
            requireChild<ImageView>(R.id.check_quality_low),
            requireChild<ImageView>(R.id.check_quality_medium),
            requireChild<LinearLayout>(R.id.header_stream),
            requireChild<ImageView>(R.id.img_stream_logo),
            requireChild<ImageView>(R.id.img_mode_icon),
            requireChild<ImageView>(R.id.img_stream_icon),
            requireChild<ImageView>(R.id.img_viewer_qr),
            requireChild<LinearLayout>(R.id.layout_mode_connexion),
            requireChild<LinearLayout>(R.id.layout_viewer_code_row),
            requireChild<LinearLayout>(R.id.layout_viewer_info),
            requireChild<MaterialCardView>(R.id.layout_viewer_links),
            requireChild<LinearLayout>(R.id.layout_viewer_live_badge),
            requireChild<LinearLayout>(R.id.layout_viewer_local_info),
            requireChild<LinearLayout>(R.id.layout_viewer_pin),
            requireChild<LinearLayout>(R.id.row_mode_local),
            requireChild<LinearLayout>(R.id.row_mode_start),
            requireChild<LinearLayout>(R.id.row_mode_webrtc),
            requireChild<LinearLayout>(R.id.row_quality_high),
            requireChild<LinearLayout>(R.id.row_quality_low),
            requireChild<LinearLayout>(R.id.row_quality_medium),
            requireChild<TextView>(R.id.tv_stream_fixed_code),
            requireChild<TextView>(R.id.tv_launch_caption),
            requireChild<TextView>(R.id.tv_mode_label),
            requireChild<TextView>(R.id.tv_status_pill),
            requireChild<TextView>(R.id.tv_viewer_code),
            requireChild<TextView>(R.id.tv_viewer_url),
            requireChild<TextView>(R.id.tv_viewer_title),
            requireChild<TextView>(R.id.tv_viewer_count),
            requireChild<TextView>(R.id.tv_viewer_ip),
            requireChild<TextView>(R.id.tv_viewer_port),
            requireChild<TextView>(R.id.tv_viewer_mode_label),
            requireChild<TextView>(R.id.tv_viewer_pin)
        )
        return root
    }

    /**
     * Restores the bars and stops the pulse while the binding still exists, because
     * stopPulseAnimation resets the button through it. It then clears both singleton callbacks so
     * they stop touching this view, and sets the binding to null last.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        setSystemBarsHidden(false)
        stopPulseAnimation()
        WebRtcManager.lastAction     = null
        LocalShareState.localCallback = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        if (binding == null) return
        // Skips the refresh exactly once after requestProjection and clears the flag.
        if (awaitingProjection) { awaitingProjection = false; return }

        refreshFixedCode()

        // While idle, this reapplies the full idle state, including the "ready" pill. During a
        // stream, only the start-button pulse is restarted.
        if (!isStreamingActive()) {
            setStreamingState(false)
        } else {
            startPulseAnimation()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sans stream en cours : le mode « simple » est remplacé par le mode WebRTC.
        if (!WebRtcManager.streaming && !LocalShareState.localActive) {
            // Only a missing key or "simple" is rewritten to MODE_WEBRTC. A stored local or webrtc
            // choice is kept. This runs before any later read of the mode.
            val mode = Prefs.getPrefs(requireContext()).getString(KEY_STREAM_MODE, "simple")
            if ((mode ?: "simple") == "simple") {
                Prefs.getPrefs(requireContext()).edit().putString(KEY_STREAM_MODE, MODE_WEBRTC).apply()
            }
        }

        // For example, at density 2.0 this gives 24 px, which is added to the platform
        // status_bar_height dimen (0 if not found) for the header's top padding.
        val sidePaddingPx = (12 * resources.displayMetrics.density).toInt()
        val statusBarHeight = resources.getIdentifier("status_bar_height", "dimen", "android")
            .takeIf { it > 0 }?.let { resources.getDimensionPixelSize(it) } ?: 0
        binding!!.headerStream.setPadding(
            binding!!.headerStream.paddingLeft,
            statusBarHeight + sidePaddingPx,
            binding!!.headerStream.paddingRight,
            binding!!.headerStream.paddingBottom
        )
        // Called on every view creation, before the stream flags are read again below.
        WebRtcManager.initWebRtc(requireContext())

        val anyStreaming = WebRtcManager.streaming || LocalShareState.localActive
        if (!anyStreaming) {
            val mode = requireContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_STREAM_MODE, "simple")
            // Sets the quality default for the stored mode only while idle, the same rule
            // setStreamMode uses.
            WebRtcManager.quality = if (mode == MODE_LOCAL)
                QualityLevel.HIGH
            else
                QualityLevel.MEDIUM
        }
        // The quality was just set above, so the next call finds no change and shows no toast.
        setStreamingState(anyStreaming)
        updateQualitySelection(WebRtcManager.quality)

        val mode = requireContext()
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_STREAM_MODE, "simple")
        // Passes the stream state already known, so updateModeUi does not read it again.
        updateModeUi(mode ?: "simple", anyStreaming)

        // Sélection du mode par tap sur la ligne entière
        binding!!.rowModeWebrtc.setOnClickListener { setStreamMode(MODE_WEBRTC) }
        binding!!.rowModeLocal.setOnClickListener { setStreamMode(MODE_LOCAL) }

        // The row is ignored during a stream. Stopping is left to btnScreenStart.
        binding!!.rowModeStart.setOnClickListener {
            if (!isStreamingActive()) {
                requestProjection()
            }
        }

        // Qualité
        binding!!.rowQualityLow.setOnClickListener { updateQualitySelection(QualityLevel.LOW) }
        binding!!.rowQualityMedium.setOnClickListener { updateQualitySelection(QualityLevel.MEDIUM) }
        binding!!.rowQualityHigh.setOnClickListener { updateQualitySelection(QualityLevel.HIGH) }

        // Tap sur le statut WebRTC → relance la capture
        binding!!.btnRestartCapture.setOnClickListener {
            // Asks for consent again only during a web stream with a six-character code. The
            // capture result then restarts the web stream and resets the refresh loop.
            if (!WebRtcManager.streaming) return@setOnClickListener
            if (WebRtcManager.code.length != 6) return@setOnClickListener
            requestProjection()
        }

        binding!!.btnScreenStart.setOnClickListener {
            // Stops both kinds of stream whatever the stored mode, then returns the screen to
            // idle.
            if (isStreamingActive()) {
                WebRtcManager.stopWebRtc()
                LocalShareState.stopLocal(requireContext())
                setStreamingState(false)
                setSystemBarsHidden(false)
                refreshViewerInfo()
            } else {
                requestProjection()
            }
        }
        binding!!.btnOpenViewerLinks.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(buildViewerUrl()))) }
        // Shares the viewer URL as plain text through the system chooser, with no chooser title.
        binding!!.btnShareViewerLinks.setOnClickListener { startActivity(Intent.createChooser(Intent().apply { action = Intent.ACTION_SEND; type = "text/plain"; putExtra(Intent.EXTRA_TEXT, buildViewerUrl()) }, null)) }
        binding!!.btnCopyViewerLinks.setOnClickListener { copyToClipboard(buildViewerUrl(), getString(R.string.stream_control_link_copied)) }

        // Runs WebRtcManager actions on the main thread. If the fragment has no activity, the
        // action is dropped. This replaces any earlier callback, and onDestroyView clears it.
        WebRtcManager.lastAction = { action -> activity?.runOnUiThread {
            when (action) {
                WebRtcManager.ACTION_PAUSE -> {
                    // setViewerCount sets the active text, so the busy text must come after it to
                    // stay.
                    setViewerCount(0)
                    setStatusText(R.color.stream_web_orange, getString(R.string.stream_control_status_busy))
                }
                WebRtcManager.ACTION_RESUME -> {
                    // Applies the current count again, which also restores the active pill text.
                    setViewerCount(viewerCount)
                }
                WebRtcManager.ACTION_RESUME_REMOTE,
                WebRtcManager.ACTION_PAUSE_REMOTE -> {
                    if (action == WebRtcManager.ACTION_PAUSE_REMOTE)
                        setViewerCount(0)
                    else
                        setViewerCount(0)
                }
                WebRtcManager.ACTION_STOP -> {
                    // Stops the manager and goes idle. The "ready" text is set last because
                    // setViewerCount(0) would otherwise leave the active text.
                    WebRtcManager.stopWebRtc()
                    setStreamingState(false)
                    setViewerCount(0)
                    setStatusText(R.color.stream_web_orange, getString(R.string.stream_control_status_ready))
                }
            }
        }}

        // Runs LocalShareState actions on the main thread in the same way. onDestroyView clears
        // this callback too.
        LocalShareState.localCallback = { action -> activity?.runOnUiThread {
            when (action) {
                // LOCAL_START arrives once the capture service is running. This is where local
                // mode switches the screen to streaming.
                LocalShareState.LOCAL_START -> {
                    setStatusText(R.color.stream_web_orange, getString(R.string.stream_control_status_starting_local))
                    setStreamingState(true)
                    refreshViewerInfo()
                }
                LocalShareState.LOCAL_STOP -> {
                    setStreamingState(false)
                    // setViewerCount(0) leaves the pill on the active text, so "ready" is set
                    // afterwards.
                    setViewerCount(0)
                    setStatusText(R.color.stream_web_orange, getString(R.string.stream_control_status_ready))
                    refreshViewerInfo()
                }
                // A change in local viewers only repaints the card. The count is read from
                // LocalShareState there.
                LocalShareState.LOCAL_VIEWERS -> refreshViewerInfo()
            }
        }}
    }
}
