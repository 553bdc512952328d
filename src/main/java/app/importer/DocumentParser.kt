/*
 * Turns a file picked through the content resolver into a list of text entries, choosing a reader
 * from the MIME type or the display-name extension. extractEntries is the dispatcher: it calls
 * getDisplayName for the extension test, then uses one of four readers. Spreadsheets go to
 * readSpreadsheet, PDFs to extractTextBlocks (which falls back to extractPrintableRuns), and Word
 * and plain-text files are read inline. readSpreadsheet also returns column labels and a header
 * flag, and isSpreadsheet repeats only the spreadsheet test.
 */
package app.importer

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import org.apache.poi.xwpf.usermodel.XWPFDocument as WordDocument
import org.apache.poi.xwpf.usermodel.XWPFParagraph
import org.apache.poi.xwpf.usermodel.XWPFTable
import org.apache.poi.ss.usermodel.WorkbookFactory
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream

object DocumentParser {

    /**
     * Reads only the first sheet. The labelled column count comes from row 0's lastCellNum, which
     * is one past the last cell index. Data from cells further right is still collected, but those
     * columns get no option. If the stream cannot be opened, the result has no options, no data
     * and hasHeader false.
     */
    fun readSpreadsheet(context: Context, uri: Uri): ExcelData {
        val options = mutableListOf<Pair<Int, String>>()
        val columnData = mutableMapOf<Int, MutableList<String>>()
        var hasHeader = false
        context.contentResolver.openInputStream(uri)?.use { inp ->
            val bytes = inp.readBytes()
            val workbook = WorkbookFactory.create(ByteArrayInputStream(bytes))
            val sheet = workbook.getSheetAt(0)
            val firstRow = sheet.getRow(0)
            val colCount = firstRow?.lastCellNum?.toInt() ?: 0
            // Liste de mots-clés considérés comme en-têtes
            val headerKeywords = setOf(
                "name",
                "nom",
                "prénom",
                "prenom",
                "participant",
                "player",
                "joueur",
                "drawn",
                "tiré",
                "tire",
                "id",
                "number",
                "numéro",
                "numero",
                "firstname",
                "lastname",
                "surname",
                "col",
                "column"
            )
            for (i in 0 until colCount) {
                val headerVal = firstRow?.getCell(i)?.toString()?.trim() ?: ""
                var colName = ""
                var index = i
                // Builds the column letter in bijective base 26. For i = 27: 27 % 26 = 1 gives "B"
                // and index becomes 0; then 0 gives "A" in front, making "AB", and index becomes
                // -1, which stops the loop.
                do {
                    colName = ('A' + (index % 26)).toString() + colName
                    index = (index / 26) - 1
                } while (index >= 0)
                // Détection d'en-tête uniquement si la ligne possède au moins un mot-clé typique
                val isHeader = headerVal.isNotEmpty() && headerKeywords.any {
                    // This is a substring match, so a cell such as "Idée" matches "id".
                    headerVal.lowercase().contains(it)
                }
                // A single matching cell marks the whole sheet as having a header, so row 0 is
                // then skipped for every column.
                if (isHeader) hasHeader = true
                val label = if (headerVal.isNotEmpty()) "$colName  —  $headerVal" else colName
                options.add(Pair(i, label))
            }
            var rowIndex = 0
            for (row in sheet) {
                // rowIndex counts rows as the iterator yields them, so the first yielded row is
                // the one treated as the header.
                if (!hasHeader || rowIndex > 0) {
                    for (i in 0 until row.lastCellNum.toInt()) {
                        val cell = row.getCell(i)
                        val text = cell?.toString()?.trim() ?: ""
                        // Empty cells are skipped, so each column list is compacted, and values
                        // from the same row may not line up across columns.
                        if (text.isNotEmpty()) columnData.getOrPut(i) { mutableListOf() }.add(text)
                    }
                }
                rowIndex++
            }
            workbook.close()
        }
        return ExcelData(options, hasHeader, columnData)
    }

