/*
 * Imports participant names into a list's editor from spreadsheet, text, PDF, docx and XML files
 * the test writes, and from an HTTP link, then checks DocumentParser's rules directly. Files are
 * built in the cache folder with Apache POI or as raw text and handed to ListsUi.picked, which
 * registers their bytes under a content Uri; importFile delivers that Uri as the picker's result.
 * Parsing finishes off the main thread, so each step waits with waitFor for the expected dialog or
 * stored list before clicking replace or merge. Every test starts from a fresh ListsUi.open().
 */
package com.norrador.supertool

import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.importer.DocumentParser
import com.sun.net.httpserver.HttpServer
import org.apache.poi.wp.usermodel.HeaderFooterType
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetSocketAddress

/** Issue 7: participants imported from files, an XML list and a link; and the parsing rules. */
@RunWith(RobolectricTestRunner::class)
class ListsImportTest {
    private lateinit var ui: ListsUi
    /**
     * The three names every source carries; results are compared in this order.
     */
    private val names = listOf("Alice Martin", "Bob Durand", "Chloé Petit")

    @Before
    fun openLists() {
        ui = ListsUi().open()
    }

    /** A document made by the test, handed over as the picker would. */
    private fun file(name: String, write: (File) -> Unit): Uri {
        // The bytes are copied into a picked Uri whose last segment keeps the name, so
        // PickedDocsProvider gives the MIME type from its extension; picked numbers each Uri, so
        // the same name twice stays distinct.
        val f = File(ui.activity.cacheDir, name)
        write(f)
        return ui.picked(name, f.readBytes())
    }

    private fun replaceWithImport() {
        // The replace or merge choice appears only after parsing ends; the text comes from
        // resources, so the match holds in any locale.
        val replace = ui.activity.getString(R.string.import_replace)
        ui.waitFor { ui.find(ui.dialog().window!!.decorView, android.widget.TextView::class.java, replace) != null }
        ui.clickText(replace)
    }

    @Test
    fun aSpreadsheetATextFileAPdfAndADocxImportTheirNames() {
        val editor = ui.openList("Qui ?")

        // xlsx: the column chooser offers "A — Nom" and "B — Ville".
        ui.importFile(editor, file("inscrits.xlsx") { f ->
            XSSFWorkbook().use { wb ->
                val sheet = wb.createSheet()
                // "Nom" is a header word, so row 0 becomes the header and column A's choice reads
                // "A  —  Nom".
                sheet.createRow(0).apply { createCell(0).setCellValue("Nom"); createCell(1).setCellValue("Ville") }
                names.forEachIndexed { i, n -> sheet.createRow(i + 1).apply { createCell(0).setCellValue(n); createCell(1).setCellValue("Lyon") } }
                f.outputStream().use { wb.write(it) }
            }
        })
        ui.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView != null }
        val list = ui.alert().listView
        assertEquals("A  —  Nom", list.adapter.getItem(0))
        // Choosing item 0 takes column A.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        replaceWithImport()
        assertEquals(names, editor.participants.map { it.name })

        // A text file, then merged: the names are added after the current ones.
        ui.importFile(editor, file("autres.txt") { it.writeText("Denis\n\n  Emma  \n") })
        // "Denis\n\n  Emma  \n" yields two names: the empty line is dropped and Emma's spaces
        // trimmed.
        val merge = ui.activity.getString(R.string.import_merge)
        ui.waitFor { ui.find(ui.dialog().window!!.decorView, android.widget.TextView::class.java, merge) != null }
        ui.clickText(merge)
        assertEquals(names + listOf("Denis", "Emma"), editor.participants.map { it.name })
        // Merge appends after the three current names, and ids run 1 to 5 in list order.
        assertEquals((1..5).toList(), editor.participants.map { it.id })

        // A PDF whose text blocks hold the names.
        ui.importFile(editor, file("liste.pdf") { f ->
            val content = names.mapIndexed { i, n -> "BT /F1 12 Tf 20 ${150 - 20 * i} Td ($n) Tj ET" }.joinToString("\n")
            // Each name is its own BT…ET block, moved down 20 points (y 150, 130, 110); ISO_8859_1
            // writes one byte per character, including é, so /Length equals content.length.
            f.writeText("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n" +
                "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n" +
                "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents 4 0 R >> endobj\n" +
                "4 0 obj << /Length ${content.length} >> stream\n$content\nendstream endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n", Charsets.ISO_8859_1)
        })
        replaceWithImport()
        assertEquals(names, editor.participants.map { it.name })

