/*
 * Writes the app's preferences and the image files they point to into one XML export file, and
 * reads such a file back into the preferences. Export writes each preference not in EXCLUDE as an
 * <e> element with a type letter. It then embeds the images found through IMAGE_KEYS and the
 * bg2_images lists as Base64 <img> elements, each named after its key's list/mode prefix. Import
 * pull-parses the same layout, puts entries back by type and saves the images under
 * filesDir/imported. It then rebuilds the path keys from the image names. Both sides rely on the
 * same naming: a key is either the bare base or "l_<list>_m<mode>_" plus the base.
 */
package app.importer

import android.content.Context
import android.util.Xml
import com.google.gson.Gson
import java.io.File
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Бэкап/восстановление настроек и картинок в текстовый XML.
 */
object PrefsBackup {

    // Ключи которые НЕ сохраняются в бэкап
    val EXCLUDE = setOf(
        "drag_enabled",
        "scroll_to_language",
        "expand_screen_app_group",
        "draw_history",
        "wheel_defaults_v2",
        "wheel_defaults_v3",
        "wheel_defaults_v4",
        "wheel_defaults_v5",
        "wheel_defaults_v6",
        "wheel_defaults_v7",
        "wheel_defaults_v8",
        "wheel_defaults_v9",
        "wheel_defaults_v10",
        "wheel_defaults_v11"
    )

    // Пути к картинкам — проверяем файлы и переносим как Base64
    val IMAGE_KEYS = listOf(
        Pair("logo_common_path", "logo"),
        Pair("bg1_image", "bg1"),
        Pair("bg3_image", "bg3")
    )

    // ─── ЭКСПОРТ ────────────────────────────────────────────────────────────
    fun exportToXml(ctx: Context): File {
        // Import opens the same preferences file name; prefs.all is read once, and the rest of the
        // export works from that map.
        val prefs = ctx.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
        val all   = prefs.all
        // XmlSerializer — все спецсимволы экранируются
        val sw  = StringWriter()
        val xml = Xml.newSerializer()
        xml.setOutput(sw)
        xml.startDocument("UTF-8", true)
        xml.startTag("", "supertool-export")
        xml.attribute("", "version", "2")
        xml.attribute("", "date", SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date()))

        // Настройки как атрибуты элементов <e k="" t="" v=""/>
        // t: s=String, i=Int, f=Float, b=Boolean, l=Long
        xml.startTag("", "prefs")
        for ((key, value) in all) {
            if (key in EXCLUDE) continue
            // The letter tells import which put method to call; any other type, such as a string
            // set, falls to "s", is written through toString, and is restored as a plain String.
            val t = when (value) {
                is Boolean -> "b"
                is Int     -> "i"
                is Float   -> "f"
                is Long    -> "l"
                else       -> "s"
            }
            xml.startTag("", "e")
            xml.attribute("", "k", key)
            xml.attribute("", "t", t)
            // v — строка, сериализатор сам экранирует спецсимволы
            xml.attribute("", "v", value.toString())
            xml.endTag("", "e")
        }
        xml.endTag("", "prefs")

