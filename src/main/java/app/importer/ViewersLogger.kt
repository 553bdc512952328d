package app.importer

import android.util.Log

/** Logs a viewers read (TaggedSuccessListener kind 7); its companion formats PIN hash bytes. */
class ViewersLogger(private val tag: String) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        Log.d("ProjectorManager", "👁 $tag → $result")
    }

    companion object {
        /** One byte as two lowercase hex digits. */
        @JvmField
        val hexFormatter: (Byte) -> CharSequence = { "%02x".format(it) }
    }
}
