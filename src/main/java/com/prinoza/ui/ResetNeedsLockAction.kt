/*
 * Sets needsLock to false and changes no other state.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

private class ResetNeedsLockAction(
    private val needsLock: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        needsLock.value = false
    }
}
