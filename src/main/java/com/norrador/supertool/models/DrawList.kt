package com.norrador.supertool.models

import java.util.UUID

/**
 * A named draw list and its participants; stored with Gson as JSON under draw_lists.
 */
data class DrawList(
    var name: String,
    var participants: MutableList<Participant> = mutableListOf(),
    val id: String = UUID.randomUUID().toString(),
)
