package app.ui

import com.norrador.supertool.fragments.ScreenFragment

// Référence de fonction liée : `kind` choisit la méthode appelée sur `receiver`
class ReceiverFunctionRef(
    private val receiver: Any,
    private val kind: Int
) : Function0<Any?> {
    /**
     * Kind 0 needs a StreamControlFragment and any other value a ScreenFragment; a mismatch throws
     * ClassCastException.
     */
    override fun invoke(): Any? = when (kind) {
        0    -> (receiver as StreamControlFragment).buildViewerUrl()
        else -> (receiver as ScreenFragment).getViewerUrl()
    }
}
