package app.ui

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.norrador.supertool.R
import com.norrador.supertool.fragments.ScreenFragment
import com.google.android.material.button.MaterialButton
import com.google.firebase.firestore.DocumentSnapshot

/**
 * Kinds 0 and 1 expect a state string, kind 2 a Number, and any other kind a DocumentSnapshot. A
 * mismatched p1 makes the cast throw.
 */
class StateDialogLambda(private val fragment: ScreenFragment, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val state = p1 as String
                // If the fragment is detached, activity is null and the update is dropped.
                fragment.activity?.runOnUiThread(
                    ScreenStateRunnable(
                        kind     = 0,
                        fragment = fragment,
                        state    = state,
                    )
                )
            }
            1 -> {
                val state = p1 as String
                fragment.activity?.runOnUiThread(
                    ScreenStateRunnable(
                        kind     = 1,
                        fragment = fragment,
                        state    = state,
                    )
                )
            }
            2 -> {
                // Accepts any Number, for example a Long, and truncates it to Int.
                val count = (p1 as Number).toInt()
                fragment.activity?.runOnUiThread(
                    TaskRunnable(fragment, count, 0)
                )
            }
            else -> {
                val doc = p1 as DocumentSnapshot
                // The warning dialog appears only when the document does not exist.
                if (!doc.exists()) {
                    val ctx = fragment.requireContext()

                    // Theme id 0 falls back to the context's default alert dialog theme.
                    val dialog = AlertDialog.Builder(ctx, 0).create()
                    // A transparent window background lets the panel drawable show its own shape.
                    dialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

                    // Build the glassy layout programmatically
                    val root = LinearLayout(ctx).apply {
                        orientation = LinearLayout.VERTICAL
                        setPadding(0, 0, 0, 0)
                        background = ContextCompat.getDrawable(ctx, R.drawable.bg_glass_dialog_panel)
                        // Clips children to the background outline so the header colour follows
                        // the panel's corners.
                        clipToOutline = true
                    }

                    // ── Header ──────────────────────────────────────────────────────
                    val header = LinearLayout(ctx).apply {
                        orientation = LinearLayout.VERTICAL
                        setBackgroundColor(0xCC1A1040.toInt())   // dark glass
                        // Padding values are raw pixels, not dp.
                        setPadding(56, 48, 56, 32)
                        gravity = Gravity.CENTER
                    }
                    val icon = TextView(ctx).apply {
                        text     = "⚠️"
                        textSize = 36f
                        gravity  = Gravity.CENTER
                        setPadding(0, 0, 0, 8)
                    }
                    val title = TextView(ctx).apply {
                        text     = "Aucun PIN configuré"
                        textSize = 18f
                        setTypeface(null, Typeface.BOLD)
                        setTextColor(0xFFFFFFFF.toInt())
                        gravity  = Gravity.CENTER
                    }
                    header.addView(icon)
                    header.addView(title)

                    // ── Body ─────────────────────────────────────────────────────────
                    val body = LinearLayout(ctx).apply {
                        orientation = LinearLayout.VERTICAL
                        setPadding(48, 32, 48, 16)
                    }
                    val msg = TextView(ctx).apply {
                        text         = "Sans PIN, n'importe qui connaissant ton code peut modifier " +
                                "le style de ta salle en direct."
                        textSize     = 14f
                        setTextColor(0xCCFFFFFF.toInt())
                        gravity      = Gravity.CENTER
                        setLineSpacing(0f, 1.3f)
                    }
                    body.addView(msg)

                    // ── Buttons ──────────────────────────────────────────────────────
                    val row = LinearLayout(ctx).apply {
                        orientation = LinearLayout.HORIZONTAL
                        setPadding(32, 16, 32, 32)
                        gravity     = Gravity.CENTER
                        // Both buttons have width 0 and weight 1, so they share the row equally.
                        weightSum   = 2f
                    }

                    val ignoreBtn = MaterialButton(ctx).apply {
                        text           = "Je comprends"
                        textSize       = 13f
                        setTextColor(0x99FFFFFF.toInt())
                        // 0x22FFFFFF fits in Int and needs no toInt(); the other colour literals
                        // exceed Int.MAX_VALUE and are Longs.
                        backgroundTintList = ColorStateList.valueOf(0x22FFFFFF)
                        strokeColor    = ColorStateList.valueOf(0x33FFFFFF.toInt())
                        strokeWidth    = 1
                        cornerRadius   = 40
                        insetTop       = 0; insetBottom = 0
                        // marginEnd spaces this button from the next one.
                        layoutParams   = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply { marginEnd = 12 }
                        setOnClickListener { dialog.dismiss() }
                    }

                    val addBtn = MaterialButton(ctx).apply {
                        text               = "🔐  Ajouter PIN"
                        textSize           = 13f
                        setTypeface(null, Typeface.BOLD)
                        setTextColor(0xFF0D1021.toInt())
                        backgroundTintList = ColorStateList.valueOf(0xFF00D4FF.toInt())
                        cornerRadius       = 40
                        insetTop           = 0; insetBottom = 0
                        layoutParams       = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                        // The dialog is dismissed before the PIN dialog opens, so the two never
                        // stack.
                        setOnClickListener { dialog.dismiss(); fragment.showAddPinDialog() }
                    }

                    row.addView(ignoreBtn)
                    row.addView(addBtn)

                    root.addView(header)
                    root.addView(body)
                    root.addView(row)

                    dialog.setView(root)
                    dialog.show()

                    // Width is 88% of the screen, so 1080 px gives 950 px. It is set after show(),
                    // since the window takes its size when shown.
                    val w = (fragment.resources.displayMetrics.widthPixels * 0.88f).toInt()
                    dialog.window?.setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
        }
    }
}
