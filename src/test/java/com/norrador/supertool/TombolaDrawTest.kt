/*
 * Drives the Tombola draw screen end to end. Each test first stores a five-person list in Prefs
 * and opens the screen from the home entry. It then presses the draw control, advances the main
 * looper and reads both the views and Prefs. The draw mode is a number stored under a global key
 * (0 bar, 1 wheel, 2 list), while spin, colour and position settings are written to scoped keys
 * before the fragment is notified or the screen reopened. Timing mixes virtual looper time with
 * real sleeps, since the bar countdown runs on the wall clock.
 */
package com.norrador.supertool

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.background.BackgroundSheet
import com.norrador.supertool.utils.Prefs
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.norrador.supertool.fragments.TombolaFragment
import com.norrador.supertool.models.DrawList
import com.norrador.supertool.models.Participant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Issue 8: the Tombola draw screen, opened from the home screen's Tombola entry. */
@RunWith(RobolectricTestRunner::class)
class TombolaDrawTest {

    /**
     * A getter rather than a stored field, so each access returns the application of the current
     * test's environment.
     */
    private val ctx: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Set before each test. Tests edit its participants and save it again to change what the draw
     * sees.
     */
    private lateinit var list: DrawList

    /**
     * Advances the paused main looper's virtual clock by ms, running every task due within that
     * span. Real time does not pass.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Before
    fun aListOfParticipants() {
        // Participants get ids 1 to 5 and names P1 to P5, so a shown name maps back to exactly one
        // id. The list is saved and made active before any activity starts.
        list = DrawList("Test", (1..5).map { Participant(it, "P$it") }.toMutableList())
        Prefs.saveDrawLists(ctx, listOf(list))
        Prefs.setActiveListId(ctx, list.id)
    }

    /** Home screen → Tombola entry → the started TombolaActivity. */
    private fun openTombola(): ActivityController<TombolaActivity> {
        // The home activity only records the intent, and the tool is built from that exact intent,
        // as a real launch would start it.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.home_tombola).performClick()
        val intent = shadowOf(home).nextStartedActivity
        val controller = Robolectric.buildActivity(TombolaActivity::class.java, intent).setup().visible()
        // 100 ms of looper time lets setup work posted during creation run before callers look at
        // views.
        idleFor(100)
        return controller
    }

