/*
 * Watches a text field for one of two screens, chosen by kind. Kind 0 treats the text as a search
 * query for a participant list. On each change it trims the text, disables the list adapter while
 * a query is present and filters again. Any other kind acts after each edit on a screen fragment:
 * it shows the backspace button only while the field has text and refreshes the viewer links. The
 * remaining callbacks forward to hooks with empty bodies.
 */
package app.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.Fragment
import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.fragments.ScreenFragment

/**
 * Kind 0 needs a ListFragment and any other kind a ScreenFragment, or the casts below throw.
 */
class FilterTextWatcher(private val fragment: Fragment, private val kind: Int) : TextWatcher {

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
        when (kind) {
            0 -> {
            }
            else -> hookBeforeChange(s, start, count, after)
        }
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        when (kind) {
            0 -> {
                val listFragment = fragment as ListFragment
                // Text changes are ignored unless searchMode is set.
                if (listFragment.searchMode) {
                    listFragment.searchQuery = s?.toString()?.trim() ?: ""
                    // The adapter is enabled only for an empty query, so "  " trimmed to ""
                    // enables it again.
                    listFragment.adapter.enabled = listFragment.searchQuery.isEmpty()
                    listFragment.filterParticipants()
                }
            }
            else -> hookChangeCount(s, start, before, count)
        }
    }

    private fun hookBeforeChange(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    private fun hookChangeCount(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {

    }

    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            0 -> hookAfterEdit(s)
            else -> {
                val isEmpty = s.isNullOrEmpty()
                val screenFragment = fragment as ScreenFragment
                // binding!! throws if the fragment's view binding is gone when the text changes.
                screenFragment.binding!!.backspaceButton.visibility = if (isEmpty) View.GONE else View.VISIBLE
                screenFragment.updateViewerLinks()
            }
        }
    }

    private fun hookAfterEdit(s: Editable?) {
    }
}
