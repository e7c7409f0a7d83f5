/*
 * Click handler that clears the shared pickFor state by setting it to null.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class ChatScreenClearPickFor(
    private val pickFor: MutableState<Boolean?>
) : () -> Unit {
    override fun invoke() {
        pickFor.value = null
    }
}
