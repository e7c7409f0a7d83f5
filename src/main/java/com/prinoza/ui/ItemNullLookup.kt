package com.prinoza.ui

import uniffi.tern_mobile.MessageView

class ItemNullLookup(private val items: List<MessageView>) : Function1<Int, Any?> {
    // No content type; the item is still fetched so a bad index fails here.
    override fun invoke(index: Int): Any? {
        this.items.get(index)
        // Every item shares the null content type.
        return null
    }
}
