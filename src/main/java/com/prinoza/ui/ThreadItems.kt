/*
 * Supplies the items of a thread's lazy list: the root message first, then a button that widens
 * the reply window when older replies exist, an empty-state hint, and one row per reply. An
 * instance acts as the LazyColumn content lambda, and its button and reply rows write into the
 * shared windowState and answering holders passed in by the caller.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

import uniffi.tern_mobile.MessageView
import uniffi.tern_mobile.ThreadView

internal class ThreadItems(
    private val view: ThreadView,
    private val replies: List<MessageView>,
    private val windowState: MutableState<Int>,
    private val pageSize: Int,
    private val colors: TernColors,
    private val answering: MutableState<MessageView?>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item(key = "root") { ThreadRow(view.root, isRoot = true, onAnswer = null) }
        if (view.replies.hasOlder) {
            lazyColumn.item(key = "older") {
                // Keyed on windowState so the same lambda survives recomposition; each click adds
                // pageSize, so 20 becomes 40 when pageSize is 20.
                val loadEarlier = remember(windowState) {
                    { windowState.value = windowState.value + pageSize }
                }
                TextButton(
                    onClick = loadEarlier,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Load earlier replies", color = colors.accent) }
            }
        }
        // Checks only the passed replies list, not hasOlder, so the hint can show below the load
        // button.
        if (replies.isEmpty()) {
            lazyColumn.item(key = "empty") {
                Text(
                    "No replies yet. Yours will be the first.",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = TernSpace.s4),
                    style = TernTheme.type.labelSmall,
                    color = colors.textMuted,
                    textAlign = TextAlign.Center,
                )
            }
        }
        lazyColumn.items(
            replies.size,
            key = { replies[it].id },
            contentType = { null },
        ) {
            val reply = replies[it]
            // The root row gets no answer action; each reply row stores itself in answering when
            // tapped.
            ThreadRow(
                reply,
                isRoot = false,
                onAnswer = { answering.value = reply },
            )
        }
    }
}