        // Картинки как Base64
        xml.startTag("", "images")
        // Prefs stores the images per list and mode ("l_<list>_m<mode>_bg1_image"): each one is
        // exported under its key's prefix plus the image name ("l_<list>_m<mode>_bg1").
        for ((key, name) in IMAGE_KEYS.flatMap { (base, n) -> all.keys.mapNotNull { k -> scopePrefix(k, base)?.let { k to it + n } } }) {
            // A non-string or empty path, or a path whose file is missing, gets no element.
            val path = all[key] as? String ?: continue
            if (path.isEmpty()) continue
            val file = java.io.File(path)
            if (!file.exists()) continue
            // NO_WRAP keeps the Base64 on one line, and import decodes it with the same flag.
            val b64 = android.util.Base64.encodeToString(file.readBytes(), android.util.Base64.NO_WRAP)
            val ext = file.extension.ifEmpty { "jpg" }
            xml.startTag("", "img")
            xml.attribute("", "name", name)
            xml.attribute("", "ext", ext)
            xml.text(b64)
            xml.endTag("", "img")
        }
        // Картинки из списка bg2_images
        for (bg2Key in all.keys) {
        // Only keys ending in bg2_images, whether bare or with a list/mode prefix, are taken.
        val bg2Prefix = scopePrefix(bg2Key, "bg2_images") ?: continue
        val bg2Json = all[bg2Key] as? String ?: "[]"
        val bg2List = try {
            // The value is a JSON array of paths; malformed or null JSON gives an empty list, so
            // the rest of the export still runs.
            Gson().fromJson<List<String>>(bg2Json, object : com.google.gson.reflect.TypeToken<List<String>>() {}.type) ?: emptyList()
        } catch (e: Exception) { emptyList<String>() }
        bg2List.forEachIndexed { i, path ->
            val file = java.io.File(path)
            if (!file.exists()) return@forEachIndexed
            val b64 = android.util.Base64.encodeToString(file.readBytes(), android.util.Base64.NO_WRAP)
            val ext = file.extension.ifEmpty { "jpg" }
            xml.startTag("", "img")
            // The index i is the position in the stored list and counts files skipped as missing,
            // so the numbers can have gaps; import sorts by number, so the order survives.
            xml.attribute("", "name", "${bg2Prefix}bg2_$i")
            xml.attribute("", "ext", ext)
            xml.text(b64)
            xml.endTag("", "img")
        }
        }
        xml.endTag("", "images")

        xml.endTag("", "supertool-export")
        xml.endDocument()

