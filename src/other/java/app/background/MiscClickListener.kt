package app.background

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.drawlists.DialogClickListener
import app.ui.BackgroundTask
import app.ui.DrawListsFragment
import app.ui.HideListContainerAction
import app.ui.PhoneLiveSettingsFragment
import app.ui.SoundLimitFragment
import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.fragments.ScreenFragment
import com.norrador.supertool.models.DrawList
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import kotlin.jvm.internal.Ref

// Shared click listener; kind selects which action runs.
class MiscClickListener(val kind: Int, val firstArg: Any?, val secondArg: Any?) : View.OnClickListener {

    /**
     * Each branch casts firstArg and secondArg to the types its kind expects, so a kind paired
     * with the wrong args throws ClassCastException.
     */
    override fun onClick(v: View) { when (kind) {
        else -> Snackbar.a(firstArg as Snackbar, secondArg as View.OnClickListener, v)
    } }
}
