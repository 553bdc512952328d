/*
 * Robolectric tests for the sound-to-vibration screen. Loudness from the microphone
 * (AudioMeterFragment) or from a played file (SoundLimitFragment) is turned into dB. That level is
 * mapped onto a vibration amplitude inside a stored dB range and shown with a colour blended
 * between two chosen colours. Helpers feed synthetic sound of known RMS, so each expected dB and
 * amplitude can be worked out by hand. The requested vibrations are read back from ShadowVibrator
 * by reflection. Settings live in the sovibre_prefs file, and tearDown clears the static audio
 * source and vibration log.
 */
package com.norrador.supertool

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.Visualizer
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import app.ui.AudioMeterFragment
import app.ui.ColorSettingsFragment
import app.ui.LevelBarUpdater
import app.ui.SoundLimitFragment
import app.ui.TaskRunnable
import app.ui.VisualizerCaptureListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowVibrator
import org.robolectric.shadows.ShadowVisualizer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers

/**
 * Robolectric's Visualizer shadow leaves the two static natives unanswered (null range, rate 0);
 * this one answers them as a device does, the rest is ShadowVisualizer's.
 */
@Implements(Visualizer::class)
class CaptureRangeVisualizerShadow : ShadowVisualizer() {
    companion object {
        @JvmStatic @Implementation
        fun getCaptureSizeRange(): IntArray = intArrayOf(128, 1024)

        @JvmStatic @Implementation
        fun getMaxCaptureRate(): Int = 20000
    }
}

