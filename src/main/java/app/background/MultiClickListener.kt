/*
 * Dispatches a click to one of several unrelated actions chosen by type. These are: leaving OK
 * mode and refreshing the tombola screen, copying a fixed plain-text URL, showing a three-step
 * tutorial dialog built in code, toggling audio recording behind a permission check, or revealing
 * an overlay view. The single target is cast inside each branch. Apart from that pair, the
 * listener keeps no state, and every click rebuilds whatever it shows.
 */
package app.background

import android.Manifest
import android.content.pm.PackageManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.ui.AudioMeterFragment
import app.ui.DialogDismissClickListener
import app.ui.PhoneLiveSettingsFragment
import app.ui.Step
import com.norrador.supertool.R
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.TombolaFragment

/**
 * The expected class of target depends on type: 0 TombolaActivity, 1 Context, 2 PhoneLiveSettingsFragment,
 * 3 AudioMeterFragment, 4 View; any other value does nothing. A mismatched
 * pair throws ClassCastException on click.
 */
class MultiClickListener(private val type: Int, private val target: Any) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        when (type) {
            0 -> {

                val activity = target as TombolaActivity
                // Nothing happens unless OK mode is active.
                if (activity.okModeActive) {
                    // Dragging is stored as off together with leaving OK mode, so the off state
                    // outlasts this session.
                    activity.getSharedPreferences("supertool_prefs", android.content.Context.MODE_PRIVATE)
                        .edit().putBoolean("drag_enabled", false).apply()
                    activity.setOkMode(false)
                    // Fragments are gathered only one level deep: each top-level fragment plus its
                    // direct children. A TombolaFragment nested deeper is not found, and only the
                    // first match is refreshed.
                    val fragments = ArrayList<Fragment>()
                    activity.supportFragmentManager.fragments.forEach { f ->
                        fragments.add(f)
                        fragments.addAll(f.childFragmentManager.fragments)
                    }
                    fragments.filterIsInstance<TombolaFragment>().firstOrNull()?.refreshUi()
                }
            }

            1 -> {

                val context = target as android.content.Context
                val cm = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                // The label only describes the clip; the copied text is the second argument. The
                // toast text is a fixed string, not a resource.
                cm.setPrimaryClip(android.content.ClipData.newPlainText("SuperTool URL", "https://share.example/join"))
                android.widget.Toast.makeText(context, "Lien copié !", android.widget.Toast.LENGTH_SHORT).show()
            }

