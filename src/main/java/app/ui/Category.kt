/*
 * Pairs a display label with the action to run when it is chosen.
 */
package app.ui

data class Category(val label: String, val action: () -> Unit)
