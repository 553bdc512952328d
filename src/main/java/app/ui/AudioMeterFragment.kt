/*
 * Measures microphone input as 16-bit mono PCM at 44100 Hz and shows it as a dB meter with a
 * user-set min/max range. onCreateView binds the views by hand into binding. onViewCreated then
 * loads the saved range from preferences, wires the button, slider and overlay listeners, and
 * leaves the panel frame disabled. startRecording opens an AudioRecord and hands the reading to a
 * worker thread built from TaskRunnable, and stopRecording ends it and puts each meter view back
 * to its idle look. binding must be set before onViewCreated or startRecording run, and
 * onDestroyView stops recording before it clears binding.
 */
package app.ui

import android.content.Context
import android.graphics.Color
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.os.VibratorManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.background.MultiClickListener
import app.binding.SliderRowBinding
import com.norrador.supertool.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.slider.RangeSlider

class AudioMeterFragment : Fragment() {

    val sampleRate      = 44100
    val channelConfig   = AudioFormat.CHANNEL_IN_MONO
    val encoding        = AudioFormat.ENCODING_PCM_16BIT
    val pollIntervalMs = 40L

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists; several callers dereference it with !! and rely on that window.
     */
    var binding: SliderRowBinding? = null
    var recorder: AudioRecord? = null
    /**
     * Becomes true only after the recorder has started successfully, and stopRecording clears it
     * before anything else.
     */
    var recording = false
    var recordThread: Thread? = null
    var vibrator: Vibrator? = null
    var overlayView: View? = null
    var levelIndicator: View? = null
    @Volatile var minDb = 30.0
    @Volatile var maxDb = 90.0

