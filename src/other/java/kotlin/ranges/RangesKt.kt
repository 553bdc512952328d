/*
 * Wraps range helpers for clamping values, testing membership, picking a random element and
 * stepping.
 */
@file:JvmName("RangesKt")

package kotlin.ranges

import kotlin.random.Random

fun a(value: Double): Double = value.coerceAtLeast(0.0)

/**
 * A negative maximumValue makes coerceIn throw IllegalArgumentException.
 */
fun b(value: Double, maximumValue: Double): Double = value.coerceIn(0.0, maximumValue)

fun c(value: Long, range: LongRange): Long = value.coerceIn(range)

fun d(range: IntRange, value: Long): Boolean = range.contains(value)

/**
 * An empty range throws.
 */
fun e(range: IntRange, random: Random.Default): Int = range.random(random)

fun f(range: IntRange, step: Int): IntProgression = range.step(step)
