/*
 * One click listener type serves several MainActivity buttons. Action 0 opens HomeSettingsSheet,
 * actions 1 and 2 start TombolaActivity and PhoneLiveActivity, and every other value starts
 * SoVibreActivity.
 */
package app.background

import android.content.Intent
import android.view.View
import com.norrador.supertool.MainActivity
import com.norrador.supertool.PhoneLiveActivity
import com.norrador.supertool.SoVibreActivity
import com.norrador.supertool.TombolaActivity

//--
//  NAV CLICK LISTENER
//--
class MainNavClickListener(private val activity: MainActivity, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            // The tag lets the shown sheet be looked up again in the fragment manager under that
            // name.
            0 -> { HomeSettingsSheet().show(activity.supportFragmentManager, "HomeSettingsSheet") }
            1 -> { activity.startActivity(Intent(activity, TombolaActivity::class.java)) }
            2 -> { activity.startActivity(Intent(activity, PhoneLiveActivity::class.java)) }
            else -> { activity.startActivity(Intent(activity, SoVibreActivity::class.java)) }
        }
    }
}
