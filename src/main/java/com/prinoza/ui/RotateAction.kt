/*
 * Callback that writes "rotate" into the given lifecycle state, replacing any earlier value.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

private class RotateAction(private val lifecycle: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        lifecycle.value = "rotate"
    }
}
