/*
 * Top-level wrappers that each pass their arguments to one standard collection, sequence or
 * match-group function. They cover bulk adds and removals, sizing, slicing, set operations,
 * joining, min and max, sorting, conversion and zipping. The list reads and slices return new
 * results, while the mutating wrappers change the collection they are given. Several wrappers
 * throw on empty or out-of-range input instead of returning a fallback.
 */
@file:JvmName("CollectionsKt")
// collectionSizeOrDefault is internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlin.collections

import kotlin.text.MatchGroupCollection

fun <T> a(collection: MutableCollection<in T>, elements: Iterable<T>) {
    collection.addAll(elements)
}

fun <T> b(collection: MutableCollection<in T>, elements: Sequence<T>) {
    collection.addAll(elements)
}

/**
 * Gives the size of a Collection; any other Iterable gives 10.
 */
fun c(iterable: Iterable<*>): Int = iterable.collectionSizeOrDefault(10)

/**
 * Keeps the first occurrence of each element, in list order.
 */
fun <T> d(list: ArrayList<T>): List<T> = list.distinct()

/**
 * A negative n throws IllegalArgumentException.
 */
fun <T> e(n: Int, list: List<T>): List<T> = list.drop(n)

fun <T> f(list: List<T>): List<T> = list.dropLast(1)

fun g(groups: MatchGroupCollection): IntRange = groups.indices

/**
 * The result follows the order of list.
 */
fun <T> h(list: List<T>, other: List<T>): Set<T> = list.intersect(other)

fun <T> i(separator: String, list: List<T>, buffer: StringBuilder): Appendable =
    list.joinTo(buffer, separator)

fun <T> j(
    iterable: Iterable<T>,
    separator: String?,
    prefix: String?,
    postfix: String?,
    transform: ((T) -> CharSequence)?,
    defaultMask: Int,
): String = iterable.joinToString(
    // each set bit of defaultMask selects the library default for that argument
    separator = if ((defaultMask and 1) != 0) ", " else separator!!,
    prefix = if ((defaultMask and 2) != 0) "" else prefix!!,
    postfix = if ((defaultMask and 4) != 0) "" else postfix!!,
    limit = if ((defaultMask and 8) != 0) -1 else 0,
    truncated = if ((defaultMask and 16) != 0) "..." else throw NullPointerException(),
    transform = if ((defaultMask and 32) != 0) null else transform,
)

/**
 * Returns null for an empty list.
 */
fun <T : Comparable<T>> k(list: List<T>): T? = list.maxOrNull()

fun <T : Comparable<T>> l(list: ArrayList<T>): T? = list.minOrNull()

fun <T> m(collection: MutableCollection<T>, predicate: (T) -> Boolean) {
    collection.removeAll(predicate)
}

fun <T> n(list: MutableList<T>, predicate: (T) -> Boolean) {
    list.removeAll(predicate)
}

/**
 * Throws NoSuchElementException when the list is empty.
 */
fun <T> o(list: ArrayList<T>): T = list.removeFirst()

fun <T> p(set: MutableSet<T>, predicate: (T) -> Boolean) {
    set.retainAll(predicate)
}

/**
 * Throws when the collection is empty or holds more than one element.
 */
fun <T> q(collection: Collection<T>): T = collection.single()

fun <T> r(list: ArrayList<T>, comparator: Comparator<in T>): List<T> = list.sortedWith(comparator)

fun <T> s(n: Int, list: List<T>): List<T> = list.take(n)

fun t(list: ArrayList<Int>): IntArray = list.toIntArray()

fun <T> u(collection: Collection<T>): Set<T> = collection.toSet()

/**
 * The result has the length of the shorter of the two lists.
 */
fun <T, R> v(list: List<T>, other: ArrayList<R>): List<Pair<T, R>> = list.zip(other)
