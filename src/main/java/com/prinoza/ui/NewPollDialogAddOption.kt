/*
 * Appends one blank option by assigning a new list, so the state registers the change.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class NewPollDialogAddOption(
    private val options: MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() { options.value = options.value + "" }
}
