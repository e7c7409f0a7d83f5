package com.prinoza.ui

import uniffi.tern_mobile.PurchaseReceiptView

// Maps a list index to the content type of the item at that index.
class ItemContentTypeLookup(
    private val contentType: (PurchaseReceiptView) -> Any?,
    private val items: List<PurchaseReceiptView>,
) : (Int) -> Any? by { index -> contentType(items[index]) }
