/*
 * Uploads an image picked by URI as a multipart POST and reports the outcome to a settings screen.
 * The file is read whole into memory and sent as a single "file" part named after its MIME
 * subtype. The JSON reply is then checked for a "url" field. A non-empty url is applied on the
 * main thread; otherwise the reply's "error" text, or any exception along the way, goes to a
 * failure handler on the main thread. The network calls run on the caller's dispatcher, so this
 * must be called off the main thread.
 */
package app.ui

import android.content.Context
import android.net.Uri
import com.norrador.supertool.fragments.SettingsFragment
import java.io.PrintStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun uploadLogo(
    context: Context,
    uri: Uri,
    fragment: SettingsFragment
) {
    try {
        // 1. Lire les données de l'image depuis l'URI
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw Exception("Impossible de lire le fichier")

        // 2. Détecter le type MIME (ex: image/png, image/jpeg)
        val mimeType = context.contentResolver.getType(uri) ?: "image/png"
        // image/jpeg becomes "jpg" and image/png stays "png", including the "image/png" default.
        val extension = mimeType.substringAfterLast('/').replace("jpeg", "jpg")

        // 3. Préparer la requête HTTP (Multipart)
        val boundary = "----Boundary${System.currentTimeMillis()}"
        // The host can be pointed elsewhere with the system property "supertool.app.base".
        val url = URL(System.getProperty("supertool.app.base", "http://app.example") + "/luckydraw/img/upload_logo.php")

        val conn = url.openConnection() as HttpURLConnection

        conn.apply {
            doOutput = true
            requestMethod = "POST"

            setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")

            connectTimeout = 15000
            readTimeout = 30000
        }

        // 4. Envoyer le fichier dans le corps de la requête
        conn.outputStream.use { os ->
            val writer = PrintStream(os, false, "UTF-8")

            // Each header line ends with CRLF as multipart/form-data requires, and the empty line
            // after Content-Type separates the headers from the raw bytes.
            writer.print("--$boundary\r\n")

            writer.print(
                "Content-Disposition: form-data; name=\"file\"; " +
                        "filename=\"logo.$extension\"\r\n"
            )

            writer.print("Content-Type: $mimeType\r\n\r\n")

            // The headers must reach the stream before the bytes written straight to os, or they
            // would land after the file data.
            writer.flush()

            os.write(bytes)

            // The closing boundary carries a trailing "--" to mark the end of the body.
            writer.print("\r\n--$boundary--\r\n")

            writer.flush()
        }

        // 5. Lire la réponse JSON du serveur
        val responseText = if (conn.responseCode == HttpURLConnection.HTTP_OK) {
            // On a non-200 status the error stream is read instead, so a JSON error body still
            // reaches the parser. A null stream yields an empty string.
            conn.inputStream
        } else {
            conn.errorStream
        }?.bufferedReader()?.readText() ?: ""

        conn.disconnect()

        // An empty or non-JSON reply makes JSONObject throw, which lands in the catch below.
        val json = JSONObject(responseText)

        val logoUrl = json.optString("url", "")

        if (logoUrl.isNotEmpty()) {

            withContext(Dispatchers.Main) {
                applyUploadedLogo(context, logoUrl, fragment)
            }

        } else {

            val error = json.optString("error", "Erreur inconnue")

            withContext(Dispatchers.Main) {
                SettingsUploadFailedCoroutine(context,fragment, error).run()
            }
        }

    } catch (e: Exception) {

        // Any failure, such as an unreadable file, a network error or bad JSON, is reported
        // through SettingsUploadErrorCoroutine on the main thread.
        withContext(Dispatchers.Main) {
            SettingsUploadErrorCoroutine(fragment, context, e).run()
        }
    }
}
