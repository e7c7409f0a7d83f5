package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.TernStore
import uniffi.tern_mobile.PurchaseItem
import uniffi.tern_mobile.PurchasePreviewView

/** Requests the purchase quote for the entered item and stores the preview. */
internal class PurchaseQuoteCall(private val spaceId: String, private val pence: Long, private val merchantState: MutableState<String>, private val itemNameState: MutableState<String>, private val quantityState: MutableState<String>, private val addressState: MutableState<String>, private val previewState: MutableState<PurchasePreviewView?>) : () -> Unit {
    override fun invoke() {
        val client = TernStore.client
        val merchant = merchantState.value
        val quantityText = quantityState.value
        // Blank, decimal, negative or out-of-range text gives null here; zero parses and is kept as zero.
        val parsedQuantity = quantityText.toIntOrNull()?.takeIf { it >= 0 }
        // An unparsable quantity falls back to a single item.
        val quantity = parsedQuantity ?: 1
        // A single-item list; pence is sent as given, not multiplied by quantity.
        val items = listOf(PurchaseItem(itemNameState.value, quantity.toUInt(), pence))
        val address = addressState.value
        val quote = client.purchaseQuote(spaceId, merchant, items, address)
        // Reached only if purchaseQuote returns; a thrown error leaves the previous preview in
        // place.
        previewState.value = quote
    }
}
