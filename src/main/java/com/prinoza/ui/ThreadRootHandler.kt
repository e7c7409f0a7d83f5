/*
 * Stores the thread root of a message in threadRoot.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView
import uniffi.tern_mobile.ThreadMark

internal class ThreadRootHandler(
    private val marks: Map<String, ThreadMark>,
    private val threadRoot: MutableState<String?>,
) : Function1<MessageView, Unit> {
    override fun invoke(msg: MessageView) {
        // A message outside any thread starts its own thread.
        val root = (marks.get(msg.id)?.inThreadOf ?: "").ifEmpty {
            msg.id
        }
        threadRoot.value = root
    }
}
