/*
 * Immutable record pairing a source string with a size and an enabled flag.
 */
package app.importer

data class DecoItem(val source: String, val size: Int, val enabled: Boolean)
