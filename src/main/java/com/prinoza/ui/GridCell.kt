package com.prinoza.ui

import com.prinoza.ScreenShare

import uniffi.tern_mobile.Participant

/** One tile: me, a participant leg, or a screen share. */
sealed class GridCell {
    object Me : GridCell()
    data class Them(val p: Participant) : GridCell()
    data class Screen(val identity: String, val name: String) : GridCell()

    /** Stable tile identity. A participant without a leg yet is keyed by its name. */
    val key: String
        get() = when (this) {
            Me -> ""
            is Screen -> ScreenShare.tileKey(identity)
            is Them -> p.leg.ifEmpty { "inviting:${p.name}" }
        }

    val speaking: Boolean get() = this is Them && p.speaking
}
