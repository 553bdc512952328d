package com.norrador.supertool.models

/**
 * Pairs a draw number with its name; equality and hashing compare both fields.
 */
data class DrawEntry(val number: Int, val name: String)
