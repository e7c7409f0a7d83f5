/*
 * Callback that writes "revoke" into the given lifecycle state, replacing any earlier value.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

private class RevokeAction(private val lifecycle: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        lifecycle.value = "revoke"
    }
}
