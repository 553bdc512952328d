package app.ui

/** TombolaTouchListener's name for the long-press job: DeferredActionRunnable kind 0. */
typealias HintRunnable = DeferredActionRunnable

/** TombolaTouchListener's name for the drag start job: DragAnimationRunnable's kind-0 form. */
typealias DragStartRunnable = DragAnimationRunnable
