/*
 * Click handler that hides the attach menu and then turns on poll composing by flipping two shared
 * state flags.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class ChatScreenComposingPollClick(
    private val attachMenu: MutableState<Boolean>,
    private val composingPoll: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        attachMenu.value = false
        composingPoll.value = true
    }
}
