package app.background

import android.Manifest
import android.content.pm.PackageManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import app.ui.AudioMeterFragment
import app.ui.DialogDismissClickListener
import app.ui.PhoneLiveSettingsFragment
import app.ui.Step
import com.norrador.supertool.R
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.TombolaFragment
import com.google.android.material.datepicker.MaterialDatePicker

/**
 * The expected class of target depends on type: 0 TombolaActivity, 1 Context, 2 PhoneLiveSettingsFragment,
 * 3 AudioMeterFragment, 4 View, 5 NavDirections, any other value MaterialDatePicker. A mismatched
 * pair throws ClassCastException on click.
 */
class MultiClickListener(private val type: Int, private val target: Any) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        when (type) {

            5 -> {

                val directions = target as androidx.navigation.NavDirections
                Navigation.a(directions, view)
            }

            else -> {

                val datePicker = target as MaterialDatePicker<*>
                MaterialDatePicker.b(datePicker, view)
            }
        }
    }
}
