/*
 * Defers choosing the emoji: reads list[index] and hands it to onPick when clicked.
 */
package com.prinoza.ui

internal class EmojiClick(
    private val onPick: (String) -> Unit,
    private val list: List<String>,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        onPick(list[index])
    }
}
