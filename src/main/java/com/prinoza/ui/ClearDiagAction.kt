/*
 * A no-argument action that sets the shared showDiag flag to false.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

class ClearDiagAction(private val showDiag: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showDiag.value = false }
}
