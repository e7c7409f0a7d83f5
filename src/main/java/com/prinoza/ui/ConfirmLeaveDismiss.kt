/*
 * Sets the shared leave-confirmation flag back to false when invoked as a callback.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

/** Dismisses the leave confirmation. */
internal class ConfirmLeaveDismiss(
    private val confirmLeave: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmLeave.value = false
    }
}
