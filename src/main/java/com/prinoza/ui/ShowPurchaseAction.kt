/*
 * Callback that sets showPurchase to true; nothing in it sets the value back to false.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

private class ShowPurchaseAction(private val showPurchase: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showPurchase.value = true
    }
}
