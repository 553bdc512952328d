/*
 * Robolectric tests for the Phone Live web share and its settings tab. Helpers open
 * PhoneLiveActivity from the home screen, switch bottom-nav tabs and answer the capture-consent
 * request. runCaptureService plays the system's role: it replays started intents into one
 * ProjectorStreamService controller, which it keeps across calls and destroys once a stop is seen.
 * The main test also plays the browser: it writes a viewer document under the share code in
 * Firestore, reads the phone's offer and answers it from a second PeerConnection. Other tests
 * cover the nav pulse, refused consent, fixed-code checks and expiry, and swipe gestures on the
 * nav bar.
 */
package com.norrador.supertool

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.importer.WebRtcManager
import app.ui.PhoneLiveSettingsFragment
import app.ui.StreamControlFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.norrador.supertool.service.ProjectorStreamService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhoneLiveShareTest {

    @After
    fun tearDown() {
        WebRtcManager.stopWebRtc()
        // The code is shared singleton state, so it is cleared for the next test.
        WebRtcManager.code = ""
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun openPhoneLive(): PhoneLiveActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.home_phonelive).performClick()
        val activity = Robolectric.buildActivity(PhoneLiveActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        idle()
        return activity
    }

    /**
     * reified lets filterIsInstance check T at run time. The idle lets the tab's fragment
     * transaction commit before the lookup.
     */
    private inline fun <reified T> PhoneLiveActivity.tab(itemId: Int): T {
        findViewById<BottomNavigationView>(R.id.bottom_nav_phone_live).selectedItemId = itemId
        idle()
        return supportFragmentManager.fragments.filterIsInstance<T>().first()
    }

    /** Launch → consent given (or refused) → the web share runs. */
    private fun startWebShare(activity: PhoneLiveActivity, fragment: StreamControlFragment, result: Int = Activity.RESULT_OK) {
        fragment.binding!!.btnScreenStart.performClick()
        // Runs work posted up to 300 ms ahead, so the consent request exists before it is read.
        idle(300)
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, result, Intent())
        idle()
    }

    /**
     * Kept across calls so that a later runCaptureService acts on the same service instance that
     * received the starts, and can destroy it.
     */
    private var capture: ServiceController<ProjectorStreamService>? = null

    /** The system's part: the capture service runs the starts asked for, is destroyed once stopped; returns the notifications shown. */
    private fun runCaptureService(activity: PhoneLiveActivity): List<Notification> {
        val service = capture ?: Robolectric.buildService(ProjectorStreamService::class.java).create().also { capture = it }
        // generateSequence stops at the first null, so each queued start is replayed in order.
        generateSequence { shadowOf(activity.application).nextStartedService }.forEach { service.withIntent(it).startCommand(0, 1) }
        // any consumes stopped intents until the first one naming this service class; only that
        // match destroys the service.
        if (generateSequence { shadowOf(activity.application).nextStoppedService }.any { it.component?.className == ProjectorStreamService::class.java.name }) service.destroy()
        // Returns every notification still posted, so a destroyed service's notification no longer
        // appears.
        return shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications
    }

    /**
     * Only successful creation has a callback; failures are ignored and show up in later
     * assertions instead.
     */
    private class Sdp(val onCreate: (SessionDescription) -> Unit = {}) : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription) = onCreate(sdp)
        override fun onSetSuccess() {}
        override fun onCreateFailure(error: String?) {}
        override fun onSetFailure(error: String?) {}
    }

    /**
     * Observer for the browser-side connection; it ignores every event.
     */
    private object Quiet : PeerConnection.Observer {
        override fun onSignalingChange(newState: PeerConnection.SignalingState?) {}
        override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState?) {}
        override fun onIceConnectionReceivingChange(receiving: Boolean) {}
        override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState?) {}
        override fun onIceCandidate(candidate: IceCandidate?) {}
        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {}
        override fun onAddStream(stream: MediaStream?) {}
        override fun onRemoveStream(stream: MediaStream?) {}
        override fun onDataChannel(dataChannel: DataChannel?) {}
        override fun onRenegotiationNeeded() {}
    }

    @Test
    fun webSharingShowsCodeLinkAndQrCountsAViewerAndStops() {
        val activity = openPhoneLive()
        val fragment = activity.tab<StreamControlFragment>(R.id.nav_vibreur)
        val b = fragment.binding!!
        startWebShare(activity, fragment)
        // One notification comes from the foreground capture service.
        assertEquals(1, runCaptureService(activity).size)

        val code = WebRtcManager.code
        assertTrue(WebRtcManager.streaming && code.matches(Regex("\\d{6}")))
        // The code is shown in two groups of three, for example "123456" becomes "123-456".
        assertEquals(code.take(3) + "-" + code.drop(3), b.tvViewerCode.text.toString())
        assertEquals("http://viewer.example/phonelive/web/viewer_web.html?code=$code", b.tvViewerUrl.text.toString())
        assertTrue(b.imgViewerQr.drawable is BitmapDrawable)
        assertEquals(View.VISIBLE, b.layoutViewerLiveBadge.visibility)
        assertEquals(activity.getString(R.string.stream_control_button_stop), b.btnScreenStart.text.toString())
        // A pulse animator exists while the share runs.
        assertNotNull(activity.navAnimator)

        // The browser's part: its viewer document, the answer to the phone's offer.
        val viewerDoc = FirebaseFirestore.getInstance().collection("webrtc").document(code)
            .collection("viewers").document("browser1")
        // The browser joins by creating its viewer document; the phone then writes an offer into
        // it.
        viewerDoc.set(mapOf("joinedAt" to System.currentTimeMillis()))
        idle()
        var offer: String? = null
        // The listener captures the offer, and the idle lets it be delivered; offer!! fails if the
        // phone wrote none.
        viewerDoc.addSnapshotListener { snap, _ -> offer = snap?.getString("offer") }
        idle()
        val browser = WebRtcManager.peerConnectionFactory!!.createPeerConnection(PeerConnection.RTCConfiguration(emptyList()), Quiet)!!
        browser.setRemoteDescription(Sdp(), SessionDescription(SessionDescription.Type.OFFER, offer!!))
        idle()
        // The answer is set locally and merged into the document, so joinedAt and offer stay.
        browser.createAnswer(Sdp { answer ->
            browser.setLocalDescription(Sdp(), answer)
            viewerDoc.set(mapOf("answer" to answer.description), SetOptions.merge())
        }, org.webrtc.MediaConstraints())
        // Moves the clock 2.1 s so work the phone schedules after the answer runs before the count
        // is read.
        idle(2100)
        assertEquals("👁 1", b.tvViewerCount.text.toString())

        // Deleting the document plays the browser leaving; the count returns to 0.
        viewerDoc.delete()
        idle(2100)
        assertEquals("👁 0", b.tvViewerCount.text.toString())

        b.btnScreenStart.performClick()
        idle()
        assertFalse(WebRtcManager.streaming)
        assertEquals(activity.getString(R.string.stream_control_button_launch), b.btnScreenStart.text.toString())
        assertEquals(View.GONE, b.layoutViewerLinks.visibility)
        // The capture service prepared for the consent is stopped, and its notification gone.
        assertTrue(runCaptureService(activity).isEmpty())
    }

    @Test
    fun aShareThatStopsBeforeItsIconPulsesLeavesNoPulse() {
        val activity = openPhoneLive()
        val fragment = activity.tab<StreamControlFragment>(R.id.nav_vibreur)
        // True then false with no idle between them, so the pulse start posted by true only runs
        // after the stop.
        fragment.setStreamingState(true)
        fragment.setStreamingState(false)
        idle()
        // The pulse that started after the stop is stopped and dropped too.
        assertNull(activity.navAnimator)
    }

    @Test
    fun refusedConsentInWebModeStopsTheCaptureService() {
        val activity = openPhoneLive()
        // The type argument of tab is inferred from the parameter, StreamControlFragment.
        startWebShare(activity, activity.tab(R.id.nav_vibreur), Activity.RESULT_CANCELED)
        assertFalse(WebRtcManager.streaming)
        assertTrue(runCaptureService(activity).isEmpty())
    }

    @Test
    fun fixedCodeIsCheckedSavedAndUsedByTheShare() {
        val activity = openPhoneLive()
        val settings = activity.tab<PhoneLiveSettingsFragment>(R.id.nav_settings)
        val s = settings.binding
        s.switchFixedCode.isChecked = true
        assertEquals(View.VISIBLE, s.layoutFixedCodeInput.visibility)

        // Five characters with a letter: saving stays disabled, and both the click and the Done
        // action leave the six-digit error.
        s.etFixedCode.setText("12a45")
        assertFalse(s.btnSaveFixedCode.isEnabled)
        s.btnSaveFixedCode.performClick()
        s.etFixedCode.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        assertEquals(activity.getString(R.string.code_6_digits_required), s.tvFixedCodeError.text.toString())

        s.etFixedCode.setText("123456")
        // The button tint holds one value while the code is ready to save and another once it is
        // saved.
        assertEquals(0xFFF97316.toInt(), s.btnSaveFixedCode.backgroundTintList!!.defaultColor)
        s.btnSaveFixedCode.performClick()
        assertEquals(View.GONE, s.tvFixedCodeError.visibility)
        assertEquals(0xFF22C55E.toInt(), s.btnSaveFixedCode.backgroundTintList!!.defaultColor)
        // A code saved just now shows the days format filled with 6.
        assertEquals(activity.getString(R.string.settings_phonelive_days_format, 6), s.tvFixedCodeSaved.text.toString())
        assertEquals("123456", activity.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
            .getString("phonelive_fixed_code_value", null))

        val share = activity.tab<StreamControlFragment>(R.id.nav_vibreur)
        startWebShare(activity, share)
        assertEquals("123456", WebRtcManager.code)
        assertEquals("123-456", share.binding!!.tvViewerCode.text.toString())
    }

    @Test
    fun fixedCodeValidityLabelFollowsItsSevenDays() {
        val activity = openPhoneLive()
        val settings = activity.tab<PhoneLiveSettingsFragment>(R.id.nav_settings)
        val prefs = activity.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("phonelive_fixed_code_enabled", true).putString("phonelive_fixed_code_value", "654321").apply()
        // One day is 86,400,000 ms.
        val day = 24L * 60 * 60 * 1000
        // With seven days of validity, an age of 8 days is expired, 6.5 days leaves half a day,
        // and 5.5 days leaves 1.5 days, shown as one day.
        val expected = mapOf(
            8 * day to R.string.settings_phonelive_expired,
            6 * day + day / 2 to R.string.settings_phonelive_less_day,
            5 * day + day / 2 to R.string.settings_phonelive_one_day,
        )
        for ((age, label) in expected) {
            // The set time is moved back by age instead of moving the clock.
            prefs.edit().putLong("phonelive_fixed_code_set_at", System.currentTimeMillis() - age).apply()
            settings.updateFixedCodeStatus()
            assertEquals(activity.getString(label), settings.binding.tvFixedCodeSaved.text.toString())
        }
        prefs.edit().putLong("phonelive_fixed_code_set_at", System.currentTimeMillis() - 8 * day).apply()
        // Once expired, fixedCode returns an empty string, so the share does not use the code.
        assertEquals("", WebRtcManager.fixedCode(activity))
    }

    @Test
    fun navBarHidesOnASwipeDownAndComesBackOnASwipeUpFromTheBottom() {
        val activity = openPhoneLive()
        val settings = activity.tab<PhoneLiveSettingsFragment>(R.id.nav_settings)
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottom_nav_phone_live)
        val prefs = activity.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
        val height = activity.resources.displayMetrics.heightPixels.toFloat()
        // Density converts the dp distances of the swipes into pixels.
        val density = activity.resources.displayMetrics.density

        fun swipe(fromY: Float, toY: Float) {
            val t = SystemClock.uptimeMillis()
            // Only down and up are sent, 100 ms apart, with no move events.
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, fromY, 0))
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100f, toY, 0))
            idle(1000)
        }

        // Starts 5 px inside the nav bar and moves 40 dp down; this hides the bar, clears the pref
        // and unchecks the switch.
        swipe(nav.top + 5f, nav.top + 5f + 40 * density)
        assertEquals(View.GONE, nav.visibility)
        assertFalse(prefs.getBoolean("show_nav_bar", true))
        assertFalse(settings.binding.switchShowNavBar.isChecked)

        // Starts 10 px above the screen's bottom edge and moves 60 dp up, which shows the bar
        // again.
        swipe(height - 10, height - 10 - 60 * density)
        assertEquals(View.VISIBLE, nav.visibility)
        assertTrue(prefs.getBoolean("show_nav_bar", false))
        assertTrue(settings.binding.switchShowNavBar.isChecked)
    }
}
