/*
 * Callback taking no arguments, for places that expect a () -> Unit, that calls hideListContainer
 * on the given DrawListsFragment.
 */
package app.ui

class HideListContainerAction(private val target: DrawListsFragment, private val kind: Int) : () -> Unit {

    override fun invoke() {
        // Every kind hides the list container.
        when (kind) {
            0 -> target.hideListContainer()
            1 -> target.hideListContainer()
            2 -> target.hideListContainer()
            else -> target.hideListContainer()
        }
    }
}
