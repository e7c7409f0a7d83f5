package com.prinoza.ui

import uniffi.tern_mobile.ScannedCard

// Closes the paste box and reads the pasted text as a scanned card.
internal class IdentityScreenPasteAction(
    private val pasting: androidx.compose.runtime.MutableState<Boolean>,
    private val text: androidx.compose.runtime.MutableState<String>,
    private val scanError: androidx.compose.runtime.MutableState<String?>,
    private val scanned: androidx.compose.runtime.MutableState<Pair<ScannedCard, String>?>,
) : () -> Unit {

    override fun invoke() {
        // The box is closed before parsing, so it closes whether or not the text reads as a card.
        // read reports through scanError or scanned.
        pasting.value = false
        read(scanError, scanned, text.value)
    }
}
