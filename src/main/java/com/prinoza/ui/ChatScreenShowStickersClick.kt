/*
 * Click handler that hides the attach menu and then sets the shared showStickers flag to true.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class ChatScreenShowStickersClick(
    private val attachMenu: MutableState<Boolean>,
    private val showStickers: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        attachMenu.value = false
        showStickers.value = true
    }
}
