package com.prinoza.ui

import uniffi.tern_mobile.PurchaseReceiptView

// Maps a list index to the key of the item at that index.
class ItemKeyLookup(
    private val key: (PurchaseReceiptView) -> Any,
    private val items: List<PurchaseReceiptView>,
) : (Int) -> Any by { index -> key(items[index]) }
