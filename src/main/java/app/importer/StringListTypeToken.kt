package app.importer

import com.google.gson.reflect.TypeToken

/**
 * [TypeToken] pour la désérialisation de `List<String>` via Gson.
 */
class StringListTypeToken : TypeToken<List<String>>()
