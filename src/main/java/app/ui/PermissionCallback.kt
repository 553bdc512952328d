/*
 * One class serves several fragments: kind picks how onActivityResult casts the result and the
 * target, and onApplyWindowInsets pads the view of whatever Fragment the target is. The results
 * handled are a microphone permission answer, a screen-capture consent that may be retried once, a
 * list file pick that starts a participant import on an IO coroutine, and an audio file pick that
 * loads, plays and visualizes the sound. The capture branch reads and writes the stream fragment's
 * awaitingProjection and screenActive flags. Between the first and second callback, screenActive
 * marks that the one retry has already been made.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import app.importer.ProjectorManager
import com.norrador.supertool.R
import com.norrador.supertool.fragments.ListFragment

import com.norrador.supertool.service.ProjectorStreamControl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Callbacks shared by several fragments; kind selects the target's handling
class PermissionCallback(val kind: Int, val target: Any) : ActivityResultCallback<Any?>,
    OnApplyWindowInsetsListener {

    /**
     * kind fixes both the result type and the target. 4 is Boolean with AudioMeterFragment, 2 and
     * 1 are ActivityResult with the stream and list fragments (kind 0, the DataFragment pick, is in
     * src/other/java), and any other kind is
     * Uri? with SoundLimitFragment. A mismatch throws ClassCastException.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            4 -> {
                val granted = result as Boolean
                val audioMeter = target as AudioMeterFragment
                if (granted) {
                    audioMeter.startRecording()
                } else {
                    // The safe calls skip the hint update when the binding is null.
                    audioMeter.binding?.hintLabel?.setText("❌ Permission micro refusée")
                }
            }

            2 -> {
                val activityResult = result as ActivityResult
                val streamFragment = target as StreamControlFragment
                // Any code other than RESULT_OK, or a result without data, counts as a
                // refusal.
                if (activityResult.resultCode != Activity.RESULT_OK || activityResult.data == null) {
                    // screenActive false here means no retry has been made yet. The retry sets it
                    // true, so a second refusal reaches the else branch.
                    if (!streamFragment.screenActive) {
                        // First refusal: retry the capture request once
                        streamFragment.awaitingProjection = false
                        streamFragment.screenActive = true
                        // The relaunch waits 350 ms on the main looper and builds a fresh capture
                        // intent from the system MediaProjectionManager.
                        Handler(Looper.getMainLooper()).postDelayed({
                            streamFragment.screenCaptureLauncher.launch(
                                (streamFragment.requireContext()
                                    .getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager)
                                    .createScreenCaptureIntent()
                            )
                        }, 350)
                    } else {
                        // This is the second refusal. Both flags are cleared so the next attempt
                        // gets its one retry again, and the projector stream is stopped and the UI
                        // set to not streaming before the toast.
                        streamFragment.awaitingProjection = false
                        streamFragment.screenActive = false
                        ProjectorStreamControl.stop(streamFragment.requireContext())
                        streamFragment.setStreamingState(false)
                        Toast.makeText(
                            streamFragment.requireContext(),
                            streamFragment.getString(R.string.stream_capture_refused),
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                } else {
                    // Clearing screenActive resets the retry marker. The stream service then
                    // starts with the consent Intent, which the check above proved non-null.
                    streamFragment.screenActive = false
                    ProjectorManager.goLive()
                    ProjectorManager.syncPin(streamFragment.requireContext())
                    ProjectorStreamControl.start(streamFragment.requireContext(), activityResult.data!!)
                    streamFragment.setStreamingState(true)
                    if (streamFragment.isLocalMode()) {
                        // Removing the task first leaves only one pending copy, which runs 2000 ms
                        // later.
                        streamFragment.mainHandler.removeCallbacks(streamFragment.refreshTask)
                        streamFragment.mainHandler.postDelayed(streamFragment.refreshTask, 2000)
                    }
                }
            }

            1 -> {
                val activityResult = result as ActivityResult
                val listFragment = target as ListFragment
                // A code other than RESULT_OK, or a result without a Uri, does nothing.
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    activityResult.data?.data?.let { uri ->

                        listFragment.binding!!.outlinedLabelOne.visibility = View.VISIBLE
                        listFragment.binding!!.labelTwo.isEnabled = false

                        // The name comes from the _display_name column of the first row. A missing
                        // column, an empty cursor or a null cursor gives null, and use closes the
                        // cursor.
                        val resolvedName = listFragment.requireContext().contentResolver.query(
                            uri, null, null, null, null
                        )?.use { cursor ->
                            val nameIndex = cursor.getColumnIndex("_display_name")
                            if (nameIndex >= 0 && cursor.moveToFirst()) cursor.getString(nameIndex)
                            else null
                        }

                        // Example: "Team A.list.csv" becomes "Team A.list", and ".csv" trims to
                        // empty and becomes null. A name with no dot is kept whole.
                        val displayName = resolvedName?.substringBeforeLast('.')?.trim()?.ifEmpty { null }
                        // The import runs in a new IO-dispatcher scope not bound to the fragment,
                        // so this callback returns at once.
                        CoroutineScope(Dispatchers.IO).launch {
                            participantImportCoroutine(
                                listFragment,
                                uri,
                                displayName
                            )
                        }
                    }
                }
            }

            else -> {
                val uri = result as Uri?
                val audioFragment = target as SoundLimitFragment
                // A null Uri leaves playback and the UI untouched. Any current playback is stopped
                // before the new file loads.
                uri?.also { uri ->
                    audioFragment.stopPlayback()
                    val query = audioFragment.requireContext().contentResolver.query(
                        uri, null, null, null, null
                    )
                    // The name falls back to the Uri's last path segment when the column is
                    // missing. It is "fichier" when there is no cursor and no segment.
                    val nameFile = query?.use { cursor ->
                        val nameIndex = cursor.getColumnIndex("_display_name")
                        cursor.moveToFirst()
                        if (nameIndex >= 0) cursor.getString(nameIndex) else uri.lastPathSegment
                    } ?: uri.lastPathSegment ?: "fichier"

                    // The file name also serves as the thumbnail's content description.
                    audioFragment.binding!!.thumbnailImage.contentDescription = nameFile
                    audioFragment.binding!!.labelOne.text = "📂  FICHIER CHARGÉ"
                    audioFragment.binding!!.importedTitle.text = nameFile
                    audioFragment.binding!!.detailRow.visibility = View.VISIBLE
                    MediaPlayer().apply {
                        // prepare() is synchronous, so duration, in milliseconds, is ready for the
                        // slider maximum. A file that cannot be read or prepared releases the
                        // player, says so and plays nothing.
                        try {
                            setDataSource(audioFragment.requireContext(), uri)
                            prepare()
                        } catch (e: Exception) {
                            release()
                            audioFragment.binding!!.labelOne.text = "❌  FICHIER ILLISIBLE"
                            // apply's lambda is inline, so this return leaves onActivityResult
                            // itself and nothing below runs.
                            return
                        }
                        (audioFragment.binding!!.progressSlider as android.widget.SeekBar).max = duration
                        audioFragment.binding!!.remainingTimeLabel.text = SoundLimitFragment.formatTime(duration)
                        setOnCompletionListener(PlaybackCompletionListener(audioFragment))
                        // Storing the prepared player is what lets the player?.apply block below
                        // start it.
                        audioFragment.player = this
                    }
                    audioFragment.binding!!.playPauseButton.setImageResource(R.drawable.ic_pause)
                    audioFragment.player?.apply {
                        start()
                        audioFragment.isPlaying = true
                        audioFragment.binding!!.playPauseButton.setImageResource(R.drawable.ic_pause)
                        // updateRunnable is posted to the fragment's handler only after start().
                        audioFragment.handler.post(audioFragment.updateRunnable)

                        val id = audioSessionId
                        // Any earlier visualizer is released before a new one is attached to this
                        // player's audio session.
                        audioFragment.visualizer?.release()
                        audioFragment.visualizer = android.media.audiofx.Visualizer(id).apply {
                            // Index 1 of the range is the largest capture size the device allows.
                            // The listener gets waveform data but no FFT, at half the maximum
                            // capture rate.
                            captureSize = android.media.audiofx.Visualizer.getCaptureSizeRange()[1]
                            setDataCaptureListener(
                                VisualizerCaptureListener(audioFragment),
                                android.media.audiofx.Visualizer.getMaxCaptureRate() / 2,
                                true,
                                false
                            )
                            enabled = true
                        }

                        // The panel opener, which stopPlayback dims, works again while it plays.
                        audioFragment.binding!!.frameContainer.isEnabled = true
                        audioFragment.binding!!.frameContainer.alpha = 1.0f

                    }


                }
            }
        }
    }

    // Keeps the content above the navigation bar with a 16dp margin
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // target must be a Fragment, whose density turns 16dp into pixels. Example: density 2.75
        // adds 44 px to the navigation bar's bottom inset.
        val fragment = target as androidx.fragment.app.Fragment
        val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            bottom + (16 * fragment.resources.displayMetrics.density).toInt()
        )
        // The insets are returned unconsumed, so other listeners and child views still receive
        // them.
        return insets
    }
}
