// PermissionCallback kind 0 (DataFragment file pick); the other kinds are in src/main/java/app/ui/PermissionCallback.kt.
// DataFragment has no tab and nothing shows it, so this branch and its chain (ParticipantLoader,
// DataFragmentUpdate, ResultSnackbarCoroutine, beside this file) stay out of the build.
package app.ui

import android.app.Activity
import android.view.View
import androidx.activity.result.ActivityResult
import com.norrador.supertool.fragments.DataFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// class PermissionCallback(val kind: Int, val target: Any) … onActivityResult(any: Any?) { when (kind) {
            0 -> {
                val activityResult = any as ActivityResult
                val dataFragment = target as DataFragment
                // A cancelled picker or a result without a uri changes nothing.
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val data = activityResult.data
                    data?.data?.let { uri ->
                        dataFragment.binding!!.footerView.visibility = View.VISIBLE
                        dataFragment.binding!!.secondaryButton.isEnabled = false
                        // The footer is shown and the button disabled before the import starts on
                        // the IO dispatcher.
                        CoroutineScope(Dispatchers.IO).launch { ImportDataTask(dataFragment, uri) }
                    }
                }
            }

// } }
