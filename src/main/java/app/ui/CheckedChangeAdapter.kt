package app.ui

import android.content.SharedPreferences
import android.widget.CompoundButton

/**
 * One listener for three behaviours selected by kind. The target's type must match the kind, or
 * the cast throws ClassCastException.
 */
class CheckedChangeAdapter : CompoundButton.OnCheckedChangeListener {
    private val kind: Int
    private val target: Any

    // Kind 0 : vibration toggle (SharedPreferences), kind 2 : chip
    constructor(kind: Int, target: Any) {
        this.kind   = kind
        this.target = target
    }

    // Kind 1 : generic lambda
    constructor(onCheck: (Boolean) -> Unit) {
        this.kind   = 1
        this.target = onCheck
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            0 -> {
                (target as SharedPreferences).edit().putBoolean("vibration_on", isChecked).apply()
            }
            // Kind 1 forwards the new checked state unchanged to the lambda.
            1 -> (target as (Boolean) -> Unit)(isChecked)
        }
    }
}
