/*
 * Runs a raffle draw screen: it picks a random participant who is not struck from the stored list,
 * animates the pick in one of three modes, then shows, records and may strike the winner.
 * onCreateView builds the PlayerControlsBinding, onViewCreated wires the click and move listeners,
 * and onResume calls refreshUi, which re-reads Prefs into the views. A draw goes startSpin →
 * prepareSpin → startSpinAnimation, which sets spinning and starts either a wheel animation or a
 * posted tick runnable. showWinner ends the draw and queues the return to idle or the next
 * automatic draw. Every timed job shares one main-thread Handler, which onDestroyView clears in
 * one call.
 */
package com.norrador.supertool.fragments

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.background.ActionClickListener
import app.background.DispatchRunnable
import app.background.WheelEndListener
import app.background.WheelEntry
import app.background.WheelOrTextAnimListener
import app.binding.HomeBinding
import app.binding.PlayerControlsBinding
import app.importer.ProjectorManager
import app.ui.BackgroundTask
import app.ui.BackgroundTouchListener
import app.ui.BitmapLoadCallback
import app.ui.DialogDismissListener
import app.ui.FadeOutRemoveRunnable
import app.ui.ParticipantAnimationRunnable
import app.ui.ParticipantRevealAction
import app.ui.PrefToggleLambda
import app.ui.ScreenTaskLambda
import app.ui.NumberDisplayToggleHandler
import app.ui.NameDisplayToggleHandler
import app.ui.SlideshowTask
import app.ui.SpinResultHandler
import app.ui.TickRunnable
import app.ui.TombolaClickListener
import app.ui.TombolaCountdown
import app.ui.TombolaFragmentTask
import app.ui.TombolaLongClickListener
import app.ui.TombolaSpinTickRunnable
import app.ui.MoverTouchListener
import app.ui.WheelZoomListener
import app.ui.ZoomGestureListener
import com.bumptech.glide.Glide
import com.norrador.supertool.utils.Prefs
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.norrador.supertool.GridOverlayView
import com.norrador.supertool.OutlinedTextView
import com.norrador.supertool.R
import com.norrador.supertool.SpinWheelView
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.models.DrawEntry
import com.norrador.supertool.models.Participant
import java.io.File
import kotlin.jvm.internal.Ref
import kotlin.math.max

/**
 * The draw screen (Tombola tab 0): draws a participant of the active list in bar (0), wheel (1) or
 * list (2) mode, shows the winner, strikes and records it, and lets the user place the number,
 * name, button, logo and wheel ("OK mode"). Its backgrounds are the three screens of the settings:
 * 1 while idle, 2 while spinning, 3 with the result.
 */
