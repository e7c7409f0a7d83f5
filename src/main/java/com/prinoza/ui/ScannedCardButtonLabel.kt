/*
 * Picks the confirm button's text for a scanned card: room cards say join, identity cards say save
 * or replace.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import uniffi.tern_mobile.ScannedCard

internal class ScannedCardButtonLabel(
    private val identity: Boolean,
    private val card: ScannedCard,
) {

    @Composable
    operator fun invoke(thisButton: RowScope) {
        Text(
            if (!identity) {
                "Join this room"
            } else {
                // keyChanged selects the replace wording for an already known contact.
                if (card.keyChanged) {
                    "Replace the old code"
                } else {
                    "Save contact"
                }
            },
        )
    }
}
