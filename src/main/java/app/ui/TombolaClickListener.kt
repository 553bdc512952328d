/*
 * Handles clicks for many TombolaFragment views, with action picking the behaviour. Actions reset
 * the stored layout, switch to the history tab, start or skip a spin, open the style or history
 * dialog, cross-fade the chip and toggle groups, or leave drag mode. Settings are read and written
 * through the "supertool_prefs" SharedPreferences, both directly and through Prefs. The listener
 * then calls straight into the fragment's state and methods. Most actions use requireContext,
 * requireActivity or binding!!, so they throw if they fire while the fragment is detached or its
 * view is gone.
 */
package app.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.norrador.supertool.R
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.TombolaFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import app.background.MiscClickListener
import com.norrador.supertool.utils.Prefs

/**
 * Any action outside 0 to 12 falls to the else branch, which switches drag mode off.
 */
class TombolaClickListener(private val fragment: TombolaFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val context = fragment.requireContext()
                val density = context.resources.displayMetrics.density
                // A missing active list id falls back to "legacy".
                val listId = context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                    .getString("active_list_id", null) ?: "legacy"
                val keys = listOf(
                    "pos_tx_number", "pos_ty_number",
                    "pos_tx_name", "pos_ty_name",
                    "pos_tx_btn", "pos_ty_btn",
                    "pos_tx_wheel", "pos_ty_wheel",
                    "pos_sc_number", "pos_sc_name", "pos_sc_btn", "pos_sc_wheel",
                    "pos_rot_number", "pos_rot_name", "pos_rot_btn", "pos_rot_wheel",
                    "pos_drawoffset_wheel"
                )
                val editor = context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit()
                // Layout keys are stored per list and mode: l_<listId>_m<mode>_<key>
                val targetM1 = "l_${listId}_m1_"
                // Removes all 17 keys for modes 0, 1 and 2, so 51 entries go. Defaults are then
                // written for mode 1 only, and other keys stay absent.
                for (mode in 0..2) {
                    for (key in keys) {
                        editor.remove("l_${listId}_m${mode}_$key")
                    }
                }
                // Offsets are given in dp and stored in pixels; at density 2.0 the number's y
                // becomes -300.
                editor.putFloat("${targetM1}pos_tx_number", 0f)
                editor.putFloat("${targetM1}pos_ty_number", -150f * density)
                editor.putFloat("${targetM1}pos_tx_name", 0f)
                editor.putFloat("${targetM1}pos_ty_name", -215f * density)
                editor.putFloat("${targetM1}pos_ty_btn", 125f * density)
                editor.putFloat("${targetM1}pos_sc_wheel", 1.3f)
                editor.putFloat("${targetM1}pos_drawoffset_wheel", 50f * density)
                // apply() writes to disk later, but the in-memory preferences change at once, so
                // applyLayoutPositions already reads the new values.
                editor.apply()
                fragment.applyLayoutPositions()
                // In draw mode 1 the control frame is forced visible and fully opaque.
                if (Prefs.getDrawMode(fragment.requireContext()) == 1) {
                    fragment.binding!!.controlFrame.visibility = View.VISIBLE
                    fragment.binding!!.controlFrame.alpha = 1f
                }
            }
            1 -> {
                fragment.requireActivity().findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.navigation_histo
            }
            2 -> {
                // Action 2 starts a spin only while drag_enabled is false.
                if (!fragment.requireContext().getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                        .getBoolean("drag_enabled", false)) fragment.startSpin()
            }
            3 -> {
                if (Prefs.isDragEnabled(fragment.requireContext())) return
                // During a spin, a tap acts only when the spin stops by hand (manual stop or
                // unlimited). It then skips straight to the result.
                if (!(fragment.spinning && !fragment.manualStop)) {
                    // Here the spin stops by hand, so pending spin and vibration callbacks are
                    // removed and nulled before the result shows. If no winner is set yet, the
                    // spin just halts with nothing shown.
                    if (fragment.spinning) {
                        fragment.spinRunnable?.let { fragment.spinHandler.removeCallbacks(it) }
                        fragment.spinRunnable = null
                        fragment.vibrationRunnable?.let { fragment.vibrationHandler.removeCallbacks(it) }
                        fragment.vibrationRunnable = null
                        fragment.winner?.let { fragment.showWinner(it, fragment.getNumberFormat()) }
                    } else fragment.startSpinAnimation()
                }
            }
            4 -> {
                // Forwards to labelThree's own click handler, but only while that view is enabled.
                if (fragment.binding!!.labelThree.isEnabled) fragment.binding!!.labelThree.performClick()
            }
            // Action 5 starts a spin without checking drag mode or a running spin.
            5 -> fragment.startSpin()
            6 -> {
                // Actions 6 and 12 behave the same: the style dialog opens only when idle and not
                // in drag mode.
                if (!fragment.spinning && !fragment.requireContext().getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                        .getBoolean("drag_enabled", false))
                    fragment.showStyleDialog()
            }
            7 -> {
                val nav = fragment.requireActivity().findViewById<BottomNavigationView>(R.id.bottomNavView)
                // Switches to history only when no participant is left unstruck; otherwise the
                // click does nothing.
                if (fragment.participants.isEmpty() || fragment.participants.all { it.isStruck }) {
                    nav.selectedItemId = R.id.navigation_histo
                }
            }
            8 -> {
                // Actions 8 and 10 mirror each other: one group fades out over 150 ms and
                // AnimationEndAction takes over with the other. A missing binding or group makes
                // the click a no-op.
                val chipGroup = fragment.mainBinding?.chipGroup ?: return
                val toggleGroup = fragment.mainBinding?.toggleGroup ?: return
                chipGroup.animate().alpha(0f).setDuration(150)
                    .withEndAction(AnimationEndAction(chipGroup, toggleGroup, 1)).start()
            }
            9 -> fragment.resetToIdle()
            10 -> {
                val chipGroup = fragment.mainBinding?.chipGroup ?: return
                val toggleGroup = fragment.mainBinding?.toggleGroup ?: return
                toggleGroup.animate().alpha(0f).setDuration(150)
                    .withEndAction(AnimationEndAction(toggleGroup, chipGroup, 0)).start()
            }
            11 -> {
                val ctx = fragment.requireContext()
                val history = Prefs.getDrawHistory(ctx)
                // Padding values here and on rows are raw pixels, not dp.
                val listContainer = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; setPadding(0, 8, 0, 0) }
                if (history.isEmpty()) {
                    val empty = TextView(ctx).apply {
                        text = fragment.getString(R.string.history_empty)
                        gravity = Gravity.CENTER; setTextColor(ContextCompat.getColor(ctx, R.color.history_empty_text)); textSize = 14f; setPadding(32, 24, 32, 24)
                    }
                    listContainer.addView(empty)
                } else {
                    history.forEachIndexed { index, entry ->
                        val row = TextView(ctx).apply {
                            // Index 0, number 7 and name "Prize" give "1.  #007  Prize"; %03d pads
                            // to three digits, and larger numbers print in full.
                            text = "${index + 1}.  #${"%03d".format(entry.number)}  ${entry.name}"
                            textSize = 14f
                            setTextColor(ContextCompat.getColor(ctx, R.color.history_row_text))
                            setPadding(32, 12, 32, 12)
                            // Even-indexed rows get a translucent background, which stripes the
                            // list.
                            if (index % 2 == 0) setBackgroundColor(0x0AFFFFFF)
                        }
                        listContainer.addView(row)
                    }
                }
                val scrollView = ScrollView(ctx).apply { addView(listContainer) }
                val okButton = MaterialButton(ctx).apply {
                    text = fragment.getString(R.string.history_clear)
                    setTextColor(Color.WHITE)
                    backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.history_clear_tint))
                    cornerRadius = 0
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                }
                // Zero height with weight 1 lets the scroll view take the remaining space, so the
                // button stays at the bottom.
                val dialogContent = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; addView(scrollView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)); addView(okButton) }
                val dialog = AlertDialog.Builder(ctx, R.style.Theme_Supertool_Dialog).setTitle(fragment.getString(R.string.history_title)).setView(dialogContent).create()
                okButton.setOnClickListener(MiscClickListener(6, ctx, dialog))
                dialog.show()
                // Sized after show() to a share of the screen; a 1080 × 2400 display gives a 972 ×
                // 1680 dialog.
                dialog.window?.setLayout((fragment.resources.displayMetrics.widthPixels * 0.9).toInt(), (fragment.resources.displayMetrics.heightPixels * 0.7).toInt())
            }
            12 -> {
                if (!fragment.spinning && !fragment.requireContext().getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                        .getBoolean("drag_enabled", false))
                    fragment.showStyleDialog()
            }
            else -> {
                // Clears drag mode, resets OK mode only when the host is a TombolaActivity, and
                // then hides the placement grid.
                fragment.requireContext().getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit()
                    .putBoolean("drag_enabled", false).apply()
                (fragment.activity as? TombolaActivity)?.setOkMode(false)
                fragment.hidePlacementGrid()
            }
        }
    }
}
