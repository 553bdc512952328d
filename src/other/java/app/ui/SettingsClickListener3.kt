/*
 * Click listener that forwards each click to Navigation.b, passing the stored index, the stored
 * Bundle and the view that was clicked.
 */
package app.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.norrador.supertool.fragments.SettingsFragment

class SettingsClickListener3 : View.OnClickListener {
    val mode: Int
    val index: Int
    /**
     * Typed Any but always a Bundle, since the only constructor takes one; onClick casts it back.
     */
    val target: Any

    override fun onClick(view: View) {
        when (mode) {
            else -> Navigation.b(index, target as Bundle, view)
        }
    }

    constructor(index: Int, bundle: Bundle) {
        this.mode = 2
        this.index = index
        this.target = bundle
    }
}
