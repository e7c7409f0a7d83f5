/*
 * Click handler that sends the card text as a plain-text ACTION_SEND intent.
 */
package com.prinoza.ui

import android.content.Context
import android.content.Intent

import uniffi.tern_mobile.IdentityCard

/** Hand our code to another app via the share sheet. */
internal class ShareIdentityAction(
    private val ctx: Context,
    private val mine: IdentityCard,
) : () -> Unit {
    override fun invoke() {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, mine.card)
        }
        // Wrapping the intent in a chooser lets the user pick a target app each time rather than
        // using a saved default.
        ctx.startActivity(Intent.createChooser(send, "Share my code"))
    }
}
