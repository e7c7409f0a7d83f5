/*
 * Clears the shared answering state by writing false on every call, whatever it held.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

private class ModCaseDetailCancelResolve(
    private val answering: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        answering.value = false
    }
}
