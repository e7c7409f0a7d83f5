/*
 * Turns a tap on the prepare button into a quote request, running it at once when the custody
 * status reports unlocked, and otherwise handing it to ConfirmationKeyGate with an error handler
 * that records the message and bumps the revision counter.
 */
package com.prinoza.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.prinoza.TernStore
import uniffi.tern_mobile.PurchasePreviewView

/** Prepare-purchase tap: converts the unit price to pence and requests the
 *  quote via `purchaseQuote`, first asking to unlock the assistant's key
 *  if it is locked. */
internal class PurchaseTap(private val scope: LazyItemScope, private val context: Context, private val unitPriceState: MutableState<String>, private val spaceId: String, private val merchantState: MutableState<String>, private val itemNameState: MutableState<String>, private val quantityState: MutableState<String>, private val addressState: MutableState<String>, private val previewState: MutableState<PurchasePreviewView?>, private val errorState: MutableState<String?>, private val revState: MutableIntState) : () -> Unit {
    override fun invoke() {
        // Price text that does not parse as a double, such as blank text, becomes 0.0 and so zero
        // pence; no sign or range check is made.
        val parsedPrice = unitPriceState.value.toDoubleOrNull()
        val price = parsedPrice ?: 0.0
        val scaled = price * 100
        // Rounds to the nearest whole pence: "2.50" gives 250.0 and then 250, and "1.239" gives
        // 123.9 and then 124.
        val pence = Math.round(scaled)
        val quoteAction = PurchaseQuoteAction(spaceId,
        pence,
        merchantState,
        itemNameState,
        quantityState,
        addressState,
        previewState,
        errorState,
        revState)
        // A failed status check counts as locked.
        val unlocked = runCatching { TernStore.client.agentCustodyStatus().unlocked }.getOrDefault(false)
        if (unlocked) {
            quoteAction()
        } else {
            val onError = ErrorThenRefresh(errorState, revState)
            ConfirmationKeyGate.unlockThen(context, "Unlock the assistant's key to prepare this purchase", onError, quoteAction)
        }
    }
}
