/*
 * Implements () -> Unit so an instance can be passed straight to a button's onClick, as the
 * identity item does for Copy.
 */
package com.prinoza.ui

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

import uniffi.tern_mobile.IdentityCard

/** Copy the card text to the clipboard. */
internal class CopyIdentityAction(
    private val clipboard: ClipboardManager,
    private val mine: IdentityCard,
) : () -> Unit {
    override fun invoke() {
        clipboard.setText(AnnotatedString(mine.card))
    }
}