    fun extractTextBlocks(raw: String): List<String> {
        val blocks = mutableListOf<String>()
        // Matches PDF text objects between the BT and ET operators, across lines and as short as
        // possible. Only literal strings in parentheses of 1 to 200 characters without a ")" are
        // taken. Stream content is scanned exactly as stored in the file bytes.
        val btRegex = Regex("BT.*?ET", RegexOption.DOT_MATCHES_ALL)
        val strRegex = Regex("\\(([^)]{1,200})\\)")
        val btMatches = btRegex.findAll(raw)
        if (btMatches.none()) {
            return extractPrintableRuns(raw)
        }
        for (m in btMatches) {
            val bloc = m.value
            val sb = StringBuilder()
            for (sm in strRegex.findAll(bloc)) {
                // These replace the two-character escape sequences backslash-n and backslash-r,
                // not real line breaks.
                val t = sm.groupValues[1]
                    .replace("\\n", " ")
                    .replace("\\r", "")
                    .trim()
                // Pieces with no letter or digit are dropped. The remaining pieces of one BT/ET
                // block are joined with spaces into a single entry.
                if (t.length >= 1 && t.any { it.isLetterOrDigit() }) {
                    sb.append(t).append(" ")
                }
            }
            val text = sb.toString().trim()
            if (text.isNotBlank()) blocks.add(text)
        }
        // Falls back to printable runs when every block came out empty.
        return if (blocks.isEmpty()) extractPrintableRuns(raw) else blocks.filter { it.isNotBlank() }
    }

    fun extractPrintableRuns(raw: String): List<String> {
        // Takes runs of 3 to 100 printable ASCII characters, so a longer run is split into pieces.
        // Runs with fewer than two letters, or containing "/" or "obj", are dropped; for example,
        // "12 0 obj" is discarded and "Alice Martin" is kept.
        val runs = Regex("[\\x20-\\x7E]{3,100}").findAll(raw)
            .map { it.value.trim() }
            .filter { token: String ->
                token.count { c: Char -> c.isLetter() } >= 2 && !token.contains("/") && !token.contains(
                    "obj"
                ) && !token.contains("endobj")
            }
            .toList()
        // Removes duplicates, keeping each first occurrence, then keeps at most 300 runs.
        return runs.distinct().take(300)
    }

    fun getDisplayName(context: Context, uri: Uri): String? {
        // Falls back to the URI's last path segment when the query returns null, the cursor is
        // empty, or the provider has no display-name column.
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (idx >= 0) return cursor.getString(idx)
            }
        }
        return uri.lastPathSegment
    }

    fun isSpreadsheet(context: Context, uri: Uri): Boolean {
        val mime = context.contentResolver.getType(uri) ?: ""
        val name = getDisplayName(context, uri)?.lowercase() ?: ""
        return mime.contains("spreadsheet") || mime.contains("excel") ||
                name.endsWith(".xls") || name.endsWith(".xlsx")
    }

    fun extractEntries(context: Context, uri: Uri): List<String> {
        val mime = context.contentResolver.getType(uri) ?: ""
        val name = getDisplayName(context, uri)?.lowercase() ?: ""

        return when {
            mime.contains("spreadsheet") || mime.contains("excel") ||
                    name.endsWith(".xls") || name.endsWith(".xlsx") ->
                readSpreadsheet(context, uri).columnData[0] ?: emptyList()

            mime.contains("pdf") || name.endsWith(".pdf") -> {
                // The file is copied to the cache, then decoded as ISO-8859-1, so each byte
                // becomes exactly one character and binary data cannot fail to decode. The finally
                // block deletes the copy even when reading throws.
                val tmp = File(context.cacheDir, "tmp_import.pdf")
                try {
                    context.contentResolver.openInputStream(uri)?.use { inp ->
                        FileOutputStream(tmp).use { out -> inp.copyTo(out) }
                    }
                    val raw = tmp.readText(Charsets.ISO_8859_1)
                    extractTextBlocks(raw)
                } finally { tmp.delete() }
            }

            // This branch must come after the spreadsheet test. The OpenXML spreadsheet MIME type
            // also contains "document", so a spreadsheet would otherwise be read here.
            mime.contains("word") || mime.contains("document") ||
                    name.endsWith(".doc") || name.endsWith(".docx") -> {
                val list = mutableListOf<String>()
                context.contentResolver.openInputStream(uri)?.use { inp ->
                    WordDocument(inp).use { doc ->
                        // One entry per non-blank paragraph or table cell of the body, in document
                        // order; headers and footers are not part of the body and are left out.
                        for (element in doc.bodyElements) {
                            // Table cells are flattened row by row, left to right.
                            val texts = when (element) {
                                is XWPFParagraph -> listOf(element.text)
                                is XWPFTable -> element.rows.flatMap { row -> row.tableCells.map { it.text } }
                                else -> emptyList()
                            }
                            for (t in texts) if (t.isNotBlank()) list.add(t.trim())
                        }
                    }
                }
                list
            }

            // CSV lines are kept whole; nothing is split on commas.
            mime.contains("text") || name.endsWith(".txt") || name.endsWith(".csv") -> {
                val list = mutableListOf<String>()
                context.contentResolver.openInputStream(uri)?.use { inp ->
                    inp.bufferedReader().forEachLine { line ->
                        val t = line.trim()
                        if (t.isNotBlank()) list.add(t)
                    }
                }
                list
            }

            else -> emptyList()
        }
    }
}