            2 -> {

                val fragment = target as PhoneLiveSettingsFragment
                // Returns without showing anything when the fragment has no context.
                val context = fragment.context ?: return
                val dp = context.resources.displayMetrics.density
                // Night mode is read from the current configuration, and only the color choices
                // below depend on it.
                val isDark = (context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                        android.content.res.Configuration.UI_MODE_NIGHT_YES

                // Colors
                val bgColor = if (isDark) 0xFF1A2438.toInt() else 0xFFFFFFFF.toInt()
                val textColor = if (isDark) 0xFFFFFFFF.toInt() else 0xFF111827.toInt()
                val subColor = if (isDark) 0xAAFFFFFF.toInt() else 0xFF6B7280.toInt()

                // Root card
                val root = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    setBackgroundColor(bgColor)
                    clipToOutline = true
                }

                // ── Header ──────────────────────────────────────────────────
                val header = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    setBackgroundColor(0x2222C55E)
                    setPadding((24 * dp).toInt(), (20 * dp).toInt(), (24 * dp).toInt(), (16 * dp).toInt())
                    gravity = android.view.Gravity.CENTER
                }
                val title = TextView(context).apply {
                    text = fragment.getString(R.string.phonelive_tuto_header_title)
                    textSize = 16f
                    setTypeface(null, android.graphics.Typeface.BOLD)
                    setTextColor(0xCC22C55E.toInt())
                    gravity = android.view.Gravity.CENTER
                }
                header.addView(title)
                // ── Steps ────────────────────────────────────────────────────
                val stepsBody = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding((20 * dp).toInt(), (20 * dp).toInt(), (20 * dp).toInt(), (8 * dp).toInt())
                }
                // Three fixed steps, whose number strings are shown as-is inside the circles.
                val steps = listOf(
                    Step("1", fragment.getString(R.string.phonelive_tuto_step1_title), fragment.getString(R.string.phonelive_tuto_step1_desc)),
                    Step("2", fragment.getString(R.string.phonelive_tuto_step2_title), fragment.getString(R.string.phonelive_tuto_step2_desc)),
                    Step("3", fragment.getString(R.string.phonelive_tuto_step3_title), fragment.getString(R.string.phonelive_tuto_step3_desc))
                )
                steps.forEachIndexed { i, step ->
                    val row = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = android.view.Gravity.TOP
                        layoutParams = LinearLayout.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                        ).also { if (i < steps.size - 1) it.bottomMargin = (14 * dp).toInt() }
                    }
                    // Step number circle
                    val numView = TextView(context).apply {
                        text = step.num
                        textSize = 12f
                        setTypeface(null, android.graphics.Typeface.BOLD)
                        setTextColor(0xFFA855F7.toInt())
                        gravity = android.view.Gravity.CENTER
                        background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.bg_circle_secondary)
                        layoutParams = LinearLayout.LayoutParams((28 * dp).toInt(), (28 * dp).toInt())
                    }
                    val stepTexts = LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                        // Zero width with weight 1 makes the text column fill what the row leaves
                        // after the 28dp circle and its 12dp margin.
                        layoutParams = LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f).also {
                            it.marginStart = (12 * dp).toInt()
                        }
                    }
                    val stepTitle = TextView(context).apply {
                        text = step.title
                        textSize = 13f
                        setTypeface(null, android.graphics.Typeface.BOLD)
                        setTextColor(textColor)
                    }
                    val stepDesc = TextView(context).apply {
                        text = step.desc
                        textSize = 11f
                        setTextColor(subColor)
                        setLineSpacing(0f, 1.3f)
                    }
                    stepTexts.addView(stepTitle)
                    stepTexts.addView(stepDesc)
                    row.addView(numView)
                    row.addView(stepTexts)
                    stepsBody.addView(row)
                }
                // ── Footer ───────────────────────────────────────────────────
                root.addView(header)
                root.addView(stepsBody)
                // The footer is added only after the dialog exists, because its button needs the
                // dialog reference.
                val footer = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    setPadding((20 * dp).toInt(), (8 * dp).toInt(), (20 * dp).toInt(), (20 * dp).toInt())
                    gravity = android.view.Gravity.END
                }

                // Build dialog
                val dialog = androidx.appcompat.app.AlertDialog.Builder(context, 0)
                    .create()
                // A transparent window lets the root's own background color form the visible card.
                dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))

                // Dismiss button rendered as a MaterialButton
                val btnGotIt = com.google.android.material.button.MaterialButton(context).apply {
                    text = fragment.getString(R.string.phonelive_tuto_btn_gotit)
                    textSize = 13f
                    setTextColor(if (isDark) 0xFFFFFFFF.toInt() else 0xFF111827.toInt())
                    backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.TRANSPARENT)
                    strokeColor = android.content.res.ColorStateList.valueOf(0xFF9CA3AF.toInt())
                    strokeWidth = (1 * dp).toInt()
                    cornerRadius = (40 * dp).toInt()
                    insetTop = 0
                    insetBottom = 0
                    // The button is wired to the dialog it closes, which is why the dialog is
                    // created first.
                    setOnClickListener(DialogDismissClickListener(dialog, 2))
                }
                footer.addView(btnGotIt)
                root.addView(footer)

                // Set content view
                dialog.setView(root)
                dialog.show()

                // Set dialog width to 88% of screen
                dialog.window?.setLayout(
                    (context.resources.displayMetrics.widthPixels * 0.88f).toInt(),
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            3 -> {

                val fragment = target as AudioMeterFragment
                // If recording is running, this stops it. Otherwise recording starts at once when
                // RECORD_AUDIO is granted, or the permission is requested through the fragment's
                // launcher and this click starts nothing.
                if (fragment.recording) fragment.stopRecording()
                else if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) fragment.startRecording()
                else fragment.permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            }

            4 -> {

                val manageOverlay = target as android.view.View
                // This only makes the overlay visible; this listener never hides it again.
                manageOverlay.visibility = android.view.View.VISIBLE
            }
        }
    }
}
