package app.importer

import com.norrador.supertool.utils.PrefsManager.DrawEntry
import com.google.gson.reflect.TypeToken

/**
 * [TypeToken] pour la désérialisation de `List<DrawEntry>` via Gson.
 */
class DrawEntryListTypeToken : TypeToken<List<DrawEntry>>()
