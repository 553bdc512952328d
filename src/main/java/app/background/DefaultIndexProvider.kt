/*
 * A function object whose every call returns -2; DEFAULT holds one shared instance.
 */
package app.background

class DefaultIndexProvider : () -> Any? {
    companion object {
        val DEFAULT = DefaultIndexProvider()
    }

    override fun invoke(): Any? {
        return -2
    }
}
