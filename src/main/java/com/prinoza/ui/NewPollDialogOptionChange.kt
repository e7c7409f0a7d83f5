/*
 * Edit callback bound to one option index, replacing that entry with the typed text.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class NewPollDialogOptionChange(
    private val options: MutableState<List<String>>,
    private val i: Int,
) : (String) -> Unit {
    override fun invoke(v: String) {
        // The list is copied so the state gets a new list. If i is outside the current list, the
        // assignment throws.
        val updated = options.value.toMutableList()
        updated[i] = v
        options.value = updated
    }
}
