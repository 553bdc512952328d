package com.norrador.supertool

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.ui.DrawListsFragment
import app.ui.ListDragCallback
import com.norrador.supertool.utils.Prefs
import com.google.android.material.switchmaterial.SwitchMaterial
import com.norrador.supertool.fragments.ListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Test double of the device's MediaStore for FileSaver's Downloads entry: the entry is named after the file. */
class DownloadsProvider : ContentProvider() {
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri =
        Uri.withAppendedPath(uri, values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 1
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun getType(uri: Uri): String? = null
}

/** Test double of the document picker's provider: a picked file's name and type (its bytes are registered streams). */
class PickedDocsProvider : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
    override fun getType(uri: Uri): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(uri.lastPathSegment!!.substringAfterLast('.'))
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
}

/** The Tombola lists tab, opened from the home screen, and the helpers the lists tests share. */
internal class ListsUi {
    lateinit var activity: TombolaActivity
    lateinit var lists: DrawListsFragment

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs posted work until cond holds (background coroutines post back to the main looper). */
    fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }

    /** Home screen → Tombola entry → TombolaActivity → the lists page (1). */
    fun open(): ListsUi {
        // FileProvider keeps the roots it read first, while each Robolectric test has a files folder of its own.
        @Suppress("UNCHECKED_CAST")
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<String, Any>).clear()
        Robolectric.setupContentProvider(PickedDocsProvider::class.java, "lists.test.docs")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.home_tombola).performClick()
        val intent = shadowOf(home).nextStartedActivity
        activity = Robolectric.buildActivity(TombolaActivity::class.java, intent).setup().visible().get()
        activity.binding.viewPager.setCurrentItem(1, false)
        idle()
        lists = activity.supportFragmentManager.fragments.filterIsInstance<DrawListsFragment>().first()
        return this
    }

    fun stored() = Prefs.getDrawLists(activity)
    fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    fun alert(): AlertDialog = dialog() as AlertDialog

    fun clickButton(which: Int) {
        alert().getButton(which).performClick()
        idle()
    }

    fun <T : View> find(root: View, type: Class<T>, text: String? = null): T? {
        if (type.isInstance(root) && (text == null || (root as? TextView)?.text?.toString() == text)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type, text)?.let { return it }
        return null
    }

    fun dialogEdit(): EditText = find(dialog().window!!.decorView, EditText::class.java)!!

    /** Clicks the view with this text in the latest dialog. */
    fun clickText(text: String) {
        find(dialog().window!!.decorView, TextView::class.java, text)!!.performClick()
        idle()
    }

    fun row(name: String): View {
        val rv = lists.requireView().findViewById<RecyclerView>(R.id.content_container)
        val pos = lists.adapter.items.indexOfFirst { it.name == name }
        rv.scrollToPosition(pos)
        idle()
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** Opens a list in the participants editor (the row's open button). */
    fun openList(name: String): ListFragment {
        row(name).findViewById<View>(R.id.draw_list_open).performClick()
        idle()
        return lists.childFragmentManager.findFragmentById(R.id.list_editor_view) as ListFragment
    }

    fun participantRow(editor: ListFragment, pos: Int): View {
        val rv = editor.requireView().findViewById<RecyclerView>(R.id.lst_recycler)
        rv.scrollToPosition(pos)
        idle()
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private var picks = 0

    /** A document as the picker hands it over: a content Uri whose stream gives these bytes. */
    fun picked(name: String, bytes: ByteArray): Uri {
        val uri = Uri.parse("content://lists.test.docs/${++picks}/$name")
        shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
        return uri
    }

    /** Picks a file for the editor's import: import → "from a file" → the picker's result. */
    fun importFile(editor: ListFragment, uri: Uri) {
        editor.requireView().findViewById<View>(R.id.lst_import).performClick()
        idle()
        dialog().findViewById<View>(R.id.btnPaintWinner).performClick()
        idle()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** Exports the editor's participants in one format; returns the file shared. */
    fun export(editor: ListFragment, format: Int, name: String): File {
        editor.requireView().findViewById<View>(R.id.lst_export).performClick()
        idle()
        dialog().findViewById<EditText>(R.id.inputFileName).setText(name)
        dialog().findViewById<Spinner>(R.id.spinnerFormat).setSelection(format)
        clickButton(DialogInterface.BUTTON_POSITIVE)
        // The picker taken by importFile stays in the started list: wait for the chooser itself.
        waitFor { shadowOf(activity).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        val chooser = shadowOf(activity).nextStartedActivity
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION")
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        return File(File(activity.getExternalFilesDir(null), "exports"), uri.lastPathSegment!!)
    }
}

/** Issue 7: draw lists and the participants editor, from the home screen. */
@RunWith(RobolectricTestRunner::class)
class ListsTest {
    private lateinit var ui: ListsUi

    @Before
    fun openLists() {
        ui = ListsUi().open()
    }

    @Test
    fun listsAreCreatedActivatedRenamedDuplicatedExportedDeleted() {
        // Create from the options sheet (tab "create").
        ui.lists.requireView().findViewById<View>(R.id.action_button).performClick()
        ui.idle()
        val sheet = ui.dialog()
        sheet.findViewById<View>(R.id.option_b).performClick()
        sheet.findViewById<EditText>(R.id.input_name).setText("Kermesse")
        sheet.findViewById<View>(R.id.btn_create).performClick()
        ui.idle()
        val created = ui.stored().first { it.name == "Kermesse" }

        // Activate with the row switch.
        ui.row("Kermesse").findViewById<SwitchMaterial>(R.id.draw_list_active).performClick()
        ui.idle()
        assertEquals(created.id, Prefs.getActiveListId(ui.activity))

        // Rename the active list from the sheet, and another one by a long press.
        ui.lists.requireView().findViewById<View>(R.id.action_button).performClick()
        ui.idle()
        val sheet2 = ui.dialog()
        sheet2.findViewById<View>(R.id.option_c).performClick()
        sheet2.findViewById<EditText>(R.id.input_edit_name).setText("Kermesse 2026")
        sheet2.findViewById<View>(R.id.btn_edit).performClick()
        ui.idle()
        assertEquals("Kermesse 2026", ui.stored().first { it.id == created.id }.name)
        ui.row("Tirage Noël").findViewById<View>(R.id.draw_list_row).performLongClick()
        ui.idle()
        ui.dialogEdit().setText("Noël")
        ui.clickButton(DialogInterface.BUTTON_POSITIVE)
        val noel = ui.stored().first { it.name == "Noël" }

        // Duplicate: "(copie)" with the same participants.
        ui.row("Noël").findViewById<View>(R.id.draw_list_duplicate).performClick()
        ui.idle()
        val copy = ui.stored().first { it.name == "Noël (copie)" }
        assertEquals(noel.participants.map { it.name }, copy.participants.map { it.name })

        // Export as XML from the delete confirmation: saved to Downloads, then the share chooser.
        Robolectric.setupContentProvider(DownloadsProvider::class.java, MediaStore.AUTHORITY)
        val saved = ByteArrayOutputStream()
        shadowOf(ui.activity.contentResolver).registerOutputStream(
            Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "No_l__copie_.xml"), saved)
        ui.row("Noël (copie)").findViewById<View>(R.id.draw_list_delete).performClick()
        ui.idle()
        ui.clickButton(DialogInterface.BUTTON_NEUTRAL)
        ui.waitFor { shadowOf(ui.activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(ui.activity).nextStartedActivity
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/xml", share.type)
        val xml = saved.toString("UTF-8")
        assertTrue(xml.startsWith("<?xml") && "<drawlist name=\"Noël (copie)\">" in xml && "<participant name=\"Alice\" struck=\"false\" />" in xml)

        // Delete with confirmation; deleting the active list activates the first one left.
        ui.row("Noël (copie)").findViewById<View>(R.id.draw_list_delete).performClick()
        ui.idle()
        ui.clickButton(DialogInterface.BUTTON_POSITIVE)
        ui.row("Kermesse 2026").findViewById<View>(R.id.draw_list_delete).performClick()
        ui.idle()
        ui.clickButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("Qui ?", "Noël", "Roue des lots"), ui.stored().map { it.name })
        assertEquals(ui.stored().first().id, Prefs.getActiveListId(ui.activity))
    }

    @Test
    fun participantsAreAddedStruckRenamedReorderedSearchedResetDeleted() {
        val editor = ui.openList("Tirage Noël")
        val v = editor.requireView()
        fun names() = editor.participants.map { it.name }

        // Add with the button and with the keyboard's Done.
        val input = v.findViewById<EditText>(R.id.lst_input)
        input.setText("Zoé")
        v.findViewById<View>(R.id.lst_add).performClick()
        input.setText("Yann")
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        ui.idle()
        assertEquals(listOf("Zoé", "Yann"), names().takeLast(2))
        assertEquals(12, ui.stored().first { it.name == "Tirage Noël" }.participants.size)

        // Strike by a long press on the name, then reintegrate by a tap on the struck row.
        ui.participantRow(editor, 0).findViewById<View>(R.id.participant_name).performLongClick()
        ui.idle()
        assertTrue(editor.participants[0].isStruck)
        ui.participantRow(editor, 0).performClick()
        ui.idle()
        ui.clickButton(DialogInterface.BUTTON_POSITIVE)
        assertFalse(editor.participants[0].isStruck)

        // Rename.
        ui.participantRow(editor, 1).findViewById<View>(R.id.participant_edit).performClick()
        ui.idle()
        ui.dialogEdit().setText("Bobby")
        ui.clickButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Bobby", names()[1])

        // Reorder: drag row 0 below row 2.
        val rv = v.findViewById<RecyclerView>(R.id.lst_recycler)
        val drag = ListDragCallback(editor)
        drag.onMove(rv, rv.findViewHolderForAdapterPosition(0)!!, rv.findViewHolderForAdapterPosition(1)!!)
        drag.clearView(rv, rv.findViewHolderForAdapterPosition(0)!!)
        ui.idle()
        assertEquals(listOf("Bobby", "Alice"), names().take(2))

        // Search, then leave search mode.
        v.findViewById<View>(R.id.lst_search).performClick()
        input.setText("char")
        ui.idle()
        assertEquals(listOf("Charlie"), editor.adapter.items.map { it.name })
        v.findViewById<View>(R.id.lst_search).performClick()
        ui.idle()
        assertEquals(12, editor.adapter.items.size)

        // Reset the winners.
        ui.participantRow(editor, 2).findViewById<View>(R.id.participant_name).performLongClick()
        ui.participantRow(editor, 3).findViewById<View>(R.id.participant_name).performLongClick()
        assertEquals(2, editor.participants.count { it.isStruck })
        v.findViewById<View>(R.id.lst_reset).performClick()
        ui.idle()
        ui.clickButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(0, editor.participants.count { it.isStruck })

        // Delete one, then all.
        ui.participantRow(editor, 0).findViewById<View>(R.id.participant_delete).performClick()
        ui.idle()
        ui.clickButton(DialogInterface.BUTTON_POSITIVE)
        assertFalse("Bobby" in names())
        v.findViewById<View>(R.id.lst_delete_all).performClick()
        ui.idle()
        ui.clickButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(names().isEmpty())

        // "Go to the tombola" shows page 0.
        v.findViewById<View>(R.id.lst_go_tombola).performClick()
        ui.idle()
        assertEquals(0, ui.activity.binding.viewPager.currentItem)
    }

    @Test
    fun eachExportFormatImportsBackTheSameNames() {
        val editor = ui.openList("Tirage Noël")
        // Names with a comma and quotes, as a CSV writer would quote them.
        for (name in listOf("Dupont, Jean", "Le \"Grand\" Max")) {
            editor.requireView().findViewById<EditText>(R.id.lst_input).setText(name)
            editor.requireView().findViewById<View>(R.id.lst_add).performClick()
        }
        val names = editor.participants.map { it.name }
        for ((pos, format) in listOf("XLS", "CSV", "XML", "TXT").withIndex()) {
            val file = ui.export(editor, pos, "export_$format")
            ui.importFile(editor, ui.picked(file.name, file.readBytes()))
            when (format) {
                "XML" -> {
                    // An XML list comes back as a new list.
                    ui.waitFor { ui.stored().size == 4 }
                    assertEquals(names, ui.stored().last().participants.map { it.name })
                    continue
                }
                "XLS" -> {
                    // Column chooser: B is "Nom".
                    ui.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView != null }
                    val list = ui.alert().listView
                    list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
                    ui.idle()
                }
                else -> ui.waitFor { ui.find(ui.dialog().window!!.decorView, TextView::class.java, ui.activity.getString(R.string.import_replace)) != null }
            }
            ui.clickText(ui.activity.getString(R.string.import_replace))
            assertEquals(format, names, editor.participants.map { it.name })
        }
    }
}
