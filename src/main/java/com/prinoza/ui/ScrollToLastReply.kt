/*
 * Animates the list to its final item, but only when there is at least one reply.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyListState
import uniffi.tern_mobile.MessageView

internal suspend fun scrollToLastReply(listState: LazyListState, replies: List<MessageView>) {
    // An empty layout yields -1, which is clamped to index 0.
    val last = (listState.layoutInfo.totalItemsCount - 1).coerceAtLeast(0)
    if (replies.isNotEmpty()) listState.animateScrollToItem(last)
}
