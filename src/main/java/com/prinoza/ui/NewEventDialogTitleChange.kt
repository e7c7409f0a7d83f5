/*
 * Text-change callback that writes each new value straight into the title state, unfiltered.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class NewEventDialogTitleChange(
    private val title: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        title.value = text
    }
}
