package com.prinoza.ui

import androidx.compose.runtime.MutableState

// Selects the palette entry at the given index as the status background.
internal class StatusComposerSelectBackground(
    private val index: Int,
    private val bgState: MutableState<Int>,
) : () -> Unit {
    /**
     * Not range-checked here, so the index must be valid for the palette.
     */
    override fun invoke() {
        bgState.value = index
    }
}