        // A docx with a header: the body's paragraphs only.
        ui.importFile(editor, file("liste.docx") { f ->
            XWPFDocument().use { doc ->
                doc.createHeader(HeaderFooterType.DEFAULT).createParagraph().createRun().setText("Kermesse 2026")
                names.forEach { n -> doc.createParagraph().createRun().setText(n) }
                f.outputStream().use { doc.write(it) }
            }
        })
        replaceWithImport()
        assertEquals(names, editor.participants.map { it.name })
    }

    @Test
    fun anXmlListBecomesANewList() {
        val editor = ui.openList("Qui ?")
        ui.importFile(editor, file("lots.xml") {
            it.writeText("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<drawlist name=\"Lots &amp; cadeaux\">\n" +
                names.joinToString("\n") { n -> "  <participant name=\"$n\" struck=\"false\" />" } + "\n</drawlist>")
        })
        // Three lists exist at start, so a fourth stored list means the XML became a new one.
        ui.waitFor { ui.stored().size == 4 }
        val imported = ui.stored().last()
        // The &amp; in the attribute comes back as a plain &.
        assertEquals("Lots & cadeaux", imported.name)
        assertEquals(names, imported.participants.map { it.name })
    }

    @Test
    fun aLinkImportsTheNamesItServes() {
        // A local server answering a link without extension, as a Google Sheets CSV export link is.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/spreadsheets/d/abc/export") { ex ->
            val body = names.joinToString("\n").toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val editor = ui.openList("Qui ?")
            // Import, then the link option, then the URL typed into the dialog's field.
            editor.requireView().findViewById<View>(R.id.lst_import).performClick()
            ui.idle()
            ui.dialog().findViewById<View>(R.id.btnPaintGiveaway).performClick()
            ui.idle()
            ui.dialogEdit().setText("http://127.0.0.1:${server.address.port}/spreadsheets/d/abc/export?format=csv")
            ui.clickButton(DialogInterface.BUTTON_POSITIVE)
            replaceWithImport()
            assertEquals(names, editor.participants.map { it.name })
        } finally {
            // Stopped in finally, so the server is released even if an assert fails.
            server.stop(0)
        }
    }

    @Test
    fun parsingRules() {
        // PDF: one entry per text block; a file without text blocks falls back to printable runs.
        assertEquals(listOf("Ann Lee", "Bob"), DocumentParser.extractTextBlocks("BT (Ann) Tj (Lee) Tj ET\nBT (Bob) Tj ET"))
        // With no BT blocks, control characters split the text into runs, and only "Ann Lee" is
        // expected back.
        assertEquals(listOf("Ann Lee"), DocumentParser.extractTextBlocks("\u0001\u0002Ann Lee\u0003/Font obj"))
        // A spreadsheet's first row is a header only when a cell holds a header word.
        val ctx = ui.activity
        val uri = file("sans_entete.xlsx") { f ->
            XSSFWorkbook().use { wb ->
                val sheet = wb.createSheet()
                // No header row here: three names in rows 0 to 2.
                names.forEachIndexed { i, n -> sheet.createRow(i).createCell(0).setCellValue(n) }
                f.outputStream().use { wb.write(it) }
            }
        }
        val data = DocumentParser.readSpreadsheet(ctx, uri)
        assertEquals(false, data.hasHeader)
        // No header word in row 0, so column 0 keeps all three names, the first row included.
        assertEquals(names, data.columnData[0])
        // A file that holds no drawlist is no XML list.
        val editor = ui.openList("Qui ?")
        // A root other than drawlist gives null instead of a list.
        assertNull(editor.parseXmlList(file("autre.xml") { it.writeText("<root><item name=\"x\"/></root>") }))
        // Nothing typed in the add field adds nothing.
        val before = editor.participants.size
        editor.requireView().findViewById<EditText>(R.id.lst_input).setText("   ")
        editor.requireView().findViewById<View>(R.id.lst_add).performClick()
        // Whitespace-only input leaves the count unchanged.
        assertEquals(before, editor.participants.size)
    }
}
