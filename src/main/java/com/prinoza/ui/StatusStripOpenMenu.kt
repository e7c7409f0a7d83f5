package com.prinoza.ui

import androidx.compose.runtime.MutableState

// Opens the menu for the user's own status.
internal class StatusStripOpenMenu(
    private val myMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Shows the dropdown of options for the user's own status.
        myMenu.value = true
    }
}
