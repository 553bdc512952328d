package app.ui

/**
 * Holds one step; num is kept as text, so no numeric ordering or arithmetic applies.
 */
data class Step(val num: String, val title: String, val desc: String)
