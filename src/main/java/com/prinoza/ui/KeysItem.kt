/*
 * Lazy-list item for the room's Keys section: a header, one action row that sets showRepair to
 * true when clicked, and a footer explaining key repair. The list scope argument is unused.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class KeysItem(private val showRepair: MutableState<Boolean>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        SectionHeader("Keys")
        // remember keeps one handler instance across recompositions.
        val onRepair = remember { ShowRepairLambda(showRepair) }
        ActionRow("Repair room keys", onClick = onRepair)
        SectionFooter(
            "If people stop seeing YOUR messages in this room while you still see theirs, your " +
                "sending key has run past the distance their phones can follow. Repairing rotates " +
                "this device's key so they can read you again. Nobody is added or removed."
        )
    }
}