    /**
     * Registered as a field initializer, which meets the AndroidX rule that activity-result
     * registration happen before the fragment is created.
     */
    val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission(), PermissionCallback(4, this) as ActivityResultCallback<Boolean>
    )

    fun startRecording() {
        // getMinBufferSize gives a byte count, or a negative error code for an unsupported
        // configuration; coerceAtLeast lifts both a small size and an error code to 4096, so 3528
        // becomes 4096 while 7104 stays 7104.
        val bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding)
            .coerceAtLeast(4096)
        val audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, encoding, bufferSize
        )
        // On a failed init nothing is started, the recorder is released and `recording` stays
        // false.
        if (audioRecord.state != AudioRecord.STATE_INITIALIZED) {
            // Frees the native recorder that failed to initialise, since it is never stored in
            // recorder and nothing else would release it.
            audioRecord.release()
            binding?.hintLabel?.text = "❌ Erreur initialisation micro"
            return
        }
        // The fields are assigned before the thread starts, and Thread.start happens-before
        // everything the new thread does, so the worker sees recorder and recording already set.
        audioRecord.startRecording()
        recorder = audioRecord
        recording = true
        updateRecordingUi(true)
        // The panel frame becomes usable only while recording; otherwise it stays disabled and
        // dimmed to 0.3 alpha.
        binding!!.frame.isEnabled = true
        binding!!.frame.alpha     = 1f
        recordThread = Thread(TaskRunnable(bufferSize, this)).also { it.start() }
    }

    fun stopRecording() {
        // Clearing the flag comes first and the join waits at most 500 ms; after that the recorder
        // is stopped and released whether or not the thread has ended.
        recording = false
        recordThread?.join(500)
        recordThread = null
        recorder?.stop()
        recorder?.release()
        recorder = null
        vibrator?.cancel()
        updateRecordingUi(false)

        // Returns the frame to the disabled, dimmed state that onViewCreated sets up, plus the
        // grey background.
        binding?.apply {
            frame.isEnabled = false
            frame.alpha     = 0.3f
            frame.setBackgroundResource(R.drawable.round_background_grey)
        }

        // overlayView holds the activity's overlay container, so it is hidden and reset to black
        // here.
        overlayView?.apply {
            visibility = View.GONE
            setBackgroundColor(Color.BLACK)
        }
        binding?.apply {
            sovibreMeterDb.text     = "— dB"
            sovibreMeterDb.setTextColor(0xFF3B8BEB.toInt())
            // A bar width of 0 empties the level bar; requestLayout makes the new width take
            // effect.
            val lp = sovibreMeterBar.layoutParams
            lp.width  = 0
            sovibreMeterBar.layoutParams = lp
            sovibreMeterBar.requestLayout()
            sovibreMeterVibration.text = getString(R.string.meter_vibration_subtitle)
            sovibreMeterVibration.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSecondary))
        }
    }

    fun updateRecordingUi(isRecording: Boolean) {
        // Returns without doing anything once the view is destroyed, because binding is then null.
        val b = binding ?: return
        b.button.setBackgroundColor(Color.TRANSPARENT)
        b.button.backgroundTintList = android.content.res.ColorStateList.valueOf(
            if (isRecording) 0xFFFF4757.toInt() else 0xFF3B8BEB.toInt()
        )
        b.hintLabel.text = getString(if (isRecording) R.string.meter_listening_hint else R.string.meter_idle_hint)
        b.sovibreMeterCaption.text = getString(if (isRecording) R.string.meter_stopdb else R.string.meter_startdb)
    }

    /**
     * Each lookup first stores its id in missingId, so when a lookup returns null and return@run
     * leaves the block, missingId names the view that was missing. For example, if
     * sovibre_meter_caption is absent, the first four lookups succeed and the exception names the
     * caption id. The bar track, range row and title are only checked for presence and are not
     * kept.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root    = inflater.inflate(R.layout.slider_row, container, false)
        // Look up every required child view; the first one missing is reported by its id
        var missingId = R.id.sovibre_meter_frame
        run {
            val frame = ViewBindings.findChildViewById<FrameLayout>(root, missingId) ?: return@run
            missingId = R.id.sovibre_meter_button
            val button = ViewBindings.findChildViewById<MaterialButton>(root, missingId) ?: return@run
            missingId = R.id.sovibre_meter_bar_track
            ViewBindings.findChildViewById<FrameLayout>(root, missingId) ?: return@run
            missingId = R.id.sovibre_meter_range
            val slider = ViewBindings.findChildViewById<RangeSlider>(root, missingId) ?: return@run
            missingId = R.id.sovibre_meter_caption
            val sovibreMeterCaption = ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run
            missingId = R.id.sovibre_meter_vibration
            val sovibreMeterVibration = ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run
            missingId = R.id.sovibre_meter_hint
            val hintLabel = ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run
            missingId = R.id.sovibre_meter_range_row
            ViewBindings.findChildViewById<LinearLayout>(root, missingId) ?: return@run
            missingId = R.id.sovibre_meter_max
            val sovibreMeterMax = ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run
            missingId = R.id.sovibre_meter_db
            val sovibreMeterDb = ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run
            missingId = R.id.sovibre_meter_title
            ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run
            missingId = R.id.sovibre_meter_min
            val sovibreMeterMin = ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run
            missingId = R.id.sovibre_meter_bar
            val sovibreMeterBar = ViewBindings.findChildViewById<View>(root, missingId) ?: return@run
            val layout = root as LinearLayout
            binding     = SliderRowBinding(
                layout, frame, button, slider, sovibreMeterCaption, sovibreMeterVibration, hintLabel,
                sovibreMeterMax, sovibreMeterDb, sovibreMeterMin, sovibreMeterBar
            )
            // run is inline, so this return leaves onCreateView itself with the root layout.
            return layout
        }
        // Reached only when one of the lookups above returned null.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Recording is stopped while binding is still set, because stopRecording writes to the
        // bound views.
        if (recording) stopRecording()
        overlayView?.visibility = View.GONE
        overlayView     = null
        levelIndicator  = null
        binding         = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On API 31 and later the vibrator comes from VibratorManager.defaultVibrator, and on
        // earlier versions from the Vibrator service; either may leave vibrator null.
        vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            requireContext().getSystemService(VibratorManager::class.java)?.defaultVibrator
        else
            requireContext().getSystemService(Vibrator::class.java)

        binding!!.button.setOnClickListener(MultiClickListener(3, this))

        // The range is stored as floats; the fallback values 30 and 90 match the field defaults.
        val prefs = requireContext().getSharedPreferences("sovibre_prefs", Context.MODE_PRIVATE)
        minDb = prefs.getFloat("db_min_conv", 30f).toDouble()
        maxDb = prefs.getFloat("db_max_conv", 90f).toDouble()

        // The first slider thumb is the minimum and the second is the maximum, in the same order
        // as the labels below.
        binding!!.slider.values = listOf(minDb.toFloat(), maxDb.toFloat())
        binding!!.sovibreMeterMin.text = "${getString(R.string.meter_label_min)}\n${minDb.toInt()} dB"
        binding!!.sovibreMeterMax.text = "${getString(R.string.meter_label_max)}\n${maxDb.toInt()} dB"

        binding!!.slider.addOnChangeListener(RangeSliderListener(this, prefs, 0))

        // These views are looked up in the activity's layout, not the fragment's. The container,
        // not the blackout view, is kept as overlayView.
        val container = requireActivity().findViewById<View>(R.id.audio_overlay_container)
        val overlay   = requireActivity().findViewById<View>(R.id.overlay_blackout)
        overlayView    = container
        levelIndicator = requireActivity().findViewById(R.id.level_indicator)

        // The frame starts disabled and dimmed until startRecording enables it.
        binding!!.frame.isEnabled = false
        binding!!.frame.alpha     = 0.3f
        // The same listener class is used for the frame with mode 0 and for the blackout overlay
        // with mode 1, and both receive the container.
        binding!!.frame.setOnClickListener(RevealClickListener(this, container, 0))
        overlay.setOnClickListener(RevealClickListener(this, container, 1))
    }
}
