package com.prinoza.ui

/** Scrolls to the newest message. */
suspend fun scrollToLastItem(listState: androidx.compose.foundation.lazy.LazyListState, messages: List<uniffi.tern_mobile.MessageView>) {
    // Expects a non-empty list; with no messages the target index is -1.
    listState.animateScrollToItem(messages.size - 1)
}
