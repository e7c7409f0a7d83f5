/*
 * Writes each edit into a state holder, replacing the text wholesale rather than appending.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

// Stores the edited status text.
internal class StatusComposerTextChanged(
    private val textState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        textState.value = text
    }
}
