/*
 * Top-level wrappers over standard string functions for slicing around delimiters, searching,
 * testing prefixes and suffixes, padding, splitting and replacing. Each wrapper makes one library
 * call, and some fix a literal delimiter or pattern inside the call. When a delimiter is missing,
 * most substring helpers return the whole text; z is the exception and returns an empty string.
 */
@file:JvmName("StringsKt")

package kotlin.text

import kotlin.random.Random

/**
 * If the delimiter is absent, the whole text is returned.
 */
fun A(text: String, delimiter: Char): String = text.substringAfterLast(delimiter)

fun B(text: String): String = text.substringBefore("#")

fun C(text: String, delimiter: Char): String = text.substringBefore(delimiter)

/**
 * "a.b.c" gives "a.b"; text without a dot is returned unchanged.
 */
fun D(text: String): String = text.substringBeforeLast('.')

fun E(text: String): String = text.substringBeforeLast(".")

fun F(text: String): CharSequence = (text as CharSequence).trim()

fun a(builder: StringBuilder) {
    builder.clear()
}

fun b(text: CharSequence, other: String): Boolean = text.contains(other)

fun c(text: String, char: Char): Boolean = text.contains(char)

fun d(text: String): Boolean = text.endsWith(".xml", ignoreCase = true)

fun e(text: String, char: Char): Boolean = text.endsWith(char)

fun f(text: String, suffix: String): Boolean = text.endsWith(suffix)

/**
 * Two nulls compare equal here.
 */
fun g(text: String?, other: String?): Boolean = text.equals(other, ignoreCase = true)

fun h(text: String): Int = text.lastIndex

/**
 * Returns -1 when there is no asterisk.
 */
fun i(text: String): Int = text.indexOf("*")

// bit 2 of defaultMask selects the default start index
fun j(text: String, char: Char, startIndex: Int, defaultMask: Int): Int =
    text.indexOf(char, if ((defaultMask and 2) != 0) 0 else startIndex)

fun k(text: String, string: String): Int = text.lastIndexOf(string)

fun l(text: String): List<String> = text.lines()

/**
 * "7" with length 3 gives "007"; longer text is left unchanged.
 */
fun m(length: Int, text: String): String = text.padStart(length, '0')

/**
 * Picks one character from the fixed alphabet using the given generator.
 */
fun n(random: Random): Char = "23456789abcdefghjkmnpqrstvwxyz".random(random)

/**
 * Compares length characters of text from offset with the start of "Infinity", ignoring case;
 * offset 1 and length 3 on "-inf" give true.
 */
fun o(offset: Int, length: Int, text: String): Boolean =
    text.regionMatches(offset, "Infinity", 0, length, ignoreCase = true)

fun p(text: String): String = text.removePrefix("bg2_")

fun q(n: Int): String = "[]".repeat(n)

fun r(text: String, oldChar: Char): String = text.replace(oldChar, '/')

fun s(text: String, oldValue: String, newValue: String): String = text.replace(oldValue, newValue)

// bit 4 of defaultMask selects the default limit
fun t(text: CharSequence, delimiters: Array<String>, limit: Int, defaultMask: Int): List<String> =
    text.split(*delimiters, limit = if ((defaultMask and 4) != 0) 0 else limit)

fun u(text: String, delimiters: CharArray): List<String> = text.split(*delimiters)

fun v(text: String): Boolean = text.startsWith('-')

fun w(text: String, prefix: String): Boolean = text.startsWith(prefix)

fun x(text: String): String = text.substringAfter('$')

fun y(text: String, delimiter: String): String = text.substringAfter(delimiter)

/**
 * Unlike the other substring helpers, text without a dot gives "".
 */
fun z(text: String): String = text.substringAfterLast('.', "")
