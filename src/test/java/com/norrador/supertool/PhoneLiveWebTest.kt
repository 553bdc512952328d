/*
 * Robolectric tests that run screen sharing end to end in one process. WebRtcManager acts as the
 * sharer and writes session documents under the webrtc collection. PhoneLiveFragment, reached from
 * the home screen, joins by code as a viewer. Each test starts sharing or opens the viewer through
 * the helpers, then runs the main looper with idle() so Firestore callbacks and UI updates have
 * landed before it asserts. reset() and stop() bracket every test because WebRtcManager's session
 * code and sessions outlive the test instance.
 */
package com.norrador.supertool

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import app.importer.WebRtcManager
import app.ui.PhoneLiveFragment
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** Issue 5, signalling half: watching a shared screen by code (PhoneLiveFragment) and the sharer's rules (WebRtcManager). */
@RunWith(RobolectricTestRunner::class)
class PhoneLiveWebTest {

    /**
     * A getter, so the application is fetched on each use rather than stored in a field.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs every task already queued on the paused main looper; tests call it after each action so
     * posted callbacks and listener results have been delivered.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun webrtc() = FirebaseFirestore.getInstance().collection("webrtc")

    @Before
    fun reset() {
        // Order matters here. Firestore is emptied first, then any sharing left by an earlier test
        // is stopped and the stored session code is reset, so ensureSessionCode starts afresh in
        // the next test.
        FirebaseFirestore.resetForTests()
        WebRtcManager.stopWebRtc()
        WebRtcManager.code = ""
        idle()
    }

    @After
    fun stop() {
        // Sharing is also stopped after each test, and idle() lets its closing writes run before
        // the next reset.
        WebRtcManager.stopWebRtc()
        idle()
    }

    /**
     * Set by openViewer, so a test can later drive the viewer activity through pause, stop and
     * destroy.
     */
    private lateinit var viewerScreen: ActivityController<PhoneLiveActivity>

