package app.importer

/**
 * As a data class, two options are equal when code, flag and name all match.
 */
data class LanguageOption(val code: String, val flag: String, val name: String) {
    /** The header's title: the flag. */
    val title: String get() = flag

    /** The header's subtitle: the language's name. */
    val subtitle: String get() = name
}
