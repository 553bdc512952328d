package app.importer

/**
 * A spreadsheet read for the column chooser: (column index, label) per column, whether the first
 * row was taken as a header, and the non-empty cells of each column.
 */
data class ExcelData(
    val columns: List<Pair<Int, String>>,
    val hasHeader: Boolean,
    val columnData: Map<Int, List<String>>
)