    /**
     * Takes the first TombolaFragment attached directly to the activity's fragment manager.
     * first() throws if none is attached there.
     */
    private fun fragment(activity: TombolaActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<TombolaFragment>().first()

    /**
     * Only the mode goes under a global key. The spin, colour and position settings these tests
     * write use scoped keys.
     */
    private fun setMode(mode: Int) =
        Prefs.getPrefs(ctx).edit().putInt(Prefs.buildGlobalKey(ctx, "draw_mode"), mode).apply()

    /** Presses the draw button the way a tap on it goes (the button frame → the button). */
    private fun pressDraw(f: TombolaFragment) = f.binding!!.controlFrame.performClick()

    /** Draws once in the current mode and returns the name shown. */
    private fun draw(f: TombolaFragment, mode: Int): String {
        // Starts the spin. What follows depends on whether the mode needs a second press to stop.
        pressDraw(f)
        if (mode == 0) {
            // Bar mode stops by hand: the stop button is ready once the countdown (1 s here, on
            // the wall clock) is over.
            idleFor(200)
            // idleFor cannot move the wall clock, so a real sleep of just over the countdown is
            // needed. The idles on either side run the work posted before and after it.
            Thread.sleep(1100)
            idleFor(200)
            assertTrue((f.binding!!.labelThree as MaterialButton).isEnabled)
            pressDraw(f)
        } else idleFor(1300)
        // With spin_duration at 1 s, modes 1 and 2 stop on their own within the 1300 ms above.
        // These further 900 ms let the result finish showing before spinning is read.
        idleFor(900)
        assertFalse("mode $mode still spinning", f.spinning)
        // Once the spin is over, the name label holds the drawn name, which callers match against
        // participant names.
        return (f.binding!!.outlinedLabelOne as TextView).text.toString()
    }

    @Test
    fun drawInEachModeShowsStrikesAndRecordsTheWinner() {
        Prefs.setAutoStrike(ctx, true)
        val activity = openTombola().get()
        val f = fragment(activity)
        for (mode in 0..2) {
            setMode(mode)
            // Settings are rewritten after each mode change and only then pushed to the fragment
            // by notifyTombolaFragment.
            Prefs.setAutoStrike(ctx, true)
            Prefs.getPrefs(ctx).edit().putInt(Prefs.buildScopedKey(ctx, "spin_duration"), 1).apply()
            activity.notifyTombolaFragment()
            // The snapshot taken before the draw proves the winner was not yet struck. Because
            // each pass strikes its winner and struck people are skipped, the three passes draw
            // three different people.
            val before = Prefs.getParticipants(ctx)
            val name = draw(f, mode)
            val drawn = before.single { it.name == name }
            assertFalse(drawn.isStruck)
            assertTrue(Prefs.getParticipants(ctx).single { it.id == drawn.id }.isStruck)
            // History entries record the participant id as their number, so the last entry must
            // match the person just struck.
            assertEquals(drawn.id, Prefs.getDrawHistory(ctx).last().number)
            assertEquals(name, Prefs.getDrawHistory(ctx).last().name)
            // Only wheel mode (1) shows the wheel view; bar (0) and list (2) set it to GONE.
            assertEquals(if (mode == 1) View.VISIBLE else View.GONE, f.binding!!.wheelView.visibility)
        }
        // One history entry per mode after the three passes.
        assertEquals(3, Prefs.getDrawHistory(ctx).size)
        // Five participants with three struck leaves two, and the title is only checked to contain
        // that digit.
        assertTrue(activity.binding.titleView.text.contains("2"))
    }

    @Test
    fun nobodyIsDrawnTwiceStruckOnesAreSkippedAndAnEmptyListOpensTheListsTab() {
        // Removing index 4 before index 3 drops P5 and then P4 without shifting the second index.
        // Striking P2 at index 1 leaves only P1 and P3 drawable.
        list.participants.removeAt(4)
        list.participants.removeAt(3)
        list.participants[1].isStruck = true
        Prefs.saveDrawLists(ctx, listOf(list))
        setMode(2)
        Prefs.setAutoStrike(ctx, true)
        val activity = openTombola().get()
        val f = fragment(activity)
        // Two list-mode draws must give P1 and P3, in either order.
        val names = (1..2).map { draw(f, 2) }
        assertEquals(2, names.toSet().size)
        assertFalse(names.contains("P2"))
        assertTrue(Prefs.getParticipants(ctx).all { it.isStruck })

        // With everyone struck, a third press must not start a spin. Instead the activity selects
        // navigation_histo, which is pager page 1.
        pressDraw(f)
        idleFor(500)
        assertFalse(f.spinning)
        assertEquals(R.id.navigation_histo, activity.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId)
        assertEquals(1, activity.binding.viewPager.currentItem)
    }

    @Test
    fun historyDialogListsTheDrawsAndItsButtonClearsThem() {
        setMode(2)
        val activity = openTombola().get()
        val f = fragment(activity)
        val name = draw(f, 2)
        // The id comes from the list stored in the setup, so the drawn name gives the number the
        // dialog should show.
        val id = list.participants.single { it.name == name }.id
        // labelOne opens the history dialog, which is then read back as the latest dialog
        // Robolectric recorded.
        f.binding!!.labelOne.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val texts = mutableListOf<TextView>()
        // Collects every TextView in the dialog, so both the entry row and the clear button can be
        // found by their text.
        fun collect(v: View) {
            if (v is TextView) texts.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(dialog.window!!.decorView)
        // An entry is its position, the id padded to three digits and the name, separated by two
        // spaces: id 3 named P3 reads "1.  #003  P3".
        assertTrue(texts.any { it.text.toString() == "1.  #${"%03d".format(id)}  $name" })
        // single() also requires the clear label to appear exactly once. Clicking it must close
        // the dialog and empty the stored history.
        texts.single { it.text.toString() == activity.getString(R.string.history_clear) }.performClick()
        assertFalse(dialog.isShowing)
        assertTrue(Prefs.getDrawHistory(ctx).isEmpty())
    }

    /**
     * Builds one MotionEvent with metaState 0 and the given down time and sends it through
     * dispatchTouchEvent, as a real touch arrives. Callers pass the same down time for every event
     * of one gesture. The event is recycled after dispatch.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float, down: Long) {
        val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
        view.dispatchTouchEvent(e)
        e.recycle()
    }

    @Test
    fun layoutModeMovesAnElementAndThePlaceSurvivesARestart() {
        setMode(0)
        val controller = openTombola()
        val activity = controller.get()
        var f = fragment(activity)
        // A long click on the frame container turns on the layout mode, which shows the OK header.
        f.binding!!.frameContainer.performLongClick()
        assertTrue(activity.okModeActive)
        assertEquals(View.VISIBLE, activity.binding.headerLayout.visibility)

        val number = f.binding!!.outlinedLabelTwo
        val down = SystemClock.uptimeMillis()
        // Down at (10, 10) and up at (110, 60) is a drag of +100 px across and +50 px down, which
        // the asserts expect as the label's translation.
        touch(number, MotionEvent.ACTION_DOWN, 10f, 10f, down)
        idleFor(50)
        touch(number, MotionEvent.ACTION_MOVE, 110f, 60f, down)
        touch(number, MotionEvent.ACTION_UP, 110f, 60f, down)
        assertEquals(100f, number.translationX, 0.5f)
        assertEquals(50f, number.translationY, 0.5f)
        // The draw button moves too: its frame gets the touches that land on the button.
        val frame = f.binding!!.controlFrame
        val button = f.binding!!.labelThree
        // The press lands 20 px inside the button's top-left corner, in the frame's coordinates.
        // The frame's starting translationY is recorded because the vertical assert is relative to
        // it, while X is expected to go from 0 to exactly 30.
        val (x, y, start) = Triple(button.left + 20f, button.top + 20f, frame.translationY)
        val down2 = SystemClock.uptimeMillis()
        touch(frame, MotionEvent.ACTION_DOWN, x, y, down2)
        idleFor(50)
        touch(frame, MotionEvent.ACTION_MOVE, x + 30f, y - 40f, down2)
        touch(frame, MotionEvent.ACTION_UP, x + 30f, y - 40f, down2)
        assertEquals(30f, frame.translationX, 0.5f)
        assertEquals(start - 40f, frame.translationY, 0.5f)

        // The OK header leaves the mode.
        activity.binding.headerLayout.performClick()
        assertFalse(activity.okModeActive)
        // Leaving the mode must also clear the stored drag flag.
        assertFalse(Prefs.isDragEnabled(ctx))
        // The first activity is destroyed before a second one opens, so the positions read next
        // can only come from Prefs.
        controller.pause().stop().destroy()

        // The reopened screen must show the stored translations: 100 and 50 for the number, and 30
        // and start − 40 for the button frame.
        f = fragment(openTombola().get())
        assertEquals(100f, f.binding!!.outlinedLabelTwo.translationX, 0.5f)
        assertEquals(50f, f.binding!!.outlinedLabelTwo.translationY, 0.5f)
        assertEquals(30f, f.binding!!.controlFrame.translationX, 0.5f)
        assertEquals(start - 40f, f.binding!!.controlFrame.translationY, 0.5f)
    }

    @Test
    fun placesAreKeptPerListAndMode() {
        setMode(0)
        // setKeyedFloat stores 42 under a key tied to the active list and to mode 0, the mode just
        // set.
        Prefs.setKeyedFloat(ctx, "pos_tx_name", 42f)
        val activity = openTombola().get()
        val f = fragment(activity)
        assertEquals(42f, f.binding!!.outlinedLabelOne.translationX, 0.01f)
        setMode(1)
        activity.notifyTombolaFragment()
        // Mode 1 has its own key, which holds nothing, so the name sits back at 0.
        assertEquals(0f, f.binding!!.outlinedLabelOne.translationX, 0.01f)
        // The mode returns to 0 before the list changes, so the next 0 can come only from the
        // other list.
        setMode(0)
        val other = DrawList("Other", mutableListOf(Participant(1, "X")))
        Prefs.saveDrawLists(ctx, listOf(list, other))
        Prefs.setActiveListId(ctx, other.id)
        activity.notifyTombolaFragment()
        assertEquals(0f, f.binding!!.outlinedLabelOne.translationX, 0.01f)
        Prefs.setActiveListId(ctx, list.id)
        activity.notifyTombolaFragment()
        // Back on the first list in mode 0, the 42 is found again.
        assertEquals(42f, f.binding!!.outlinedLabelOne.translationX, 0.01f)
    }

    @Test
    fun holdingTheFirstTabChangesTheMode() {
        setMode(0)
        val activity = openTombola().get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNavView)
        // The navigation view's first child holds the menu items, and that child's first child is
        // the first tab.
        val firstItem = (nav.getChildAt(0) as ViewGroup).getChildAt(0)
        val down = SystemClock.uptimeMillis()
        touch(firstItem, MotionEvent.ACTION_DOWN, 5f, 5f, down)
        // Holding, with no up event, for 1.6 s of looper time must step the mode from 0 to 1, show
        // its toast and reveal the wheel.
        idleFor(1600)
        assertEquals(1, Prefs.getDrawMode(ctx))
        assertEquals("🎡 Mode Roue", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, fragment(activity).binding!!.wheelView.visibility)
        // The up event is sent only after the checks, which shows the change came from the hold
        // itself.
        touch(firstItem, MotionEvent.ACTION_UP, 5f, 5f, down)
    }

    @Test
    fun backgroundShowsTheIdleColourAndTheResultColour() {
        setMode(2)
        // Colours are ARGB ints: bg1 for the idle screen and bg3 for the result. With
        // bg3_unlimited false, the result colour ends after the result time.
        Prefs.getPrefs(ctx).edit()
            .putInt(Prefs.buildScopedKey(ctx, "bg1_color"), 0xFF112233.toInt())
            .putInt(Prefs.buildScopedKey(ctx, "bg3_color"), 0xFF445566.toInt())
            .putBoolean(Prefs.buildScopedKey(ctx, "bg3_unlimited"), false)
            .apply()
        val activity = openTombola().get()
        // Reads the detail view's background, which must be a ColorDrawable for the cast to pass.
        fun screenColour() = (activity.binding.detailView.background as ColorDrawable).color
        assertEquals(0xFF112233.toInt(), screenColour())
        val f = fragment(activity)
        draw(f, 2)
        assertEquals(0xFF445566.toInt(), screenColour())
        // Back to the idle screen after the result time (5 s by default).
        idleFor(5000)
        assertEquals(0xFF112233.toInt(), screenColour())
        // After the colour returns to idle, the number label must still hold text.
        assertNotEquals("", (f.binding!!.outlinedLabelTwo as TextView).text.toString())
        // A colour chosen in the sheet a long press on the title opens shows when the sheet closes.
        activity.binding.titleView.performLongClick()
        idleFor(100)
        // The sheet is looked up by its tag in the activity's fragment manager.
        val sheet = activity.supportFragmentManager.findFragmentByTag("BgScreenSheet") as BackgroundSheet
        // Cell 3 of the grid corresponds to PALETTE[3], and closing the sheet applies it to the
        // screen.
        sheet.binding.colorGrid.getChildAt(3).performClick()
        sheet.dismiss()
        idleFor(100)
        assertEquals(BackgroundSheet.PALETTE[3], screenColour())
    }

    /**
     * Writes the mode and the scoped spin keys in one edit: a 1 s duration, whether Stop is
     * required and whether the time limit is off. The bar and list sections only press afterwards,
     * without notifying the fragment, so these values must take effect at the press.
     */
    private fun spinOptions(mode: Int, manualStop: Boolean, unlimited: Boolean) {
        setMode(mode)
        Prefs.getPrefs(ctx).edit().putInt(Prefs.buildScopedKey(ctx, "spin_duration"), 1)
            .putBoolean(Prefs.buildScopedKey(ctx, "spin_manual_stop"), manualStop)
            .putBoolean(Prefs.buildScopedKey(ctx, "spin_unlimited"), unlimited).apply()
    }

    /** Idles the main looper until [done] holds (10 s at most, on the wall clock). */
    private fun waitFor(done: () -> Boolean) {
        // The deadline is on the wall clock because the bar countdown runs on it. Each round
        // advances 100 ms of looper time and then sleeps 20 ms of real time.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) { idleFor(100); Thread.sleep(20) }
        // Checks done once more, so a timeout fails with a message instead of letting the test
        // carry on.
        assertTrue("timed out", done())
    }

    @Test
    fun unlimitedAndManualSpinsRunUntilStopWhichDrawsTheOneShown() {
        val activity = openTombola().get()
        val f = fragment(activity)
        val b = f.binding!!
        val (number, name) = b.outlinedLabelTwo as TextView to b.outlinedLabelOne as TextView
        val stop = b.labelThree as MaterialButton
        // Maps a shown number back to its name. Numbers show as three digits with a space on each
        // side, so id 4 shows as " 004 ".
        fun nameOf(shown: CharSequence) = list.participants.single { " %03d ".format(it.id) == shown.toString() }.name

        // Bar mode without a time limit: Stop at once, and the spin runs past its 1 s until Stop.
        spinOptions(0, manualStop = false, unlimited = true)
        pressDraw(f)
        idleFor(100)
        // Unlimited skips the countdown, so Stop is enabled 100 ms after the press.
        assertTrue(stop.isEnabled)
        idleFor(2000)
        // The spin is still running 2 s in, well past its 1 s duration.
        assertTrue(f.spinning)
        pressDraw(f)
        assertFalse(f.spinning)
        // Lets the bar's result finish before the next section presses again.
        idleFor(900)

        // List mode, manual stop: the sweep goes through the list, each number with its name or
        // none, and Stop draws the one shown.
        spinOptions(2, manualStop = true, unlimited = false)
        pressDraw(f)
        val seen = mutableSetOf<String>()
        // Thirty samples taken 20 ms apart. More than one distinct number proves the sweep moves,
        // and each shown name is either blank or the name of the shown number.
        repeat(30) {
            idleFor(20)
            seen.add(number.text.toString())
            assertTrue(name.text.isEmpty() || name.text.toString() == nameOf(number.text))
        }
        assertTrue(seen.size > 1)
        waitFor { stop.isEnabled }
        val shown = number.text.toString()
        pressDraw(f)
        assertFalse(f.spinning)
        // Stop must keep the number shown at that moment and draw it, as the last history name
        // confirms.
        assertEquals(shown, number.text.toString())
        assertEquals(nameOf(shown), Prefs.getDrawHistory(ctx).last().name)

        // Wheel mode, manual stop: the wheel turns past its 1 s until Stop.
        spinOptions(1, manualStop = true, unlimited = false)
        // Mode 1 changes which view is visible, so unlike the two sections above the fragment is
        // notified before the press.
        activity.notifyTombolaFragment()
        val wheel = b.wheelView as SpinWheelView
        pressDraw(f)
        idleFor(2000)
        assertTrue(f.spinning)
        // Two angle readings 100 ms apart must differ while the wheel runs past its duration.
        val angle = wheel.rotationAngle
        idleFor(100)
        assertNotEquals(angle, wheel.rotationAngle)
        waitFor { stop.isEnabled }
        // The name shown when Stop is pressed must become the last history entry.
        val onWheel = name.text.toString()
        pressDraw(f)
        assertFalse(f.spinning)
        assertEquals(onWheel, Prefs.getDrawHistory(ctx).last().name)
    }

    @Test
    fun theNextAutomaticSpinWaitsTheTypedDelay() {
        setMode(2)
        // Auto-spin is on, with a 3 s delay between a result and the next spin.
        Prefs.getPrefs(ctx).edit().putBoolean(Prefs.buildScopedKey(ctx, "auto_spin_enabled"), true)
            .putInt(Prefs.buildScopedKey(ctx, "auto_spin_delay_sec"), 3).apply()
        val f = fragment(openTombola().get())
        pressDraw(f)
        // Idling runs the result's animations to their end (well under 1.5 s), so the result was
        // shown at most that long before the spin is seen to be over.
        waitFor { !f.spinning }
        idleFor(1500)
        // Between 1.5 s and at most about 3 s have passed since the result, which is too early for
        // the next spin.
        assertFalse(f.spinning)
        idleFor(2000)
        // At least 1500 + 2000 = 3500 ms have now passed since the result, beyond the 3 s delay,
        // so the next spin must have started on its own.
        assertTrue(f.spinning)
    }
}
