package com.prinoza.ui

import androidx.compose.runtime.MutableState

/** Writes the edited status back into the space profile editor's state. */
internal class SpaceProfileStatusLambda(private val status: MutableState<String>) : (String) -> Unit {
    /**
     * Keeps untrimmed input; the save action trims before storing.
     */
    override fun invoke(text: String) {
        status.value = text
    }
}
