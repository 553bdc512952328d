/*
 * Holds one step's number text, title and description, compared by value.
 */
package app.ui

data class Step(
    val num: String,
    val title: String,
    val desc: String
)
