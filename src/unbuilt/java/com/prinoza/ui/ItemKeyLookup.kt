package com.prinoza.ui

import uniffi.tern_mobile.MessageView

class ItemKeyLookup(private val key: Function2<Int, MessageView, Any>, private val items: List<MessageView>) : Function1<Int, Any> {
    override fun invoke(p1: Int): Any {
        // Throws IndexOutOfBoundsException for an index outside items.
        return this.key(p1, this.items.get(p1))
    }
}