        // The app's external files directory is used when available, else internal storage; the
        // millisecond timestamp gives each export its own name.
        val out = File(ctx.getExternalFilesDir(null) ?: ctx.filesDir,
            "supertool_export_${System.currentTimeMillis()}.xml")
        out.writeText(sw.toString())
        return out
    }

    /** The prefix of [key] if it is [base] plain or scoped per list and mode, else null. */
    private fun scopePrefix(key: String, base: String): String? {
        if (!key.endsWith(base)) return null
        val prefix = key.removeSuffix(base)
        // "l_x_m0_bg3_image" with base "bg3_image" gives "l_x_m0_", while "mybg3_image" leaves
        // "my", which fails the pattern, so the result is null.
        return prefix.takeIf { it.isEmpty() || Regex("^l_.+_m\\d+_$").matches(it) }
    }

    // ─── ИМПОРТ ──────────────────────────────────────────────────────────────
    fun importFromXml(ctx: Context, file: File) {
        // Puts collect in this editor and are applied only at the end; keys absent from the file
        // keep their current values.
        val editor = ctx.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit()
        val parser = org.xmlpull.v1.XmlPullParserFactory.newInstance().newPullParser()
        parser.setInput(java.io.StringReader(file.readText(Charsets.UTF_8)))

        val imagesDir = File(ctx.filesDir, "imported").also { it.mkdirs() }
        val bg2Paths  = mutableListOf<String>()
        // Картинки восстанавливаем сразу
        val restoredImages = mutableMapOf<String, String>()

        var inPrefs  = false
        var inImages = false
        // A non-empty imgName means an <img> inside <images> is open, so text outside one is not
        // collected.
        var imgName  = ""
        var imgExt   = ""
        var imgB64   = StringBuilder()

        var event = parser.eventType
        while (event != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
            when (event) {
                org.xmlpull.v1.XmlPullParser.START_TAG -> when (parser.name) {
                    "prefs"  -> inPrefs = true
                    "images" -> inImages = true
                    "e"      -> if (inPrefs) {
                        // Запись без ключа пропускаем, разбор идёт дальше
                        val key = parser.getAttributeValue("", "k")
                        if (key != null) {
                            // A missing type is read as a string and a missing value as empty.
                            val t   = parser.getAttributeValue("", "t") ?: "s"
                            val v   = parser.getAttributeValue("", "v") ?: ""
                            when (t) {
                                "b" -> editor.putBoolean(key, v.toBoolean())
                                "i" -> editor.putInt(key, v.toIntOrNull() ?: 0)
                                "f" -> editor.putFloat(key, v.toFloatOrNull() ?: 0f)
                                "l" -> editor.putLong(key, v.toLongOrNull() ?: 0L)
                                else -> editor.putString(key, v)
                            }
                        }
                    }
                    "img" -> if (inImages) {
                        imgName = parser.getAttributeValue("", "name") ?: ""
                        imgExt  = parser.getAttributeValue("", "ext") ?: "jpg"
                        imgB64  = StringBuilder()
                    }
                }
                org.xmlpull.v1.XmlPullParser.TEXT -> if (inImages && imgName.isNotEmpty()) {
                    // A text node can arrive in several TEXT events, so the parts are appended.
                    imgB64.append(parser.text)
                }
                org.xmlpull.v1.XmlPullParser.END_TAG -> when (parser.name) {
                    "prefs"  -> inPrefs = false
                    "images" -> inImages = false
                    "img" -> if (imgName.isNotEmpty()) {
                        // Base64 that fails to decode gives null, and then no file is written.
                        val data = try { android.util.Base64.decode(imgB64.toString(), android.util.Base64.NO_WRAP) } catch (e: Exception) { null }
                        val outFile = File(imagesDir, "$imgName.$imgExt")
                        // The file is written only if its canonical parent is imagesDir itself, so
                        // a name containing ".." or a separator that points elsewhere is not
                        // written.
                        val insideDir = try {
                            outFile.canonicalFile.parentFile == imagesDir.canonicalFile
                        } catch (e: Exception) { false }
                        if (data != null && insideDir) {
                            outFile.outputStream().use { os -> os.write(data) }
                            restoredImages[imgName] = outFile.absolutePath
                        }
                        // The state is reset so that the text of a later element is not added to
                        // this image.
                        imgName = ""; imgB64 = StringBuilder()
                    }
                }
            }
            event = parser.next()
        }

        // Восстанавливаем пути к картинкам в настройках
        // Each image name carries its key's prefix ("l_<list>_m<mode>_", or none).
        for ((imgKey, path) in restoredImages) {
        // "l_a_m1_logo" gives the prefix "l_a_m1_", "logo" gives "", and any other name gives
        // null.
        val p = imgKey.substringBeforeLast("logo").takeIf { imgKey.endsWith("logo") }
        // A restored logo sets its path and also a logo_items_v1 entry holding one enabled item of
        // size 60 that points to the same file.
        p?.let { editor.putString(it + "logo_common_path", path)
            // Одновременно сохраняем логотип в формате logo_items_v1
            editor.putString(it + "logo_items_v1", com.google.gson.Gson().toJson(
                listOf(mapOf("source" to path, "size" to 60, "enabled" to true))
            )) }
        // "l_a_m1_bg1" becomes the key "l_a_m1_bg1_image"; the bg3 line works the same way.
        if (imgKey.endsWith("bg1")) editor.putString(imgKey.removeSuffix("bg1") + "bg1_image", path)
        if (imgKey.endsWith("bg3")) editor.putString(imgKey.removeSuffix("bg3") + "bg3_image", path)
        }
        // bg2 images are grouped by prefix, e.g. "l_a_m1_bg2_3" goes to group "l_a_m1_" with index
        // 3, and each group becomes one JSON list.
        restoredImages.entries.filter { Regex("bg2_\\d+$").containsMatchIn(it.key) }
            .groupBy { it.key.substringBeforeLast("bg2_") }
            .forEach { (prefix, entries) ->
                bg2Paths.clear()
                // A numeric sort puts bg2_10 after bg2_2, where a text sort would not.
                entries.sortedBy { it.key.substringAfterLast("_").toInt() }.forEach { bg2Paths.add(it.value) }
                editor.putString(prefix + "bg2_images", Gson().toJson(bg2Paths))
            }

        // apply saves the whole batch in memory at once and writes it to disk in the background.
        editor.apply()
    }
}
