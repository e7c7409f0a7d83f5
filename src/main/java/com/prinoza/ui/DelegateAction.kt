/*
 * Callback that writes "delegate" into the lifecycle state it was built with, overwriting any
 * earlier value.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

private class DelegateAction(private val lifecycle: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        lifecycle.value = "delegate"
    }
}
