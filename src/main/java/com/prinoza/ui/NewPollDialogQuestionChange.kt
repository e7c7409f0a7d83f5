/*
 * Text-change callback that writes each new value directly into the poll question state.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class NewPollDialogQuestionChange(
    private val question: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        question.value = text
    }
}