    /** Home → PhoneLive entry → PhoneLiveActivity, first tab (PhoneLiveFragment). */
    private fun openViewer(): PhoneLiveFragment {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.home_phonelive).performClick()
        // Robolectric records the started activity but does not launch it, so its intent is taken
        // from the home shadow and the viewer activity is built with it.
        val intent = shadowOf(home).nextStartedActivity
        viewerScreen = Robolectric.buildActivity(PhoneLiveActivity::class.java, intent).setup().visible()
        val activity = viewerScreen.get()
        idle()
        // first() throws if the first tab's fragment was not created.
        return activity.supportFragmentManager.fragments.filterIsInstance<PhoneLiveFragment>().first()
    }

    /** The sharer starts as StreamControlFragment does after consent. */
    private fun startSharing(): String {
        // The code is ensured before starting, so the returned code is the one the sharer
        // publishes.
        val code = WebRtcManager.ensureSessionCode(app)
        WebRtcManager.startWebRtc(app, Intent(), 2000L)
        idle()
        return code
    }

    @Test
    fun viewerJoinsSharedCodeShowsVideoAndLeaves() {
        val code = startSharing()
        val viewer = openViewer()
        val b = viewer.binding

        // The code is typed as three digits, a space and the rest, for example 123 456, so this
        // join also checks that the space is accepted.
        b.inputEdit.setText(code.take(3) + " " + code.drop(3))
        b.confirmButton.performClick()
        idle()

        // Joined: stream screen, the sharer's video attached to the renderer, both sides connected.
        assertEquals(View.GONE, b.layoutCodeScreen.visibility)
        assertEquals(View.VISIBLE, b.layoutStreamScreen.visibility)
        assertEquals(View.GONE, b.overlayWaiting.visibility)
        assertEquals(View.VISIBLE, viewer.remoteRenderer!!.visibility)
        // The viewer's own peer connection is read; with the sharer in the same process, the
        // sharer also counts one connected session.
        assertEquals(org.webrtc.PeerConnection.PeerConnectionState.CONNECTED, viewer.peerConnection!!.connectionState())
        assertEquals(1, WebRtcManager.countConnectedSessions())
        // The viewer document holds the viewer's SDP answer, and a session description begins with
        // its version line v=0.
        val viewerDoc = viewer.viewerDoc!!.get().result
        assertTrue(viewerDoc.getString("answer")!!.startsWith("v=0"))

        // Leaving deletes the viewer document and shows the code screen; the sharer drops the viewer.
        b.titleText.performClick()
        idle()
        assertEquals(View.VISIBLE, b.layoutCodeScreen.visibility)
        assertEquals(View.GONE, b.layoutStreamScreen.visibility)
        // An empty viewers collection under the code's document shows that the viewer document was
        // deleted.
        assertTrue(webrtc().document(code).collection("viewers").get().result.isEmpty)
        assertEquals(0, WebRtcManager.countConnectedSessions())
    }

    @Test
    fun leavingBeforeTheCodeLookupAnswersJoinsNothing() {
        val code = startSharing()
        val viewer = openViewer()
        viewer.binding.inputEdit.setText(code)
        viewer.binding.confirmButton.performClick()
        // The screen is torn down before idle(), so the code lookup's result arrives after the
        // fragment is gone and must not create a viewer document.
        viewerScreen.pause().stop().destroy()
        idle()
        assertNull(viewer.viewerDoc)
        assertTrue(webrtc().document(code).collection("viewers").get().result.isEmpty)
    }

    @Test
    fun codeThatIsNotSixDigitsIsRefused() {
        val viewer = openViewer()
        val b = viewer.binding
        // Five digits are refused before any lookup, with the error shown under the input.
        b.inputEdit.setText("12345")
        b.confirmButton.performClick()
        idle()
        assertEquals(app.getString(R.string.invalid_participant_id), b.phoneliveCodeError.text.toString())
        assertEquals(View.VISIBLE, b.layoutCodeScreen.visibility)
        assertNull(viewer.viewerDoc)
    }

    @Test
    fun browserViewerGetsAnOfferAndLeavingClosesItsSession() {
        val code = startSharing()
        // startSharing() has already written the code's document with streaming set to true.
        val doc = webrtc().document(code).get().result
        assertEquals(true, doc.getBoolean("streaming"))

        // A browser joins: the sharer answers with an offer and its ICE candidates.
        val viewerDoc = webrtc().document(code).collection("viewers").document("browser1")
        // This is the shape a browser writes: a document under viewers whose only field is a join
        // time. Its id becomes the session key.
        viewerDoc.set(mapOf("joined" to System.currentTimeMillis()))
        idle()
        // The sharer replies into the same document; m=video is the SDP media line for the shared
        // screen.
        assertTrue(viewerDoc.get().result.getString("offer")!!.contains("m=video"))
        // The sharer's ICE candidates go to a separate subcollection.
        assertTrue(!viewerDoc.collection("candidates_android").get().result.isEmpty)
        assertTrue(WebRtcManager.sessions.containsKey("browser1"))

        // The browser deletes its document: the session ends.
        viewerDoc.delete()
        idle()
        assertTrue(WebRtcManager.sessions.isEmpty())

        // Stopping keeps the code's document but marks it as not streaming and stamps the stop
        // time.
        WebRtcManager.stopWebRtc()
        idle()
        val stopped = webrtc().document(code).get().result
        assertEquals(false, stopped.getBoolean("streaming"))
        assertTrue(stopped.getLong("stoppedAt")!! > 0L)
    }

    @Test
    fun fixedCodeIsUsedWhileValid() {
        val prefs = app.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
        // commit() writes synchronously, so ensureSessionCode reads the fixed-code settings at
        // once; the set time is now, inside the validity window.
        prefs.edit().putBoolean("phonelive_fixed_code_enabled", true)
            .putString("phonelive_fixed_code_value", "246810")
            .putLong("phonelive_fixed_code_set_at", System.currentTimeMillis()).commit()
        assertEquals("246810", startSharing())
        // The published document is flagged as using a fixed code.
        assertEquals(true, webrtc().document("246810").get().result.getBoolean("fixedCode"))
        WebRtcManager.stopWebRtc()

        // After its 7 days the fixed code is no longer used.
        prefs.edit().putLong("phonelive_fixed_code_set_at", System.currentTimeMillis() - 8L * 24 * 3600 * 1000).commit()
        val code = WebRtcManager.ensureSessionCode(app)
        assertNotEquals("246810", code)
        assertEquals(6, code.length)
    }
}
