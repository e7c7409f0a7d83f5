/*
 * Text-change callback that stores each new text in the shared note state untrimmed.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

private class ModCaseDetailNoteChange(
    private val note: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        note.value = text
    }
}
