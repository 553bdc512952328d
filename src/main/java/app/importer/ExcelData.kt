package app.importer

/**
 * Column keys and values are untyped, and null is allowed.
 */
data class ExcelData(
    val columns: ArrayList<Any?>,
    val hasHeader: Boolean,
    val columnData: LinkedHashMap<Any?, Any?>
)