/**
 * The config registers the capture-range shadow for every Visualizer built in these tests,
 * including the one SoundLimitFragment creates.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CaptureRangeVisualizerShadow::class])
class SoVibreTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * The preferences file the tests read back; a getter, so each use asks the current
     * application.
     */
    private val prefs get() = context.getSharedPreferences("sovibre_prefs", Context.MODE_PRIVATE)

    @After
    fun tearDown() {
        // The microphone source and the vibration log are static shadow state, so both are cleared
        // after each test.
        ShadowAudioRecord.clearSource()
        ShadowVibrator.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Home screen → entry 3 → the started SoVibreActivity. */
    private fun openFromHome(): ActivityController<SoVibreActivity> {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.home_sovibre).performClick()
        val intent = shadowOf(home).nextStartedActivity
        // Checks that the home entry starts SoVibreActivity before building the activity from that
        // intent.
        assertEquals(SoVibreActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(SoVibreActivity::class.java, intent).setup()
        idle()
        return controller
    }

    /** Selects a tab through the bottom bar and returns the pager's fragment for it. */
    private fun <T : Fragment> tab(activity: SoVibreActivity, itemId: Int, position: Int): T {
        // The bottom bar is looked up by a raw numeric id; setting selectedItemId switches the
        // pager.
        activity.findViewById<BottomNavigationView>(2131361894).selectedItemId = itemId
        idle()
        // ViewPager2's FragmentStateAdapter tags each page fragment f plus its item id, which is
        // the position by default. The cast to T is unchecked.
        @Suppress("UNCHECKED_CAST")
        return activity.supportFragmentManager.findFragmentByTag("f$position") as T
    }

    /** A square wave of the given level: its RMS is that level. */
    private fun micTone(level: Int) = ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
        override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
            // Samples alternate between +level and -level, so every square is level² and the RMS
            // equals level. For example, 1000 gives 20·log10(1000) = 60 dB and 31623 gives about
            // 90 dB. The level must fit a Short.
            for (i in 0 until sizeInShorts) audioData[offsetInShorts + i] = (if (i % 2 == 0) level else -level).toShort()
            // The whole requested block is reported as read on every call.
            return sizeInShorts
        }
    })

    /** Unsigned 8-bit waveform centred on 128 with the given RMS. */
    private fun waveform(level: Int) = ByteArray(1024) { i -> (128 + if (i % 2 == 0) level else -level).toByte() }

    /**
     * ShadowVibrator keeps the requested vibration segments in a private static list, which is
     * read here by reflection.
     */
    private fun vibrations() = ReflectionHelpers.getStaticField<List<Any>>(ShadowVibrator::class.java, "vibrationEffectSegments")

    /** Amplitude (1..255) of the last one-shot vibration, or null when none was asked. */
    private fun lastAmplitude(): Int? {
        val segments = vibrations()
        if (segments.isEmpty()) return null
        // getAmplitude is called reflectively and returns a fraction from 0 to 1.
        val amplitude = ReflectionHelpers.callInstanceMethod<Float>(segments.last(), "getAmplitude")
        // The fraction is scaled back to the 255 scale and rounded: 0.50196 × 255 = 128.
        return Math.round(amplitude * 255)
    }

    private fun vibrator() = shadowOf(context.getSystemService(android.os.Vibrator::class.java))

    /** Lets the microphone thread run a few 40 ms passes, then runs what it posted. */
    private fun listen() {
        Thread.sleep(400)
        idle()
    }

    @Test
    fun toneOnMicrophoneShowsItsLevelAndVibratesOnlyInsideTheRange() {
        // The microphone permission is granted before the meter starts listening.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.RECORD_AUDIO)
        micTone(1000) // RMS 1000 = 60 dB
        val activity = openFromHome().get()
        val meter = activity.supportFragmentManager.findFragmentByTag("f0") as AudioMeterFragment
        val b = meter.binding!!

        b.button.performClick()
        listen()
        assertTrue(meter.recording)
        assertEquals("60 dB", b.sovibreMeterDb.text.toString())
        // 60 dB in the default 30..90 range: 1 + 0.5 × 254
        assertEquals(128, lastAmplitude())
        // Each one-shot vibration is requested for 60 ms.
        assertEquals(60L, vibrator().milliseconds)
        assertEquals(context.getString(R.string.vibration_on, "128"), b.sovibreMeterVibration.text.toString())

        // The range moved above the tone: no more vibration
        b.slider.values = listOf(70f, 100f)
        assertEquals(70f, prefs.getFloat("db_min_conv", 0f))
        // Passes begun with the old range may still vibrate, so the count is taken only after they
        // finish.
        Thread.sleep(150)
        val asked = vibrations().size
        listen()
        assertEquals(asked, vibrations().size)
        assertFalse(vibrator().isVibrating)
        assertEquals(context.getString(R.string.vibration_off), b.sovibreMeterVibration.text.toString())

        b.button.performClick()
        assertFalse(meter.recording)

        // A meter loop whose fragment is gone ends without touching it.
        val gone = AudioMeterFragment()
        gone.recorder = AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096)
            .apply { startRecording() }
        gone.recording = true
        TaskRunnable(4096, gone).run()
        // The test releases the recorder it started.
        gone.recorder!!.release()
    }

    @Test
    fun importedFilePlaysStopsPlaysAgainSeeksAndItsLoudnessDrivesVibration() {
        val activity = openFromHome().get()
        val sound = tab<SoundLimitFragment>(activity, R.id.nav_settingsall, 1)
        val b = sound.binding
        val range = b.controlFrame as com.google.android.material.slider.RangeSlider
        // The import range becomes 30..50 dB and is stored under db_max_import.
        range.values = listOf(30f, 50f)
        assertEquals(50f, prefs.getFloat("db_max_import", 0f))

        // A file that cannot be read loads nothing and says so.
        val broken = Uri.parse("file:///sdcard/Music/broken.mp3")
        // The shadow media player throws for this data source, so loading fails and no player is
        // kept.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, broken), java.io.IOException("unreadable"))
        b.importControlCard.performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(broken))
        idle()
        assertEquals(null, sound.player)
        assertEquals("❌  FICHIER ILLISIBLE", b.labelOne.text.toString())

        val uri = Uri.parse("file:///sdcard/Music/song.mp3")
        // A duration of 180,000 ms is shown as 3:00 remaining at the start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), ShadowMediaPlayer.MediaInfo(180_000, 0))
        b.importControlCard.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The import card opens a content picker limited to audio types.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertEquals("audio/*", pick.intent.type)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        idle()

        val player = sound.player!!
        assertTrue(player.isPlaying)
        assertEquals("song.mp3", b.importedTitle.text.toString())
        assertEquals("3:00", b.remainingTimeLabel.text.toString())

        // Loudness of what plays → vibration: RMS 100 = 40 dB, in 30..50 → 1 + 0.5 × 254
        val visualizer = Shadow.extract<ShadowVisualizer>(sound.visualizer!!)
        visualizer.setSource(object : ShadowVisualizer.VisualizerSource {
            override fun getWaveForm(waveform: ByteArray): Int {
                waveform(100).copyInto(waveform)
                return Visualizer.SUCCESS
            }
        })
        // Fires the fragment's capture listener once with that waveform, as a device's periodic
        // capture would.
        visualizer.triggerDataCapture()
        idle()
        assertEquals(128, lastAmplitude())
        assertEquals("40 dB", b.elapsedText.text.toString())
        assertEquals("📳  Vibration : ON  (128/255)", b.labelTwo.text.toString())

        // The activity panel opens and closes (closing stops the file)
        b.frameContainer.performClick()
        // The panel and its close button are found by raw numeric ids.
        val panel = activity.findViewById<View>(2131362230)
        assertEquals(View.VISIBLE, panel.visibility)
        activity.findViewById<View>(2131361922).performClick()
        assertEquals(View.GONE, panel.visibility)
        assertEquals(null, sound.player)

        // Import again: stop, play again, seek
        b.importControlCard.performClick()
        val pick2 = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick2.intent, Activity.RESULT_OK, Intent().setData(uri))
        idle()
        val player2 = sound.player!!
        // The thumbnail toggles between pause and play, and both the player and the fragment's own
        // flag follow it.
        b.thumbnailImage.performClick()
        assertFalse(player2.isPlaying)
        assertFalse(sound.isPlaying)
        b.thumbnailImage.performClick()
        assertTrue(player2.isPlaying)
        assertTrue(sound.isPlaying)

        val seek = b.progressSlider as SeekBar
        // Dragging half-way along a 180,000 ms track should seek near 90,000 ms; 80,000..100,000
        // is accepted to allow for the touch position.
        drag(seek, 0.5f)
        idle()
        assertTrue("seek to ${seek.progress}", seek.progress in 80_000..100_000)
        // The player's position must follow the bar to within one second.
        assertTrue("position ${player2.currentPosition}", Math.abs(player2.currentPosition - seek.progress) < 1000)
    }

    /** A finger drag along the seek bar to the given fraction of its track. */
    private fun drag(seek: SeekBar, fraction: Float) {
        // The bar must be laid out; with no width, every x below would collapse onto the padding.
        assertTrue(seek.width > 0)
        val y = seek.height / 2f
        // The drag starts one pixel inside the left padding, at the start of the track.
        val x0 = seek.paddingLeft.toFloat() + 1
        // x1 = padding + fraction × track width, where the track width excludes both paddings.
        val x1 = seek.paddingLeft + fraction * (seek.width - seek.paddingLeft - seek.paddingRight)
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to x0, MotionEvent.ACTION_MOVE to x1, MotionEvent.ACTION_UP to x1)) {
            // All three events share one down and event time, with a meta state of 0.
            val e = MotionEvent.obtain(t, t, action, x, y, 0)
            seek.dispatchTouchEvent(e)
            e.recycle()
        }
    }

    @Test
    fun chosenColoursAreStoredAndShowInTheMeter() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = openFromHome().get()
        // The colours tab is reached through the bar by a raw numeric id, at pager position 2.
        val colours = tab<ColorSettingsFragment>(activity, 2131362614, 2)
        val c = colours.binding!!

        c.titleOrIcon.performClick() // start swatch
        // Tapping the start swatch opens the row of colour choices.
        assertEquals(View.VISIBLE, c.contentRow.visibility)
        (c.inputOrLayout as ViewGroup).getChildAt(3).performClick() // 0xFF2ED573
        c.subtitleOrIcon.performClick() // end swatch
        (c.buttonOrLayout as ViewGroup).getChildAt(1).performClick() // 0xFFFF4757
        // The chosen colours are stored as ARGB ints, so the Long literals are converted with
        // toInt() before comparing.
        assertEquals(0xFF2ED573.toInt(), prefs.getInt("color_debut", 0))
        assertEquals(0xFFFF4757.toInt(), prefs.getInt("color_fin", 0))
        // The preview gradient runs from the start colour to the end colour.
        assertEquals(listOf(0xFF2ED573.toInt(), 0xFFFF4757.toInt()),
            (c.materialOrView.background as GradientDrawable).colors!!.toList())

        // A tone at the top of the default 30..90 range shows the end colour in the meter
        micTone(31623) // 90 dB
        // Back on the meter tab, the frame should show the end colour, since 90 dB is the top of
        // the range.
        val meter = tab<AudioMeterFragment>(activity, R.id.nav_docs, 0)
        meter.binding!!.button.performClick()
        listen()
        assertEquals(0xFFFF4757.toInt(), (meter.binding!!.frame.background as ColorDrawable).color)
        meter.binding!!.button.performClick()
    }

    @Test
    fun levelColourBlendsBetweenTheTwoColoursAndStaysWithinThem() {
        // The activity is built without the home screen, since only the meter's colour logic is
        // used.
        val activity = Robolectric.buildActivity(SoVibreActivity::class.java).setup().get()
        idle()
        val meter = activity.supportFragmentManager.findFragmentByTag("f0") as AudioMeterFragment
        // A black-to-white pair makes the blend readable channel by channel.
        prefs.edit().putInt("color_debut", Color.BLACK).putInt("color_fin", Color.WHITE).commit()
        // The range is set directly on the fragment, bypassing the stored values.
        meter.minDb = 30.0
        meter.maxDb = 90.0
        fun frameAt(db: Double): Int {
            // LevelBarUpdater runs synchronously on the test thread with the given dB.
            LevelBarUpdater(meter, db, 0, 0).run()
            return (meter.binding!!.frame.background as ColorDrawable).color
        }
        // 60 dB is halfway through 30..90, so each channel is 0 + 0.5 × 255 = 127.5, which gives
        // 128.
        assertEquals(Color.rgb(128, 128, 128), frameAt(60.0))
        // Levels outside the range are clamped to its ends: 120 dB gives the end colour and 10 dB
        // the start colour.
        assertEquals(Color.WHITE, frameAt(120.0))
        assertEquals(Color.BLACK, frameAt(10.0))
        meter.maxDb = 30.0 // an empty range keeps the start colour
        assertEquals(Color.BLACK, frameAt(60.0))
    }

    @Test
    fun loudnessMapsOntoAmplitudeInsideTheRangeOnly() {
        val activity = Robolectric.buildActivity(SoVibreActivity::class.java).setup().get()
        idle()
        val sound = tab<SoundLimitFragment>(activity, R.id.nav_settingsall, 1)
        // The listener is built directly and fed waveforms without any running player.
        val listener = VisualizerCaptureListener(sound)
        val visualizer = Visualizer(0)
        // With a range of 30..50 set on the fragment, the fraction is (dB − 30) / 20.
        sound.minDb = 30.0
        sound.maxDb = 50.0

        listener.onWaveFormDataCapture(visualizer, waveform(100), 44100) // 40 dB
        assertEquals(128, lastAmplitude())
        listener.onWaveFormDataCapture(visualizer, waveform(127), 44100) // 42.08 dB → 1 + 0.604 × 254
        // 0.604 × 254 = 153.4, plus 1 gives 154.4, which rounds to 154.
        assertEquals(154, lastAmplitude())
        assertTrue(sound.isVibrating)

        // The vibration log is cleared, so null below means no new vibration was requested.
        ShadowVibrator.reset()
        listener.onWaveFormDataCapture(visualizer, waveform(10), 44100) // 20 dB, below the range
        assertEquals(null, lastAmplitude())
        // Below the range the vibration is cancelled and the fragment's flag is turned off.
        assertTrue(vibrator().isCancelled)
        assertFalse(sound.isVibrating)

        prefs.edit().putBoolean("vibration_on", false).commit() // the colour tab's switch
        listener.onWaveFormDataCapture(visualizer, waveform(100), 44100)
        // With vibration switched off, even an in-range level requests no vibration.
        assertEquals(null, lastAmplitude())
    }
}
