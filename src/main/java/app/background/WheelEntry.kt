/*
 * Holds a wheel entry as a text label paired with a number.
 */
package app.background

data class WheelEntry(val label: String, val number: Int)
