package com.norrador.supertool.models

/**
 * One participant of a draw list: its number, its name and whether it is struck out.
 */
data class Participant(
    val id: Int,
    var name: String,
    var isStruck: Boolean = false,
)
