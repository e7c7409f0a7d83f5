/*
 * Click handler that sets the shared showQr state to true.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class ShowQrLambda(private val showQr: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showQr.value = true }
}
