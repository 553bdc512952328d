/*
 * When invoked, runs one of three actions chosen by kind. Kind 0 checks and saves a six-digit
 * fixed code from a settings screen. Kind 1 steps a fragment's background through a list of
 * colors. Any other kind reads one HTTP request from a client socket and hands the socket to a
 * server method chosen by path. Each branch casts act and aux to the types its kind expects, so a
 * mismatched pairing throws ClassCastException. The code branch writes to preferences, then
 * WebRtcManager.savedCode, then the views, and ends by refreshing the fragment's status.
 */
package app.ui

import android.content.Context
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.importer.MjpegServer
import app.importer.WebRtcManager
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.R
import com.norrador.supertool.fragments.TombolaFragment
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.Socket

/**
 * For kind 0, act is PhoneLiveSettingsFragment and aux is a Context. For kind 1, act is TombolaFragment
 * and aux is List<Int>. For any other kind, act is MjpegServer and aux is a client Socket.
 */
class BackgroundTask(private val kind: Int, private val act: Any?, private val aux: Any?) :
    () -> Unit {
    override operator fun invoke() {
        when (kind) {
            0 -> {
                val g = act as PhoneLiveSettingsFragment
                val original = g.binding.etFixedCode.text.toString()
                // Non-digits are dropped before the length check, so "12-34-56" counts as six
                // digits and is stored as "123456".
                val digitsOnly = original.filter { it.isDigit() }

                if (
                    digitsOnly.length != 6
                ) {

                    g.binding.tvFixedCodeError.text =
                        g.getString(R.string.code_6_digits_required)
                    g.binding
                        .tvFixedCodeError.visibility = View.VISIBLE

                    g.binding.tvFixedCodeSaved.visibility = View.GONE

                } else {

                    g.binding.tvFixedCodeError.visibility = View.GONE
                    g.binding.tvFixedCodeError.text = ""

                    val ctx = aux as Context
                    ctx.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit()
                        .putString("phonelive_fixed_code_value", digitsOnly)
                        .apply()

                    val prefs = Prefs.getPrefs(ctx)
                    // The set-at time is recorded only while the value read through Prefs is still
                    // the default 0, so saving the code again keeps the first timestamp.
                    if (prefs.getLong("phonelive_fixed_code_set_at", 0L) == 0L) {
                        Prefs.setFixedCodeTime(ctx, System.currentTimeMillis())
                    }

                    WebRtcManager.savedCode = digitsOnly

                    g.binding.tvFixedCodeSaved.visibility = View.VISIBLE

                    val imm = g.requireContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // The keyboard is hidden only when _binding is non-null.
                    g._binding?.let { b ->
                        imm.hideSoftInputFromWindow(b.etFixedCode.windowToken, 0)
                    }

                    g.updateFixedCodeStatus()
                }
            }

            1 -> {
                val fragment = act as TombolaFragment
                val colors = aux as List<Int>

                // Wraps the index: with 3 colors and index 2, the next index is 0. An empty list
                // makes the modulo throw ArithmeticException.
                fragment.cycleIndex =
                    (fragment.cycleIndex + 1) % colors.size

                fragment.setBackgroundColorValue(

                    colors[fragment.cycleIndex]
                )
            }

            else -> {
                val client = aux as Socket
                val server = act as MjpegServer
                try {
                    // A 15-second read timeout stops a silent client from blocking this task while
                    // the request and headers are read.
                    client.soTimeout = 15000
                    val reader = BufferedReader(InputStreamReader(client.getInputStream()))
                    val request = reader.readLine() ?: run { client.close(); return }
                    // Header lines are read and discarded up to the first blank line or the end of
                    // the stream; only the request line is used.
                    while (true) {
                        val headerLine = reader.readLine() ?: break
                        if (headerLine.isBlank()) break
                    }
                    val parts = request.split(" ")
                    // The second space-separated token is the path, so "GET /stream HTTP/1.1"
                    // gives "/stream". A request line with no space falls back to "/" and gets the
                    // HTML page.
                    val path = parts.getOrNull(1) ?: "/"
                    when {
                        path.startsWith("/stream") -> server.serveClient(client)
                        path.startsWith("/clients") -> server.sendClientCount(client)
                        else -> server.sendHtmlPage(client)
                    }
                } catch (e: Exception) {
                    Log.w("MjpegServer", "Client: ${e.message}")
                    // On success the socket stays open for the server method it was handed to; it
                    // is closed only here, with a failure while closing kept from escaping.
                    runCatching { client.close() }
                }
            }
        }
    }
}
