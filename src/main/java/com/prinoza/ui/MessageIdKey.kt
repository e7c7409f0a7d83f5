/*
 * Yields a message's id as its list key and ignores the index.
 */
package com.prinoza.ui

import uniffi.tern_mobile.MessageView

internal object MessageIdKey : Function2<Int, MessageView, Any> {
    override fun invoke(index: Int, message: MessageView): Any {
        return message.id
    }
}
