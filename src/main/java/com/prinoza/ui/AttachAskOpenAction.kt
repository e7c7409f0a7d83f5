package com.prinoza.ui

import androidx.compose.runtime.MutableState

/**
 * A stateless trampoline for the attach menu's "Ask your chat" row — the slot-hosted
 * half of the `askOpen` state lambda: the row closes the attach menu and sets
 * `askOpen=true`.
 */
internal class AttachAskOpenAction(
    /** The attach-menu open flag this row closes. */
    private val attachMenu: MutableState<Boolean>,
    /** The ask-your-chat open flag this row raises. */
    private val askOpen: MutableState<Boolean>,
) : () -> Unit {

    /**
     * Both flags are written in one tap. They are independent, so closing the menu does not open
     * the ask panel by itself.
     */
    override fun invoke() {
        attachMenu.value = false
        askOpen.value = true
    }
}
