/*
 * Closes the attach menu and opens event composing by setting two shared boolean states.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

class ChatScreenComposingEventClick(private val attachMenu: MutableState<Boolean>, private val composingEvent: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { attachMenu.value = false; composingEvent.value = true }
}
