package app.importer

import com.google.gson.reflect.TypeToken

/**
 * [TypeToken] pour la désérialisation de `List<DecoItem>` via Gson.
 */
class DecoItemListTypeToken : TypeToken<List<DecoItem>>()
