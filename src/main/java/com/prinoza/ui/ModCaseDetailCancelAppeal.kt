/*
 * Clears the shared appealing state by writing false on every call, whatever it held.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

private class ModCaseDetailCancelAppeal(
    private val appealing: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        appealing.value = false
    }
}
