/*
 * On each edit, this stores the new draft text and clears any earlier refusal, so an old send
 * error disappears once the user types.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class DraftChanged(
    private val draft: MutableState<String>,
    private val refusal: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        draft.value = text
        refusal.value = null
    }
}
