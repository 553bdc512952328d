/*
 * Top-level wrappers that each forward their arguments to one standard array extension. They cover
 * range copies between arrays of the same type, dropping leading elements, filling with a
 * sentinel, and joining elements into text. Argument order varies between wrappers, so each call
 * must match its own signature. Out-of-range indices make copyInto throw
 * IndexOutOfBoundsException.
 */
@file:JvmName("ArraysKt")
// Symbol is internal to kotlinx.coroutines
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlin.collections

import java.io.IOException
import kotlinx.coroutines.internal.Symbol

/**
 * Unlike b, c and d, this takes the offset and index range before the two arrays.
 */
fun a(
    destinationOffset: Int,
    startIndex: Int,
    endIndex: Int,
    source: IntArray,
    destination: IntArray,
) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun b(
    source: LongArray,
    destination: LongArray,
    destinationOffset: Int,
    startIndex: Int,
    endIndex: Int,
) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun <T> c(
    source: Array<out T>,
    destination: Array<T>,
    destinationOffset: Int,
    startIndex: Int,
    endIndex: Int,
) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun d(
    source: ShortArray,
    destination: ShortArray,
    destinationOffset: Int,
    startIndex: Int,
    endIndex: Int,
) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

/**
 * Copies all of source to the start of destination, so destination must be at least as long as
 * source.
 */
fun <T> e(source: Array<out T>, destination: Array<T>) {
    source.copyInto(destination)
}

/**
 * An array with fewer than two elements gives an empty list.
 */
fun <T> f(array: Array<out T>): List<T> = array.drop(2)

fun g(array: IntArray) {
    array.fill(-1)
}

fun h(array: Array<Any?>, symbol: Symbol) {
    array.fill(symbol)
}

/**
 * A null transform appends each element's string form, so [1, 2] appends "<1, 2>".
 */
fun <T> i(array: Array<out T>, buffer: StringBuilder, transform: ((T) -> CharSequence)?) {
    array.joinTo(buffer, prefix = "<", postfix = ">", transform = transform)
}

/**
 * There is no separator, so with a null transform the bytes [1, -2] give "1-2".
 */
@Throws(IOException::class)
fun j(bytes: ByteArray, transform: ((Byte) -> CharSequence)?): String =
    bytes.joinToString("", transform = transform)