class TombolaFragment : Fragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView; nearly every method returns early when it
     * is null, so a late callback after the view is gone does nothing.
     */
    var binding: PlayerControlsBinding? = null

    /** The activity's binding (info bar groups, title). */
    val mainBinding: HomeBinding?
        get() = (activity as? TombolaActivity)?.binding

    // One handler for every timed job, so any of these names removes what another posted.
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * All of these getters return the same instance, so the single
     * removeCallbacksAndMessages(null) in onDestroyView cancels every pending job, whichever name
     * posted it.
     */
    val tickHandler get() = mainHandler
    val spinHandler get() = mainHandler
    val vibrationHandler get() = mainHandler
    val overlayHandler get() = mainHandler
    val cycleHandler get() = mainHandler
    val slideshowHandler get() = mainHandler
    val backgroundHandler get() = mainHandler
    val dialogHandler get() = mainHandler

    /**
     * True from the pick in startSpinAnimation until showWinner or resetToIdle. It blocks a second
     * spin, makes a second showWinner call do nothing, and stops refreshUi from replacing the
     * wheel's entries mid-spin.
     */
    var spinning = false
    /**
     * Set when a spin starts. After a result it stays true only while an automatic draw is queued.
     * showWinner without auto-spin, resetToIdle and onDestroyView clear it.
     */
    var drawActive = false
    var controlsHidden = false
    /**
     * Set when an image slideshow starts and cleared by stopBackgroundCycles and onDestroyView.
     */
    var running = false
    /**
     * Kept so they can be removed later: the mode's tick or the wheel's frame loop, and the
     * feedback TickRunnable.
     */
    var spinRunnable: Runnable? = null
    var vibrationRunnable: Runnable? = null
    /**
     * The pending style-dialog close, and the pending return to idle that cancelHideRunnable
     * removes.
     */
    var hideDialogRunnable: Runnable? = null
    var hideRunnable: Runnable? = null
    /**
     * Set at the random pick and again in showWinner with the participant actually shown.
     */
    var winner: Participant? = null
    /**
     * Cached copy of the stored list. It is reloaded by refreshUi and startSpinAnimation, and
     * replaced after an auto-strike.
     */
    var participants: List<Participant> = emptyList()
    /**
     * Set only when screen 2 uses a synchronised colour cycle; stopBackgroundCycles sets it back
     * to null.
     */
    var cycler: (() -> Unit)? = null
    /**
     * The five movable views; hidePlacementGrid restores their alpha to 1.
     */
    var touchTargets: List<View> = emptyList()

    // Background image (the decoration picture): scale and offsets, one state for every caller.
    var bgScale = 1f
    /**
     * Alias of bgScale, so a caller that uses either name reads and writes the same value.
     */
    var backgroundScale: Float
        get() = bgScale
        set(value) { bgScale = value }
    var scaleDetector: ScaleGestureDetector? = null
    /**
     * Loaded from tirage_bg_tx and tirage_bg_ty in loadBackgroundImage and added after the scale
     * in updateBackgroundMatrix, so they are screen pixels.
     */
    var bgOffsetX = 0f
    var bgOffsetY = 0f
    var touchStartX = 0f
    var touchStartY = 0f
    /**
     * Bitmap size used to centre the picture. While it is 0, the first translate in
     * updateBackgroundMatrix is a no-op.
     */
    var bgImageWidth = 0
    var bgImageHeight = 0

    /**
     * At most one hint is shown; each new hint, prepareSpin and hidePlacementGrid remove the
     * previous one from its parent.
     */
    var hintView: TextView? = null

    // Colour cycles and slideshows.
    var palette: List<Int> = emptyList()
    /**
     * Index into palette; stopBackgroundCycles and applyScreenBackground reset it to 0.
     */
    var cycleIndex = 0
    var backgroundColor = 0
    var slideshowIndex = 0
    var backgroundIndex = 0

    /**
     * Used only by a timed wheel spin. A manual-stop wheel turns by a posted frame runnable, which
     * stopSpinMotion removes through spinRunnable.
     */
    private var wheelAnimator: ValueAnimator? = null
    /**
     * Created on the first video and reused for later screens; stopVideo only stops it, and
     * onDestroyView releases it.
     */
    private var player: ExoPlayer? = null
    /**
     * Wall-clock start and length of the spin in ms. Stop becomes available at spinStart +
     * spinDurationMs, so an unlimited spin (length 0) offers it at once.
     */
    private var spinStart = 0L
    private var spinDurationMs = 0L
    /** Whether this spin runs until Stop (manual stop, or no time limit). */
    var manualStop = false
        /**
         * Written only in startSpinAnimation, at the start of each spin.
         */
        private set
    /**
     * The queued next draw. prepareSpin and resetToIdle remove it so it cannot fire into another
     * spin or the idle screen.
     */
    private var autoSpinTask: Runnable? = null
    /**
     * True from showWinner until resetDisplay or prepareSpin. Together with spinning, it stops
     * refreshUi from reloading the idle background over screen 2 or 3.
     */
    private var resultShown = false
    private var listName = ""
    /**
     * The posted slideshow and colour-cycle runnables, kept so stopBackgroundCycles can remove
     * them.
     */
    private var slideshowTick: Runnable? = null
    private var colorTick: Runnable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching; the fragment manager adds the returned root.
        val root = inflater.inflate(R.layout.fragment_tombola, container, false) as FrameLayout
        // The arguments are positional, so their order must match the PlayerControlsBinding
        // constructor; the property names used below come from that class.
        val b = PlayerControlsBinding(
            root,
            root.findViewById<MaterialButton>(R.id.tombola_history),
            root.findViewById<MaterialButton>(R.id.tombola_style),
            root.findViewById<MaterialButton>(R.id.tombola_spin),
            root.findViewById<FrameLayout>(R.id.tombola_button_frame),
            root.findViewById<LinearLayout>(R.id.tombola_actions),
            root.findViewById<GridOverlayView>(R.id.tombola_grid),
            root.findViewById<ImageView>(R.id.tombola_slideshow),
            root.findViewById<ImageView>(R.id.tombola_logo),
            root.findViewById<ImageView>(R.id.tombola_bg_image),
            root.findViewById<FrameLayout>(R.id.tombola_winner_overlay),
            root.findViewById<SpinWheelView>(R.id.tombola_wheel),
            root.findViewById<TextView>(R.id.tombola_countdown),
            root.findViewById<OutlinedTextView>(R.id.tombola_name),
            root.findViewById<OutlinedTextView>(R.id.tombola_number),
            root.findViewById<PlayerView>(R.id.tombola_video),
        )
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        // The button frame takes the touches (move in OK mode, tap → the button's click).
        b.labelThree.setOnClickListener(TombolaClickListener(this, 3))
        // labelThree neither takes clicks nor focus; its listener stays attached for the frame's
        // touch handler to trigger.
        b.labelThree.isClickable = false
        b.labelThree.isFocusable = false
        // Each TombolaClickListener gets an integer kind that selects its action. Kind 2 is shared
        // by the number, the name and the wheel, so a tap on any of them does the same thing.
        b.labelOne.setOnClickListener(TombolaClickListener(this, 11))
        b.labelTwo.setOnClickListener(TombolaClickListener(this, 6))
        b.labelTwo.setOnLongClickListener(TombolaLongClickListener(this, 1))
        b.progressSlider.setOnClickListener(TombolaClickListener(this, 9))
        b.seekRow.setOnClickListener(TombolaClickListener(this, 13))
        // Long clicks use TombolaLongClickListener kinds 0 (the screen frame) and 1 (labelTwo).
        b.frameContainer.setOnLongClickListener(TombolaLongClickListener(this, 0))
        b.controlFrame.setOnClickListener(TombolaClickListener(this, 4))
        b.outlinedLabelTwo.setOnClickListener(TombolaClickListener(this, 2))
        b.outlinedLabelOne.setOnClickListener(TombolaClickListener(this, 2))
        b.wheelView.setOnClickListener(TombolaClickListener(this, 2))
        b.thumbnailImage.setOnClickListener(TombolaClickListener(this, 12))

        // The same five views that get movers below; hidePlacementGrid resets their alpha to 1.
        touchTargets = listOf(b.outlinedLabelTwo, b.outlinedLabelOne, b.controlFrame, b.thumbnailImage, b.wheelView)
        // The number and the logo use longPressMode true, the name, button and wheel false. The
        // name string builds the pos_* keys that applyLayoutPositions reads back.
        attachMover(b.outlinedLabelTwo, "number", true)
        attachMover(b.outlinedLabelOne, "name", false)
        attachMover(b.controlFrame, "btn", false)
        attachMover(b.thumbnailImage, "logo", true)
        attachMover(b.wheelView, "wheel", false)
        resetDisplay()
    }

    /** Moves, scales and rotates [view] in OK mode; the place is stored under pos_*_[name]. */
    private fun attachMover(view: View, name: String, longPressMode: Boolean) {
        // This flag is shared between the ZoomGestureListener and the MoverTouchListener below, so
        // the touch listener can see a pinch in progress.
        val scaling = Ref.BooleanRef()
        val detector = ScaleGestureDetector(
            requireContext(),
            ZoomGestureListener(scaling, Ref.ObjectRef(), Ref.BooleanRef(), view, this, null, "pos_sc_$name")
        )
        // Starts as NaN rather than 0.
        val rotStart = Ref.FloatRef().apply { element = Float.NaN }
        // The vertical key for the wheel is pos_drawoffset_wheel instead of pos_ty_wheel, matching
        // applyLayoutPositions, which moves the wheel's drawing with drawOffsetY rather than its
        // translationY.
        view.setOnTouchListener(
            MoverTouchListener(
                this, Ref.BooleanRef(), Ref.FloatRef(), Ref.FloatRef(), Ref.ObjectRef(), Ref.ObjectRef(),
                longPressMode, Ref.ObjectRef(), Ref.BooleanRef(), detector, "pos_rot_$name", rotStart,
                Ref.FloatRef(), scaling, Ref.FloatRef(), Ref.FloatRef(), Ref.FloatRef(), Ref.FloatRef(),
                if (name == "wheel") "pos_drawoffset_wheel" else "pos_ty_$name", Ref.BooleanRef(),
                8f * resources.displayMetrics.density, "pos_sc_$name", "pos_tx_$name"
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // Re-reading on every resume makes settings changed on other screens appear when the user
        // comes back.
        refreshUi()
    }

    override fun onDestroyView() {
        // Clearing the shared handler first means no queued tick, countdown or slideshow can touch
        // views after binding is null.
        mainHandler.removeCallbacksAndMessages(null)
        // The listeners are removed before cancel because ValueAnimator.cancel also calls
        // onAnimationEnd, which would otherwise run the result handler during teardown.
        wheelAnimator?.removeAllListeners()
        wheelAnimator?.cancel()
        wheelAnimator = null
        player?.release()
        player = null
        spinning = false
        drawActive = false
        running = false
        binding = null
        super.onDestroyView()
    }

    // ── Display ─────────────────────────────────────────────────────────────

    /** Re-reads the list and the settings and shows them. */
    fun refreshUi() {
        // Without a binding or a context it does nothing, so it is safe to call before the view
        // exists or after it is gone.
        val b = binding ?: return
        val ctx = context ?: return
        participants = Prefs.getParticipants(ctx)
        listName = Prefs.getCurrentDrawList(ctx)?.name ?: getString(R.string.title_tombola)
        val mode = Prefs.getDrawMode(ctx)
        val wheel = b.wheelView as SpinWheelView
        // The wheel is shown only in draw mode 1; bar (0) and list (2) hide it.
        wheel.visibility = if (mode == 1) View.VISIBLE else View.GONE
        // During a spin the wheel keeps the entries the spin indexes into; replacing them would
        // move the winning segment.
        if (!spinning) wheel.entries = participants.filter { !it.isStruck }.map { WheelEntry(it.name, it.id) }
        wheel.outlineWidthDp = Prefs.getWheelOutlineWidth(ctx).toFloat()
        wheel.outlineColor = Prefs.getWheelOutlineColor(ctx)
        wheel.haloWidthDp = Prefs.getWheelHaloWidth(ctx).toFloat()
        wheel.haloColor = Prefs.getWheelHaloColor(ctx)

        val number = b.outlinedLabelTwo as OutlinedTextView
        val name = b.outlinedLabelOne as OutlinedTextView
        styleText(number, Prefs.getNumberSize(ctx), Prefs.getNumberColor(ctx), Prefs.getNumberFont(ctx),
            Prefs.getNumberOutlineWidth(ctx), Prefs.getNumberOutlineColor(ctx), Prefs.getNumberHaloWidth(ctx), Prefs.getNumberHaloColor(ctx),
            Prefs.getNumberGravity(ctx))
        styleText(name, Prefs.getNameSize(ctx), Prefs.getNameColor(ctx), Prefs.getNameFont(ctx),
            Prefs.getNameOutlineWidth(ctx), Prefs.getNameOutlineColor(ctx), Prefs.getNameHaloWidth(ctx), Prefs.getNameHaloColor(ctx),
            Prefs.getNameGravity(ctx))
        number.visibility = if (Prefs.isShowNumberDisplay(ctx)) View.VISIBLE else View.GONE
        name.visibility = if (Prefs.isShowNameDisplay(ctx)) View.VISIBLE else View.GONE

        // Logo
        val logo = b.thumbnailImage
        val logoPath = Prefs.getLogoCommonPath(ctx)
        if (Prefs.isTirageLogoOn(ctx) && Prefs.isLogoCommonOn(ctx) && logoPath.isNotEmpty()) {
            logo.visibility = View.VISIBLE
            // The side is 120 dp times the stored percent. For example, density 2 and size 50 give
            // 120 × 2 × 50 / 100 = 120 px.
            val size = (120 * resources.displayMetrics.density * Prefs.getLogoCommonSize(ctx) / 100f).toInt()
            logo.layoutParams = logo.layoutParams.apply { width = size; height = size }
            // A path starting with "http" is loaded as a URL; anything else is treated as a local
            // file.
            Glide.with(this).load(if (logoPath.startsWith("http")) logoPath else File(logoPath)).into(logo)
        } else {
            logo.visibility = View.GONE
        }

        // Status bar
        activity?.window?.let { w ->
            val c = WindowInsetsControllerCompat(w, w.decorView)
            // Applied on every refresh, so toggling the setting in the style dialog takes effect
            // once refreshUi runs.
            if (Prefs.isShowStatusBar(ctx)) c.show(WindowInsetsCompat.Type.statusBars()) else c.hide(WindowInsetsCompat.Type.statusBars())
        }

        // The placement grid follows the drag setting; hiding it also restores the movable views'
        // alpha.
        if (Prefs.isDragEnabled(ctx)) showPlacementGrid() else hidePlacementGrid()
        applyLayoutPositions()
        updateSpinButton()
        updateCount()
        // While spinning or showing a result, the screen 2 or 3 background stays instead of the
        // idle one.
        if (!spinning && !resultShown) loadBackgroundImage()
    }

    private fun styleText(
        view: OutlinedTextView, sizeSp: Int, color: Int, font: String,
        outline: Int, outlineColor: Int, halo: Int, haloColor: Int, gravity: Int,
    ) {
        // Outline and halo widths are stored in dp and converted to px; the halo gets half. For
        // example, halo 4 at density 3 gives 6 px.
        val density = resources.displayMetrics.density
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp.toFloat())
        view.setTextColor(color)
        view.typeface = Typeface.create(font, Typeface.NORMAL)
        view.outlineWidth = outline * density
        view.outlineColor = outlineColor
        view.haloWidth = halo * density / 2f
        view.haloColor = haloColor
        // Stored gravity 0 is start, 2 is end, and any other value is centred horizontally; the
        // text is always centred vertically.
        view.gravity = when (gravity) {
            0 -> Gravity.START
            2 -> Gravity.END
            else -> Gravity.CENTER_HORIZONTAL
        } or Gravity.CENTER_VERTICAL
    }

    /** Number format of the draw: zero-padded to the digits of the highest number, 3 at least. */
    fun getNumberFormat(): String {
        // With the highest id 1234 the format is "%04d"; with 42 it is "%03d", so 7 shows as 007.
        // An empty list counts as 0 and gives "%03d".
        val maxId = participants.maxOfOrNull { it.id } ?: 0
        return "%0${max(3, maxId.toString().length)}d"
    }

    /** Shows the active list's name and how many are left to draw in the info bar. */
    private fun updateCount() {
        // Nothing is written when the activity is not a TombolaActivity or has no binding.
        val title = mainBinding?.titleView ?: return
        // Shows the active list's name with the counts of participants not struck and of all
        // participants.
        val left = participants.count { !it.isStruck }
        title.text = getString(R.string.tombola_count_left, listName, left, participants.size)
    }

    /**
     * Only rewrites the count from the cached participants; it does not reload them from Prefs.
     */
    fun refreshParticipants() = updateCount()

    /** The idle look: "?" and no name. */
    fun resetDisplay() {
        // Clears resultShown, so the next refreshUi reloads the idle background again.
        val b = binding ?: return
        resultShown = false
        (b.outlinedLabelTwo as OutlinedTextView).text = " ? "
        (b.outlinedLabelOne as OutlinedTextView).text = ""
        b.outlinedLabelTwo.alpha = 1f
        b.outlinedLabelOne.alpha = 1f
        // progressSlider and elapsedText belong to a result or a manual-stop spin, so the idle
        // look hides both.
        b.progressSlider.visibility = View.GONE
        b.elapsedText.visibility = View.GONE
    }

    /** Places the number, name, button, logo and wheel where OK mode left them (list and mode keys). */
    fun applyLayoutPositions() {
        val b = binding ?: return
        val ctx = context ?: return
        // The button is left out of this loop because its translation is applied by
        // TombolaFragmentTask below.
        for ((view, key) in listOf(b.outlinedLabelTwo to "number", b.outlinedLabelOne to "name", b.thumbnailImage to "logo", b.wheelView to "wheel")) {
            view.translationX = Prefs.getFloatSetting(ctx, "pos_tx_$key")
            // The wheel's vertical place goes into drawOffsetY, under the same key its mover
            // writes.
            if (key == "wheel") (view as SpinWheelView).drawOffsetY = Prefs.getFloatSetting(ctx, "pos_drawoffset_wheel")
            else view.translationY = Prefs.getFloatSetting(ctx, "pos_ty_$key")
            // getPositionScale supplies the scale for an unset key; the same value goes to X and
            // Y, so views scale evenly.
            val sc = Prefs.getPositionScale(ctx, "pos_sc_$key")
            view.scaleX = sc
            view.scaleY = sc
            view.rotation = Prefs.getFloatSetting(ctx, "pos_rot_$key")
        }
        // The button: its translation (TombolaFragmentTask's last kind), scale and rotation.
        TombolaFragmentTask(this, 6).run()
        val sc = Prefs.getPositionScale(ctx, "pos_sc_btn")
        b.controlFrame.scaleX = sc
        b.controlFrame.scaleY = sc
        b.controlFrame.rotation = Prefs.getFloatSetting(ctx, "pos_rot_btn")
    }

    fun refreshLayout() {
        applyLayoutPositions()
        updateBackgroundMatrix()
    }

    /** The spin button: spin text and colour when idle; while spinning, stop once allowed. */
    fun updateSpinButton() {
        // Without a binding or a context it does nothing.
        val b = binding ?: return
        val ctx = context ?: return
        val button = b.labelThree as MaterialButton
        if (spinning) {
            // Stop is enabled only for a manual-stop spin whose minimum time has passed. For
            // example, with a 5000 ms duration it enables at spinStart + 5000; an unlimited spin
            // (duration 0) enables it at once; a timed spin keeps it disabled.
            val stopReady = manualStop && System.currentTimeMillis() >= spinStart + spinDurationMs
            button.text = Prefs.getStopBtnText(ctx)
            button.isEnabled = stopReady
            button.alpha = if (stopReady) 1f else 0.5f
        } else {
            button.text = Prefs.getSpinBtnText(ctx)
            // The tint is set only when idle; while spinning the button keeps its last colour and
            // only its text, enabled state and alpha change.
            button.backgroundTintList = ColorStateList.valueOf(Prefs.getSpinBtnColor(ctx))
            button.isEnabled = true
            button.alpha = 1f
        }
    }

    // ── Draw ────────────────────────────────────────────────────────────────

    fun startSpin() {
        // startSpinAnimation calls prepareSpin again; clearing twice has no further effect.
        if (spinning) return
        prepareSpin()
        startSpinAnimation()
    }

    /** Clears the last result before a new spin. */
    fun prepareSpin() {
        // Removes a queued return to idle and a queued automatic draw so neither can interrupt the
        // new spin.
        cancelHideRunnable()
        autoSpinTask?.let { mainHandler.removeCallbacks(it) }
        autoSpinTask = null
        val b = binding ?: return
        b.progressSlider.visibility = View.GONE
        (b.outlinedLabelOne as OutlinedTextView).text = ""
        // The hint is detached from whatever parent it has, and the reference is dropped.
        hintView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        hintView = null
        resultShown = false
    }

    /**
     * Picks the winner among the participants not struck and runs the spin of the mode; with nobody
     * left, sends the user to the lists tab.
     */
    fun startSpinAnimation() {
        // It checks spinning itself because callers other than startSpin may reach it.
        val b = binding ?: return
        val ctx = context ?: return
        if (spinning) return
        prepareSpin()
        // The list is reloaded here so strikes made elsewhere since the last refresh are
        // respected.
        participants = Prefs.getParticipants(ctx)
        val available = ArrayList(participants.filter { !it.isStruck })
        if (available.isEmpty()) {
            // resetToIdle runs before click kind 7, so no spin state is left behind when the user
            // is sent away.
            resetToIdle()
            TombolaClickListener(this, 7).onClick(b.labelThree)
            return
        }
        // The winner is picked uniformly here, before any animation, and is handed to the mode's
        // animation.
        val target = available.random()
        winner = target
        spinning = true
        drawActive = true
        resultShown = false
        val format = getNumberFormat()
        val mode = Prefs.getDrawMode(ctx)
        // An unlimited spin also runs until Stop, which it offers at once.
        val unlimited = Prefs.isSpinUnlimited(ctx)
        // An unlimited spin counts as a manual stop.
        manualStop = unlimited || Prefs.isSpinManualStop(ctx)
        // A timed spin lasts at least 1 s. For example, a setting of 0 gives 1000 ms and 4 gives
        // 4000 ms; an unlimited spin gets 0, which only makes Stop available at once.
        spinDurationMs = if (unlimited) 0L else max(1, Prefs.getSpinDuration(ctx)) * 1000L
        spinStart = System.currentTimeMillis()
        // Without a manual stop the spin ends by itself: the button is put away meanwhile.
        if (!manualStop) {
            // The fade only hides the button visually; resetToIdle restores alpha 1 and makes it
            // visible.
            b.controlFrame.animate().alpha(0f).setDuration(150).start()
        }
        updateSpinButton()
        // Switches to the spinning background before the motion starts; it stops any idle
        // slideshow, colour cycle or video first.
        applyScreenBackground(2)
        onSpinStarted()

        // A manual stop lets the spin run until the button is pressed again.
        val runFor = if (manualStop) Long.MAX_VALUE / 4 else spinDurationMs
        if (mode == 1) {
            startWheel(b, available, target, format)
        } else {
            // The runnable is given its own holder, so it can reach itself after this method
            // returns; spinRunnable keeps it for removal.
            val tick = Ref.ObjectRef<Runnable?>()
            tick.element = TombolaSpinTickRunnable(this, Ref.LongRef(), runFor, target, format, mode, available, tick)
            spinRunnable = tick.element
            spinHandler.post(tick.element!!)
        }
        val feedback = Ref.ObjectRef<Runnable>()
        // Feedback ticks run separately from the motion, for the same span runFor, and
        // stopSpinMotion removes them through vibrationRunnable.
        feedback.element = TickRunnable(this, spinStart, runFor, feedback)
        vibrationRunnable = feedback.element
        tickHandler.post(feedback.element)
        // Only a manual-stop spin shows the countdown; last starts at -1, before any value it will
        // hold.
        if (manualStop) {
            b.elapsedText.visibility = View.VISIBLE
            val last = Ref.IntRef().apply { element = -1 }
            mainHandler.post(TombolaCountdown(this, spinDurationMs, spinStart, last))
        }
    }

    private fun startWheel(b: PlayerControlsBinding, available: ArrayList<Participant>, target: Participant, format: String) {
        // The wheel is refilled with exactly the available list, so segment i is available[i] and
        // the target's index is valid.
        val wheel = b.wheelView as SpinWheelView
        wheel.entries = available.map { WheelEntry(it.name, it.id) }
        val n = available.size
        val seg = 360f / n
        val from = wheel.rotationAngle
        // The angle that puts the target's segment under the pointer (WheelEndListener's formula).
        val desired = 360f - (available.indexOf(target) + 0.5f) * seg
        // Kotlin's % keeps the dividend's sign, hence the second + 360 and % 360. With from = 300:
        // ((225 − 300) % 360 + 360) % 360 = 285, so the end angle 300 + 1800 + 285 = 2385 lands on
        // 225.
        val delta = ((desired - from) % 360f + 360f) % 360f
        val density = resources.displayMetrics.density
        // Reveals the entry under the pointer as segments pass; showWinner sets it back to null.
        wheel.onSegmentChange = ParticipantRevealAction(
            available, this, format, Ref.LongRef(),
            b.outlinedLabelTwo.translationY, 30f * density, DecelerateInterpolator(), b.outlinedLabelOne.translationY
        )
        if (manualStop) {
            // Until Stop, which draws the entry under the pointer, the wheel turns evenly (a turn in
            // 600 ms), a frame posted each 16 ms like the other modes' ticks.
            val turn = ValueAnimator.ofFloat(from, from + 360f).apply { duration = 600L; interpolator = LinearInterpolator(); addUpdateListener(WheelOrTextAnimListener(wheel, n, Ref.IntRef().apply { element = -1 })) }
            val started = SystemClock.uptimeMillis()
            val frame = Ref.ObjectRef<Runnable?>()
            frame.element = Runnable { turn.currentPlayTime = (SystemClock.uptimeMillis() - started) % 600L; spinHandler.postDelayed(frame.element!!, 16L) }
            spinRunnable = frame.element
            spinHandler.post(frame.element!!)
            return
        }
        // Five full turns plus delta, slowing down over spinDurationMs, which is at least 1000 ms
        // here because a timed spin is never unlimited. WheelEndListener fires when the animation
        // ends.
        wheelAnimator = ValueAnimator.ofFloat(from, from + 360f * 5 + delta).apply {
            duration = spinDurationMs
            interpolator = DecelerateInterpolator(2f)
            addUpdateListener(WheelOrTextAnimListener(wheel, n, Ref.IntRef().apply { element = -1 }))
            addListener(WheelEndListener(n, wheel, SpinResultHandler(wheel, available, this@TombolaFragment, format)))
            start()
        }
    }

    /** Tick of a spin: a short vibration when the settings ask for it. */
    fun onTick() {
        // An 8 ms pulse, given only while a spin runs and the setting is on.
        val ctx = context ?: return
        if (spinning && Prefs.isSpinVibrationEnabled(ctx)) vibrate(ctx, 8L)
    }

    private fun vibrate(ctx: Context, ms: Long) {
        // Without a vibrator service it returns silently.
        val vibrator = ctx.getSystemService(Vibrator::class.java) ?: return
        vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    /**
     * The result: [p] is shown, recorded in draw_history, struck when auto-strike is on, and the
     * result screen is shown until it returns to idle (or the next automatic draw).
     */
    fun showWinner(p: Participant, format: String) {
        // Without a binding or a context it does nothing.
        val b = binding ?: return
        val ctx = context ?: return
        // The motion and its listener are stopped before the spinning check, so even a repeated
        // call leaves nothing turning; only the first call while spinning goes on.
        stopSpinMotion()
        (b.wheelView as SpinWheelView).onSegmentChange = null
        if (!spinning) return
        spinning = false
        resultShown = true
        stopBackgroundCycles()
        winner = p

        val number = b.outlinedLabelTwo as OutlinedTextView
        number.animate().cancel()
        // Padded with a space on each side like the idle " ? ". For example, format "%03d" and id
        // 7 give " 007 ".
        number.text = " ${String.format(format, p.id)} "
        number.alpha = 1f
        // Puts the number back at its stored place, since the reveal may have moved it during the
        // spin.
        number.translationY = Prefs.getFloatSetting(ctx, "pos_ty_number")
        val name = b.outlinedLabelOne as OutlinedTextView
        name.animate().cancel()
        ParticipantAnimationRunnable(
            this, 40f * resources.displayMetrics.density, AccelerateInterpolator(), p,
            Prefs.getFloatSetting(ctx, "pos_ty_name"), Prefs.getPositionScale(ctx, "pos_sc_name"), OvershootInterpolator()
        ).run()
        b.elapsedText.visibility = View.GONE

        // History
        val history = Prefs.getDrawHistory(ctx)
        // Every result is appended and the whole history is written back as JSON under the key
        // draw_history, even when the same participant wins again.
        history.add(DrawEntry(p.id, p.name))
        Prefs.getPrefs(ctx).edit().putString("draw_history", Gson().toJson(history)).apply()

        // Auto-strike
        if (Prefs.getAutoStrike(ctx)) {
            val list = Prefs.getParticipants(ctx)
            // The match needs both id and name. If none matches, nothing is struck, but the list
            // is still saved and cached.
            list.firstOrNull { it.id == p.id && it.name == p.name }?.isStruck = true
            Prefs.saveParticipants(ctx, list)
            participants = list
        }
        updateCount()
        if (Prefs.isResultVibrationEnabled(ctx)) vibrate(ctx, 300L)

        applyScreenBackground(3)
        onResultShown(p)
        updateSpinButton()
        // TombolaFragmentTask kind 3 is posted, so it runs after this method returns.
        mainHandler.post(TombolaFragmentTask(this, 3))

        // Back to the idle screen after the result time, unless it is unlimited.
        val resultMs = Prefs.getBg3Duration(ctx) * 1000L
        // With the result time set to unlimited no return is queued, and the result stays until
        // another action.
        if (!Prefs.isBg3Unlimited(ctx)) {
            // ScreenTaskLambda with 1 leads back to screen 1, the idle screen.
            hideRunnable = Runnable { ScreenTaskLambda(1, this).invoke() }
            mainHandler.postDelayed(hideRunnable!!, resultMs)
        }
        // Automatic draw: the next spin after the typed delay ("Délai rotation auto").
        if (Prefs.isAutoSpinEnabled(ctx)) {
            // The next draw uses TombolaFragmentTask kind 5.
            autoSpinTask = TombolaFragmentTask(this, 5)
            // The delay reads a list-scoped key, defaults to 3 s, and is at least 1000 ms. For
            // example, 0 gives 1000 ms and 5 gives 5000 ms. drawActive stays true while this is
            // queued.
            mainHandler.postDelayed(autoSpinTask!!, max(Prefs.getPrefs(ctx).getInt(Prefs.buildScopedKey(ctx, "auto_spin_delay_sec"), 3) * 1000L, 1000L))
        } else {
            drawActive = false
        }
    }

    /** Stops the spin's ticks, vibration and wheel animation. */
    private fun stopSpinMotion() {
        // Removes the tick, the wheel frame loop and the feedback ticks. The listeners are removed
        // before cancel so the wheel's end handler does not report a result.
        spinRunnable?.let { spinHandler.removeCallbacks(it) }
        spinRunnable = null
        vibrationRunnable?.let { vibrationHandler.removeCallbacks(it) }
        vibrationRunnable = null
        wheelAnimator?.let { it.removeAllListeners(); it.cancel() }
        wheelAnimator = null
    }

    /** Stops any spin and shows the idle screen. */
    fun resetToIdle() {
        // Returns the screen to idle from any state: motion, queued draw, queued idle return and
        // background cycles are all stopped first.
        stopSpinMotion()
        autoSpinTask?.let { mainHandler.removeCallbacks(it) }
        autoSpinTask = null
        cancelHideRunnable()
        spinning = false
        drawActive = false
        stopBackgroundCycles()
        // resetDisplay clears resultShown, so the idle background loaded next is not blocked.
        resetDisplay()
        loadBackgroundImage()
        binding?.let {
            // Undoes the fade-out done for a timed spin.
            it.controlFrame.visibility = View.VISIBLE
            it.controlFrame.alpha = 1f
        }
        updateSpinButton()
    }

    fun cancelHideRunnable() {
        hideRunnable?.let { mainHandler.removeCallbacks(it) }
        hideRunnable = null
    }

    // Live projector: the spin and the result of this screen (pushed only while the room is live).
    private fun onSpinStarted() {
        // Announces the spin start to ProjectorManager; it is called from startSpinAnimation.
        ProjectorManager.pushDraw("spin")
    }

    private fun onResultShown(p: Participant) {
        // Sends the winner's id and name to ProjectorManager; it is called from showWinner.
        ProjectorManager.pushDraw("result", p.id, p.name)
    }

    // ── OK mode (placement) ─────────────────────────────────────────────────

    /** OK mode look: the placement grid fades in over the screen. */
    fun showPlacementGrid() {
        val grid = binding?.seekRow ?: return
        // The fade runs only when the grid is not yet visible, so repeated refreshUi calls do not
        // restart it.
        if (grid.visibility != View.VISIBLE) {
            grid.alpha = 0f
            grid.visibility = View.VISIBLE
            grid.animate().alpha(1f).setDuration(300).start()
        }
    }

    /** Leaves the OK mode look: grid and placement hint go away. */
    fun hidePlacementGrid() {
        val b = binding ?: return
        // The fade-in is cancelled first so it cannot go on animating a grid that is gone.
        b.seekRow.animate().cancel()
        b.seekRow.visibility = View.GONE
        hintView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        hintView = null
        for (t in touchTargets) t.alpha = 1f
    }

    /** A short hint over [view] telling how to move it; it fades out after 1.5 s. */
    fun showPlacementHint(view: View) {
        val root = binding?.frameContainer ?: return
        // Any earlier hint is removed, so two hints never pile up.
        hintView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        val hint = TextView(requireContext()).apply {
            text = getString(R.string.tombola_placement_hint)
            setTextColor(Color.WHITE)
            setBackgroundColor(0xCC000000.toInt())
            setPadding(24, 12, 24, 12)
        }
        // Added to the screen frame, centred at the top, 120 dp down.
        root.addView(hint, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
            topMargin = (120 * resources.displayMetrics.density).toInt()
        })
        hintView = hint
        // FadeOutRemoveRunnable gets the hint and kind 0 and runs 1.5 s later.
        overlayHandler.postDelayed(FadeOutRemoveRunnable(hint, this, 0), 1500L)
    }

    // ── Style dialog ────────────────────────────────────────────────────────

    /** Display switches of the draw screen, with the history, reset and settings shortcuts. */
    fun showStyleDialog() {
        val ctx = context ?: return
        // Every switch and button below is appended to this box in call order, which is the order
        // in the dialog.
        val box = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 16, 48, 0) }
        fun switch(textRes: Int, checked: Boolean): Switch = Switch(ctx).apply {
            text = getString(textRes)
            isChecked = checked
            box.addView(this)
        }
        // The two holders let each handler reach both the number and the name switch.
        val numberRef = Ref.ObjectRef<Switch>()
        val nameRef = Ref.ObjectRef<Switch>()
        numberRef.element = switch(R.string.tombola_show_number, Prefs.isShowNumberDisplay(ctx))
        nameRef.element = switch(R.string.tombola_show_name, Prefs.isShowNameDisplay(ctx))
        // NumberDisplayToggleHandler stores the number switch and NameDisplayToggleHandler the name one.
        val onNumber = NumberDisplayToggleHandler(nameRef, ctx, numberRef, this)
        val onName = NameDisplayToggleHandler(numberRef, ctx, nameRef, this)
        numberRef.element.setOnCheckedChangeListener { _, c -> onNumber(c) }
        nameRef.element.setOnCheckedChangeListener { _, c -> onName(c) }
        val prefs = Prefs.getPrefs(ctx)
        val toggles = listOf(
            R.string.tombola_logo_on to Prefs.isTirageLogoOn(ctx),
            R.string.tombola_status_bar to Prefs.isShowStatusBar(ctx),
            R.string.tombola_nav_bar to prefs.getBoolean("show_nav_bar", true),
            R.string.tombola_placement to Prefs.isDragEnabled(ctx),
            R.string.tombola_auto_spin to Prefs.isAutoSpinEnabled(ctx),
            R.string.tombola_spin_names to Prefs.isSpinShowNames(ctx),
        )
        // The index in this list is the kind passed to PrefToggleLambda, so reordering the list
        // changes which setting each switch writes.
        toggles.forEachIndexed { kind, (textRes, checked) ->
            val onChange = PrefToggleLambda(ctx, this, kind)
            switch(textRes, checked).setOnCheckedChangeListener { _, c -> onChange(c) }
        }
        // The dialog is created before the buttons so ActionClickListener can be given it; buttons
        // added to box later still show because box is its view.
        val dialog = AlertDialog.Builder(ctx, R.style.Theme_Supertool_Dialog)
            .setTitle(R.string.tombola_style_title)
            .setView(box)
            .create()
        fun button(textRes: Int): MaterialButton = MaterialButton(ctx).apply {
            text = getString(textRes)
            box.addView(this, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        button(R.string.tombola_history).setOnClickListener(TombolaClickListener(this, 11))
        button(R.string.tombola_reset_positions).setOnClickListener(TombolaClickListener(this, 0))
        button(R.string.tombola_more_settings).setOnClickListener(ActionClickListener(dialog, ctx, this))
        dialog.setOnDismissListener(DialogDismissListener(this))
        dialog.show()
        // The dialog closes by itself after 15 s when left alone.
        hideDialogRunnable = DispatchRunnable(7, this, dialog)
        // DispatchRunnable kind 7 is given the dialog and runs 15 s later.
        dialogHandler.postDelayed(hideDialogRunnable!!, 15000L)
    }

    // ── Backgrounds ─────────────────────────────────────────────────────────

    /** The idle background (screen 1) and the decoration picture. */
    fun loadBackgroundImage() {
        // Sets the idle screen background first, then the decoration picture on top.
        val b = binding ?: return
        val ctx = context ?: return
        applyScreenBackground(1)
        val iv = b.overlayFrame as ImageView
        // Only the first decoration that is enabled and has a source is used.
        val deco = Prefs.getDecoItems(ctx).firstOrNull { it.enabled && it.source.isNotEmpty() }
        if (deco == null) {
            iv.visibility = View.GONE
            // Clearing the drawable also drops the bitmap of an earlier decoration.
            iv.setImageDrawable(null)
            return
        }
        iv.visibility = View.VISIBLE
        // The offsets are read before the bitmap arrives, so updateBackgroundMatrix has them when
        // the image is placed.
        bgOffsetX = Prefs.getFloatSetting(ctx, "tirage_bg_tx")
        bgOffsetY = Prefs.getFloatSetting(ctx, "tirage_bg_ty")
        // A path starting with "http" is loaded as a URL, anything else as a file;
        // BitmapLoadCallback with kind 1 receives the bitmap.
        Glide.with(this).asBitmap()
            .load(if (deco.source.startsWith("http")) deco.source else File(deco.source))
            .into(BitmapLoadCallback(this, deco, ctx, 1))
    }

    /** Pan and pinch of the decoration picture. */
    fun setupTouch() {
        // Attaches drag and pinch handling to the decoration picture and mouse-wheel zoom through
        // the generic motion listener.
        val iv = binding?.overlayFrame as? ImageView ?: return
        iv.setOnTouchListener(
            BackgroundTouchListener(this, Ref.FloatRef(), Ref.FloatRef(), iv, Ref.ObjectRef(), 8f * resources.displayMetrics.density)
        )
        iv.setOnGenericMotionListener(WheelZoomListener(this))
    }

    /** Draws the decoration picture at its scale and offset, centred. */
    fun updateBackgroundMatrix() {
        val iv = binding?.overlayFrame as? ImageView ?: return
        // The steps move the bitmap's centre to the origin, scale it there, then move it to the
        // view's centre plus the offsets. For example, a 1000 × 500 image at scale 2 in a 1080 ×
        // 1920 view with no offset has its centre at (540, 960), 2000 × 1000 px wide.
        val m = Matrix()
        m.postTranslate(-bgImageWidth / 2f, -bgImageHeight / 2f)
        m.postScale(bgScale, bgScale)
        m.postTranslate(iv.width / 2f + bgOffsetX, iv.height / 2f + bgOffsetY)
        iv.imageMatrix = m
    }

    /**
     * The same as updateBackgroundMatrix.
     */
    fun applyBackgroundScale() = updateBackgroundMatrix()

    /**
     * Background of screen 1 (idle), 2 (spinning) or 3 (result): a colour (screen 2: a colour cycle),
     * images (a slideshow) or a video, as the background settings store them.
     */
    private fun applyScreenBackground(screen: Int) {
        // Anything running from the previous screen (slideshow, colour cycle, video) is stopped
        // before the new one starts.
        val ctx = context ?: return
        stopBackgroundCycles()
        val mode = when (screen) {
            1 -> Prefs.getBg1Mode(ctx)
            2 -> Prefs.getBg2Mode(ctx)
            else -> Prefs.getBg3Mode(ctx)
        }
        when (mode) {
            "image" -> {
                // Empty paths are dropped. With no image left, or with no video path, the method
                // falls through to the colour of that screen.
                val images = when (screen) {
                    1 -> listOfNotNull(Prefs.getBg1Image(ctx))
                    2 -> Prefs.getBg2Images(ctx)
                    else -> listOfNotNull(Prefs.getBg3Image(ctx))
                }.filter { it.isNotEmpty() }
                if (images.isNotEmpty()) {
                    stopVideo()
                    binding?.slideshowImage?.visibility = View.VISIBLE
                    running = true
                    // Each slideshow starts at the first image and steps every 3000 ms.
                    slideshowIndex = 0
                    val tick = Ref.ObjectRef<Runnable>()
                    tick.element = SlideshowTask(this, images, tick, 3000L, 0)
                    slideshowTick = tick.element
                    slideshowHandler.post(tick.element)
                    return
                }
            }
            "video" -> {
                val path = when (screen) {
                    1 -> Prefs.getBg1Video(ctx)
                    2 -> Prefs.getBg2Video(ctx)
                    else -> Prefs.getBg3Video(ctx)
                }
                if (!path.isNullOrEmpty()) {
                    playVideo(path)
                    return
                }
            }
        }
        when (screen) {
            1 -> setBackgroundColorValue(Prefs.getBg1Color(ctx))
            3 -> setBackgroundColorValue(Prefs.getBg3Color(ctx))
            else -> {
                palette = Prefs.getBg2Colors(ctx)
                // With no colours for screen 2, nothing is set and the previous colour stays.
                if (palette.isEmpty()) return
                cycleIndex = 0
                setBackgroundColorValue(palette[0])
                if (Prefs.isBg2ColorSync(ctx)) {
                    // One colour per spin tick.
                    val step = BackgroundTask(1, this, palette)
                    // In sync mode nothing is posted; each call of cycler steps the palette once.
                    cycler = { step() }
                } else {
                    val next = Ref.ObjectRef<Any>()
                    // Otherwise DispatchRunnable kind 9 cycles on its own, given its own holder,
                    // and is kept in colorTick for removal.
                    next.element = DispatchRunnable(9, this, next)
                    colorTick = next.element as Runnable
                    cycleHandler.post(next.element as Runnable)
                }
            }
        }
    }

    private fun stopBackgroundCycles() {
        // Resets every cycle, clears the slideshow image from Glide and hides it, then stops the
        // video; the player is kept for reuse.
        running = false
        cycler = null
        cycleIndex = 0
        slideshowTick?.let { slideshowHandler.removeCallbacks(it) }
        slideshowTick = null
        colorTick?.let { cycleHandler.removeCallbacks(it) }
        colorTick = null
        val b = binding
        b?.slideshowImage?.let { Glide.with(this).clear(it) }
        b?.slideshowImage?.visibility = View.GONE
        stopVideo()
    }

    private fun playVideo(path: String) {
        val b = binding ?: return
        // One player is created lazily and reused for every video background.
        val pv = b.playerView as PlayerView
        val p = player ?: ExoPlayer.Builder(requireContext()).build().also { player = it }
        pv.player = p
        pv.visibility = View.VISIBLE
        b.slideshowImage.visibility = View.GONE
        // Paths starting with "http" or "content" are parsed as URIs; anything else is treated as
        // a local file path.
        p.setMediaItem(MediaItem.fromUri(if (path.startsWith("http") || path.startsWith("content")) Uri.parse(path) else Uri.fromFile(File(path))))
        // The video loops, is muted, and starts playing as soon as it is prepared.
        p.repeatMode = Player.REPEAT_MODE_ALL
        p.volume = 0f
        p.prepare()
        p.play()
    }

    private fun stopVideo() {
        // Only stops playback and hides the view; release is left to onDestroyView.
        player?.stop()
        binding?.playerView?.visibility = View.GONE
    }

    /** Colours the screen behind the draw. */
    fun setBackgroundColorValue(color: Int) {
        // The colour is stored so applyNextColor can apply it again, then the activity paints it
        // when it is a TombolaActivity.
        backgroundColor = color
        (activity as? TombolaActivity)?.setScreenBackground(color)
    }

    /**
     * The same as setBackgroundColorValue.
     */
    fun applyBackground(color: Int) = setBackgroundColorValue(color)

    /**
     * Applies the stored backgroundColor again; it does not advance cycleIndex.
     */
    fun applyNextColor() = setBackgroundColorValue(backgroundColor)
}
