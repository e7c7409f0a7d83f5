/*
 * Text-change callback that stores each new text in the shared facts state untrimmed.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

private class ModCaseDetailFactsChange(
    private val facts: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        facts.value = text
    }
}
