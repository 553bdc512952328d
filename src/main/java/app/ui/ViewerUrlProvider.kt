package app.ui

import com.norrador.supertool.fragments.ScreenFragment

// Référence de fonction liée : `kind` choisit la méthode appelée sur `receiver`
class ViewerUrlProvider(
    private val receiver: Any,
    private val kind: Int
) : () -> String {
    /**
     * Kind 0 needs a StreamControlFragment and any other value a ScreenFragment; a mismatch throws
     * ClassCastException.
     */
    override fun invoke(): String = when (kind) {
        0    -> (receiver as StreamControlFragment).buildViewerUrl()
        else -> (receiver as ScreenFragment).getViewerUrl()
    }
}
