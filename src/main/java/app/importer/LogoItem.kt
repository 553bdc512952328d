/*
 * Immutable record of a source, a size and an enabled flag that defaults to true.
 */
package app.importer

data class LogoItem(
    val source      : String,
    val size        : Int,
    val enabled     : Boolean = true
)
