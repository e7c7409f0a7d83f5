/*
 * Maps each receipt to its receiptId, so receipts can be keyed by id.
 */
package com.prinoza.ui

import uniffi.tern_mobile.PurchaseReceiptView

internal object ReceiptIdKey : (PurchaseReceiptView) -> Any? by { r -> r.receiptId }
