package app.importer

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.LocaleList
import java.util.Locale

/**
 * The app's languages and the locale of its contexts: the stored `language` of supertool_prefs,
 * or the system language when the app ships it, else English.
 */
object LocaleHelper {

    val languages: List<LanguageOption> = listOf(
        LanguageOption("en", "🇬🇧", "English"),
        LanguageOption("fr", "🇫🇷", "Français"),
    )

    @JvmStatic
    fun defaultLanguageCode(): String {
        val system = Resources.getSystem().configuration.locales[0].language
        return if (languages.any { it.code == system }) system else "en"
    }

    @JvmStatic
    fun defaultLanguage(): String = defaultLanguageCode()

    @JvmStatic
    fun wrapContext(context: Context): Context {
        val code = context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
            .getString("language", null) ?: defaultLanguage()
        val locale = Locale(code)
        val config = Configuration(context.resources.configuration)
        config.setLocales(LocaleList(locale))
        return context.createConfigurationContext(config)
    }
}
