package app.ui

import app.importer.DecoItem
import com.google.gson.reflect.TypeToken

/**
 * TypeToken subclass for a list of deco items.
 */
class DecoListTypeToken : TypeToken<List<DecoItem>>()
