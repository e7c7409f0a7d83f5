/*
 * Click handler that sets the shared editingMe state to true.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class EditMeLambda(private val editingMe: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { editingMe.value = true }
}
