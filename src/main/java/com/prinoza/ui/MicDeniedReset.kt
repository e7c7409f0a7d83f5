package com.prinoza.ui

import androidx.compose.runtime.MutableState

/** Clears the microphone-denied flag when invoked. */
internal class MicDeniedReset(private val micDenied: MutableState<Boolean>) : () -> Unit {

    /**
     * Writing the observed state makes Compose recompose everything reading this flag.
     */
    override fun invoke() {
        micDenied.value = false
    }
}
