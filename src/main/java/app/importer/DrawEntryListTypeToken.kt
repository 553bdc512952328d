package app.importer

import com.norrador.supertool.models.DrawEntry
import com.google.gson.reflect.TypeToken

/**
 * [TypeToken] pour la désérialisation de `List<DrawEntry>` via Gson.
 */
class DrawEntryListTypeToken : TypeToken<List<DrawEntry>>()
