package app.importer

import com.norrador.supertool.models.DrawList
import com.google.gson.reflect.TypeToken

/**
 * [TypeToken] pour la désérialisation de `List<DrawList>` via Gson.
 */
class DrawListListTypeToken : TypeToken<List<DrawList>>()
