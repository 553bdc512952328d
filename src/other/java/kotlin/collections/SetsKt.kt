package kotlin.collections

import androidx.navigation.NavBackStackEntry
import java.util.LinkedHashSet

/**
 * Returns a set containing all elements of this [Set] except the given [element].
 */
fun Set<NavBackStackEntry>.a(element: NavBackStackEntry): Set<NavBackStackEntry> = this.minus(element)

/**
 * Returns a set containing all elements of the original set except the elements contained in the given [elements] collection.
 */
infix fun <T> Set<T>.b(elements: LinkedHashSet<T>): Set<T> = this.minus(elements)

/**
 * Returns a set containing all elements of the original set and the given [element].
 */
fun Set<NavBackStackEntry>.c(element: NavBackStackEntry): Set<NavBackStackEntry> = this.plus(element)

/**
 * Returns a set containing all elements both of the original set and the given [elements] collection.
 */
infix fun <T> Set<T>.d(elements: Set<T>): Set<T> = this.plus(elements)
