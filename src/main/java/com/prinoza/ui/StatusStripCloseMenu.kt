package com.prinoza.ui

import androidx.compose.runtime.MutableState

// Closes the menu for the user's own status.
internal class StatusStripCloseMenu(
    private val myMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Hides the dropdown without changing any other state.
        myMenu.value = false
    }
}
