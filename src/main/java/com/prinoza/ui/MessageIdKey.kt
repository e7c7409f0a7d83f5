package com.prinoza.ui

import uniffi.tern_mobile.MessageView

/**
 * Keys items by message id, so a message keeps its key when its index shifts.
 */
internal object MessageIdKey : Function2<Int, MessageView, Any> {
    override fun invoke(p1: Int, p2: MessageView): Any {
        return p2.id
    }
}
