package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.norrador.supertool.fragments.ScreenFragment
import com.google.android.material.button.MaterialButton

class UrlActionClickListener(
    private val screen: ScreenFragment,
    // Lambda qui fournit l'URL à jour
    private val urlProvider: () -> String,
    // 0 = ouvrir dans le navigateur | 1 = partager | 2 = copier dans le presse-papier
    private val mode: Int
) : View.OnClickListener {

    /**
     * This secondary constructor defaults to mode 2, copying to the clipboard.
     */
    constructor(urlProvider: () -> String, screen: ScreenFragment) : this(screen, urlProvider, 2)

    override fun onClick(v: View?) {
        when (mode) {
            // urlProvider is called on each click, so every action uses the URL current at that
            // moment.
            0 -> screen.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(urlProvider())))
            1 -> screen.startActivity(Intent.createChooser(
                Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, urlProvider())
                }, "Partager le lien du projecteur"))
            else -> {
                val clip = ClipData.newPlainText("viewer_url", urlProvider())
                val cm = screen.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(clip)
                // Copy mode requires the clicked view to be a MaterialButton; the cast throws
                // otherwise.
                val btn      = v as MaterialButton
                val original = btn.text
                // Shows a check mark for 1500 ms, then restores the label saved before the change;
                // a click while the mark shows leaves the pending restore as it is.
                if (original.toString() != "✅") {
                    btn.text = "✅"
                    btn.postDelayed({ btn.text = original }, 1500)
                }
                screen.showToast("🔗 Lien copié")
            }
        }
    }
}
