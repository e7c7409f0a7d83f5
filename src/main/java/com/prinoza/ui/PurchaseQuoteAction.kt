package com.prinoza.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.PurchasePreviewView

/** Runs the purchase quote request through act. */
internal class PurchaseQuoteAction(private val spaceId: String, private val pence: Long, private val merchantState: MutableState<String>, private val itemNameState: MutableState<String>, private val quantityState: MutableState<String>, private val addressState: MutableState<String>, private val previewState: MutableState<PurchasePreviewView?>, private val errorState: MutableState<String?>, private val revState: MutableIntState) : () -> Unit {
    override fun invoke() {
        // PurchaseQuoteCall reads the form states when invoked, not here, so edits made before it
        // runs are used.
        val quoteCall = PurchaseQuoteCall(spaceId,
        pence,
        merchantState,
        itemNameState,
        quantityState,
        addressState,
        previewState)
        // errorState and revState go to act, not to the call itself.
        act(errorState, revState, quoteCall)
    }
}
