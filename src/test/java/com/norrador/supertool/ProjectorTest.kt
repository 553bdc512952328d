/*
 * Robolectric tests for the projector tab of the Tombola screen. ScreenFragment joins a display
 * room, either by keypad code or by scanned link. ProjectorManager then mirrors the draw, style,
 * PIN and viewer count into the room's document under the display collection. Flow tests open the
 * tab through the home screen and watch that document react to draws, heartbeats and stops. Rule
 * tests instead use the tab alone in a bare activity, or call ProjectorManager directly.
 * ProjectorManager's live flag and last pushed state are shared, so reset() clears them before
 * each test.
 */
package com.norrador.supertool

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.background.BackgroundSheet
import app.importer.ProjectorManager
import app.ui.ActivityResultHandler
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.journeyapps.barcodescanner.ScanIntentResult
import com.norrador.supertool.fragments.ScreenFragment
import com.norrador.supertool.fragments.SettingsFragment
import com.norrador.supertool.fragments.TombolaFragment
import com.norrador.supertool.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.security.MessageDigest
import java.time.Duration

/** Issue 10: the Tombola web projector (tab 4 of the Tombola screen, ScreenFragment). */
@RunWith(RobolectricTestRunner::class)
class ProjectorTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs only tasks already due; work scheduled later needs idleFor to move the looper clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The document's get().result is read without waiting, so callers run idle() first for earlier
     * writes to apply.
     */
    private fun display(room: String): DocumentSnapshot =
        FirebaseFirestore.getInstance().collection("display").document(room).get().result

    @Before
    fun reset() {
        // The broadcast is stopped and its writes flushed before Firestore is reset, so a stop
        // from a previous test cannot land in the fresh store. lastState is cleared so no earlier
        // draw carries over.
        if (ProjectorManager.isLive) ProjectorManager.stopBroadcast()
        idle()
        FirebaseFirestore.resetForTests()
        ProjectorManager.lastState = null
    }

    /** Home → Tombola entry → Tombola screen, page 4 (ScreenFragment). */
    private fun openScreen(): Pair<TombolaActivity, ScreenFragment> {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.home_tombola).performClick()
        val intent = shadowOf(home).nextStartedActivity
        val activity = Robolectric.buildActivity(TombolaActivity::class.java, intent).setup().visible().get()
        // Index 3 is the fourth page; false skips the scroll animation, so the fragment exists
        // after the next idle().
        activity.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.view_pager).setCurrentItem(3, false)
        idle()
        val screen = activity.supportFragmentManager.fragments.filterIsInstance<ScreenFragment>().first()
        return activity to screen
    }

    /** The screen tab alone, in a bare activity (for the rules). */
    private fun screenAlone(): Pair<androidx.appcompat.app.AppCompatActivity, ScreenFragment> {
        // A plain AppCompatActivity hosts the fragment, with no Tombola activity or other tabs
        // around it.
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val screen = ScreenFragment()
        // commitNow() attaches the fragment synchronously, so its binding exists when the helper
        // returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        return activity to screen
    }

    private fun joinByCode(screen: ScreenFragment, code: String) {
        val b = screen.binding!!
        val digits = listOf(b.digitButton0, b.digitButton1, b.digitButton2, b.digitButton3, b.digitButton4,
            b.digitButton5, b.digitButton6, b.digitButton7, b.digitButton8, b.digitButton9)
        // A Char minus '0' gives the digit's index: '4' - '0' is 4, which presses digitButton4.
        // The code must therefore hold digits only.
        code.forEach { digits[it - '0'].performClick() }
        b.btnSimpleConnect.performClick()
        idle()
    }

    /**
     * This is the reference hash for the tests. Each of the 32 SHA-256 bytes is formatted as two
     * lowercase hex digits, giving 64 characters. A negative Byte prints as its unsigned value, so
     * -1 gives ff.
     */
    private fun sha256Hex(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray())
        .joinToString("") { "%02x".format(it) }

    @Test
    fun roomJoinedByCodeShowsTheDrawLiveThenStops() {
        // A single participant numbered 7 is saved, so the draw's result is known in advance.
        Prefs.saveParticipants(app, listOf(com.norrador.supertool.models.Participant(7, "Alice")))
        val (activity, screen) = openScreen()
        joinByCode(screen, "4321")
        assertEquals("4321", ProjectorManager.currentRoom)
        assertEquals("idle", display("4321").getString("state"))
        assertTrue(screen.simpleProjectorActive)
        // Issue 15: the new room's document gets the style's nested fields and its expiry.
        val style = display("4321")
        // The dotted paths read fields nested inside the projectorStyle map.
        assertEquals(true, style.getBoolean("projectorStyle.qr.on"))
        assertEquals(true, style.getBoolean("projectorStyle.roomCode.on"))
        assertEquals(false, style.getBoolean("projectorStyle.spinLabel.on"))
        assertEquals("Tirage en cours", style.getString("projectorStyle.spinLabel.text"))
        assertEquals(true, style.getBoolean("projectorStyle.resultLabel.on"))
        assertEquals("Bravo !", style.getString("projectorStyle.resultLabel.text"))
        assertNotNull(style.getTimestamp("expireAt"))

        // A screen-1 background colour changed while live reaches the room with the next heartbeat.
        activity.binding.bottomNav.selectedItemId = R.id.navigation_settings
        idle()
        val settings = activity.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().first()
        // On the settings tab, actionButton11 opens the background sheet tagged BgScreenSheet in
        // the fragment's child manager.
        settings.binding.actionButton11.performClick()
        idle()
        val sheet = settings.childFragmentManager.findFragmentByTag("BgScreenSheet") as BackgroundSheet
        // The fourth swatch of the grid is picked; its expected hex comes from the same PALETTE
        // index.
        sheet.binding.colorGrid.getChildAt(3).performClick()
        sheet.dismiss()
        // Advancing the clock 31 seconds lets the periodic heartbeat run at least once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(ProjectorManager.hex(BackgroundSheet.PALETTE[3]), display("4321").getString("bgColor"))

        val tombola = activity.supportFragmentManager.fragments.filterIsInstance<TombolaFragment>().first()
        // labelThree starts the draw, which the room shows as spin.
        tombola.binding!!.labelThree.performClick()
        idle()
        assertEquals("spin", display("4321").getString("state"))
        // The Tombola mode spins until the button is tapped again.
        tombola.binding!!.labelThree.performClick()
        idle()
        assertEquals("result", display("4321").getString("state"))
        assertEquals("Alice", display("4321").getString("name"))
        assertEquals(7L, display("4321").getLong("number"))

        // A viewer is counted while live; a stopped room shows none.
        FirebaseFirestore.getInstance().collection("display").document("4321").collection("presence").document("v1")
            .set(mapOf("lastSeen" to Timestamp.now()))
        idle()
        assertEquals("👁 1", screen.binding!!.valueText2.text.toString())
        // The start button stops the broadcast while live. Stopping writes stopped, shows the join
        // form again and resets the count to zero.
        screen.binding!!.btnScreenStart.performClick()
        idle()
        assertEquals("stopped", display("4321").getString("state"))
        assertFalse(ProjectorManager.isLive)
        assertEquals(View.VISIBLE, screen.binding!!.layoutSimpleConnect.visibility)
        assertEquals("👁 0", screen.binding!!.valueText2.text.toString())
    }

    @Test
    fun roomJoinedByScannedLink() {
        val (activity, screen) = openScreen()
        screen.binding!!.iconImage8.performClick()
        // The scan button launches a scanner for a result. The shadow captures that request so the
        // test can answer with a scanned link.
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertNotNull(scan)
        // The room id is taken from the link's room query parameter.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT", "https://projector.example/luckydraw/viewer_room.html?room=777"))
        idle()
        assertEquals("777", ProjectorManager.currentRoom)
        assertEquals("idle", display("777").getString("state"))
    }

    @Test
    fun streamingStartsAndStopsInBothModes() {
        val (activity, screen) = openScreen()
        val b = screen.binding!!
        // The same start and stop cycle runs for the WebRTC mode first, then for the local mode.
        for ((row, mode) in listOf(b.rowModeWebrtc to "webrtc", b.rowModeLocal to "local")) {
            row.performClick()
            b.btnScreenStart.performClick()
            // The consent request is posted with a delay, so 300 ms of looper time are run before
            // it is looked for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            val consent = shadowOf(activity).nextStartedActivityForResult
            assertNotNull(consent)
            // Granting consent, even with an empty result Intent, is enough for the fragment to
            // start streaming.
            shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, Intent())
            idle()
            assertTrue(ScreenFragment.isStreaming())
            // Drains the queue of started services up to the first null and keeps the last one;
            // last() throws if none was started.
            val started = generateSequence { shadowOf(app).nextStartedService }.last()
            assertEquals("com.example.supertool.PROJECTOR_START", started.action)
            assertEquals(mode, app.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).getString("stream_mode", ""))
            // The displayed address depends on the mode: the local server's address ending in port
            // 8080, or a web viewer link carrying the code.
            assertTrue(b.valueText12.text.toString().let { if (mode == "local") it.endsWith(":8080/") else it.contains("viewer_web.html?code=") })

            b.btnScreenStart.performClick()
            idle()
            assertFalse(ScreenFragment.isStreaming())
            assertNotNull(shadowOf(app).nextStoppedService)
        }
    }

    @Test
    fun pinSetSyncedAsHexHashAndRevealed() {
        val (activity, screen) = openScreen()
        joinByCode(screen, "2468")
        // The new room had no document: the "no PIN" dialog offers to add one.
        val warning = ShadowDialog.getLatestDialog() as AlertDialog
        warning.dismiss()

        screen.binding!!.iconImage4.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val pinDialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The PIN dialog's input is found by walking its decor view, since the test has no id for
        // it.
        val input = findEditText(pinDialog.window!!.decorView)!!
        input.setText("4821")
        pinDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        val doc = display("2468")
        assertEquals(true, doc.getBoolean("pinEnabled"))
        // The room stores only the hex SHA-256 of the PIN, which must match the reference hash.
        assertEquals(sha256Hex("4821"), doc.getString("pinHash"))

        val pinView = screen.binding!!.valueText13
        // A long press reveals the PIN; after 3 seconds of looper time it is masked again with
        // four dots.
        pinView.performLongClick()
        assertEquals("4821", pinView.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("••••", pinView.text.toString())

        // The settings tab shows the PIN set here as on, with its digits.
        activity.binding.bottomNav.selectedItemId = R.id.navigation_settings
        idle()
        val settings = activity.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().first().binding
        assertTrue(settings.switch13.isChecked)
        // The four single-digit inputs of the settings tab, read left to right, spell the PIN.
        assertEquals("4821", listOf(settings.inputEdit4, settings.inputEdit5, settings.inputEdit6, settings.inputEdit7).joinToString("") { it.text.toString() })
    }

    /**
     * Depth-first search of a view tree that returns the first EditText it meets, or null when
     * there is none.
     */
    private fun findEditText(v: View): EditText? {
        if (v is EditText) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) findEditText(v.getChildAt(i))?.let { return it }
        return null
    }

    // ── Rules ────────────────────────────────────────────────────────────────

    @Test
    fun pinHashIsPlainHexAndNoPinGivesEmptyHash() {
        assertEquals(sha256Hex("1234"), ProjectorManager.sha256("1234"))
        assertEquals(64, ProjectorManager.sha256("1234").length)

        val prefs = app.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("projweb_pin_enabled", true).putString("projweb_pin_code", "0000").commit()
        // The room is chosen and its document created before syncPin, so the fields syncPin writes
        // can be read back.
        ProjectorManager.setCurrentRoom("55")
        FirebaseFirestore.getInstance().collection("display").document("55").set(mapOf("state" to "idle"))
        ProjectorManager.syncPin(app)
        idle()
        assertEquals(false, display("55").getBoolean("pinEnabled"))
        assertEquals("", display("55").getString("pinHash"))
    }

    @Test
    fun scannedLinkParsing() {
        val (activity, screen) = screenAlone()
        fun scan(content: String) {
            // Feeds a scan result straight into the fragment's result handler, skipping the
            // scanner activity, then runs the posted work.
            ActivityResultHandler(screen, 1).onActivityResult(
                ScanIntentResult.parseActivityResult(Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", content)))
            idle()
        }
        val prefs = app.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
        scan("https://projector.example/luckydraw/viewer_web.html?code=123456")
        assertEquals("webrtc", prefs.getString("stream_mode", ""))
        // A web viewer link selects webrtc mode and is also opened with an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        scan("https://projector.example/luckydraw/viewer_local.html?ip=127.0.0.1&port=8080")
        assertEquals("local", prefs.getString("stream_mode", ""))
        // The mode is forced to simple, so the next check shows that a bare address sets local on
        // its own.
        prefs.edit().putString("stream_mode", "simple").commit()
        scan("http://127.0.0.1:8080/")
        assertEquals("local", prefs.getString("stream_mode", ""))
        // Plain text matching no link form is refused with a toast.
        scan("bonjour")
        assertEquals("\u26a0\ufe0f QR non reconnu", ShadowToast.getTextOfLatestToast())
        // A link is refused while the screen is streamed.
        screen.setStreamingState(true)
        scan("https://projector.example/luckydraw/viewer_room.html?room=99")
        assertEquals("\u26a0\ufe0f Arrête le stream d'abord", ShadowToast.getTextOfLatestToast())
        assertEquals("local", prefs.getString("stream_mode", ""))
        screen.setStreamingState(false)
    }

    @Test
    fun captureRefusedIsRetriedOnceThenCancelled() {
        val (activity, screen) = screenAlone()
        // WebRTC mode is chosen and start is pressed on the bare tab, with no room joined.
        screen.binding!!.rowModeWebrtc.performClick()
        screen.binding!!.btnScreenStart.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val first = shadowOf(activity).nextStartedActivityForResult
        // Refusing the first consent request schedules one more request, and 700 ms of looper time
        // lets it be sent.
        shadowOf(activity).receiveResult(first.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        val retry = shadowOf(activity).nextStartedActivityForResult
        assertNotNull(retry)
        // A second refusal gives up: streaming stays off and a toast reports that capture was
        // cancelled.
        shadowOf(activity).receiveResult(retry.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertFalse(ScreenFragment.isStreaming())
        assertEquals("\u26a0\ufe0f Capture d'écran annulée", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pushRules() {
        // Room 66 is chosen but not live, so the first pushes below must not write anything.
        ProjectorManager.setCurrentRoom("66")
        // Not live: the draw is not shown and idle is not pushed.
        ProjectorManager.pushDraw("spin")
        ProjectorManager.setIdle(app, "#000000", "")
        idle()
        // The document does not exist at all, which shows that neither the draw nor idle was
        // written.
        assertFalse(display("66").exists())

        ProjectorManager.goLive()
        idle()
        assertEquals("idle", display("66").getString("state"))
        // The style goes to projectorStyle of the room document.
        app.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().putString("proj_title", "Grand tirage").commit()
        // pushStyle reads proj_title from the preferences committed just before and writes it as
        // title inside projectorStyle.
        ProjectorManager.pushStyle(app)
        idle()
        assertEquals("Grand tirage", (display("66").get("projectorStyle") as Map<*, *>)["title"])
        ProjectorManager.pushDraw("result", 7, "Alice")
        idle()
        // The heartbeat keeps a shown result and only refreshes the timestamp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals("result", display("66").getString("state"))
        assertEquals("Alice", display("66").getString("name"))

        // After stopBroadcast the room stays stopped, even when setIdle is called again.
        ProjectorManager.stopBroadcast()
        ProjectorManager.setIdle(app, "#000000", "")
        idle()
        assertEquals("stopped", display("66").getString("state"))
    }
}
