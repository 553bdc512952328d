package app.ui

internal class DelayedActionRunnable(private val owner: StreamControlFragment, private val kind: Int) : java.lang.Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Request again only while the view is still bound
                if (owner.binding != null) {
                    owner.requestProjection()
                }
            }
            else -> owner.binding?.tvViewerPin?.text = "••••"
        }
    }
}
