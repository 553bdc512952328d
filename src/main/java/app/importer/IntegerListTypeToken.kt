package app.importer

import com.google.gson.reflect.TypeToken

/**
 * [TypeToken] pour la désérialisation de `List<Int>` via Gson.
 */
class IntegerListTypeToken : TypeToken<List<Int>>()
